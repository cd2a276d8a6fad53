/*
 * Holds two independent on/off switches as primitive booleans behind plain accessors; both read
 * false until set, so an untouched instance looks the same as one with both switches turned off.
 */
package com.privono.teacher.bean.request;

public class ReqNotiSwitchBean {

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
