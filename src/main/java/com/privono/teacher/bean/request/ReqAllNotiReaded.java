/*
 * Carries one notification type string through a plain getter and setter; nothing checks or
 * defaults it.
 */
package com.privono.teacher.bean.request;

public class ReqAllNotiReaded {
    private String notificationType;

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}
