package com.privono.teacher.bean.response;

import java.util.List;

/**
 * One page of notifications: total and the rows of this page.
 */
public class RespNotiPageBean {
    private int total;
    private List<RespNotificationBean> content;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RespNotificationBean> getContent() {
        return content;
    }

    public void setContent(List<RespNotificationBean> content) {
        this.content = content;
    }
}
