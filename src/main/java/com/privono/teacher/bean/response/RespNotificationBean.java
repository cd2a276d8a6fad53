package com.privono.teacher.bean.response;

/**
 * One row of a notification page. sendTime and createTime are epoch milliseconds as text.
 */
public class RespNotificationBean {
    private int id;
    private int notificationId;
    private String title;
    private String sendTime;
    private String createTime;
    private String specialityName;
    private boolean hasLook;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public boolean isHasLook() {
        return hasLook;
    }

    public void setHasLook(boolean hasLook) {
        this.hasLook = hasLook;
    }
}
