package com.privono.teacher.bean.request;

/**
 * workNumberList is one string of work numbers joined by commas.
 */
public class ReqPublishAffaireBean {
    private String title;
    private String content;
    private String workNumberList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWorkNumberList() {
        return workNumberList;
    }

    public void setWorkNumberList(String workNumberList) {
        this.workNumberList = workNumberList;
    }
}
