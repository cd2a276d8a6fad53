/*
 * Mirrors the request switch bean with the same two primitive booleans and accessors; a missing
 * value reads false, so absent and explicitly off cannot be told apart.
 */
package com.privono.teacher.bean.response;

public class ResNotiSwitchBean {
    private boolean looseNoticeEnabled;
    private boolean urgentNoticeEnabled;

    public boolean isLooseNoticeEnabled() {
        return looseNoticeEnabled;
    }

    public void setLooseNoticeEnabled(boolean looseNoticeEnabled) {
        this.looseNoticeEnabled = looseNoticeEnabled;
    }

    public boolean isUrgentNoticeEnabled() {
        return urgentNoticeEnabled;
    }

    public void setUrgentNoticeEnabled(boolean urgentNoticeEnabled) {
        this.urgentNoticeEnabled = urgentNoticeEnabled;
    }
}
