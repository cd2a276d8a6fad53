/*
 * Carries two strings, hasLook and termId, through plain accessors; both stay null until set, and
 * nothing validates their content.
 */
package com.privono.teacher.bean.request;

public class ReqDelReadedNotiBean {
    private String hasLook;
    private String termId;

    public String getHasLook() {
        return hasLook;
    }

    public void setHasLook(String hasLook) {
        this.hasLook = hasLook;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }
}
