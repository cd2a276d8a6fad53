package com.privono.teacher.bean.response;

/**
 * notificationType: 1 course, 2 exam, 3 affair, 4 public.
 */
public class RespPushNotiBean {
    private int notificationType;
    private int notificationId;

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
