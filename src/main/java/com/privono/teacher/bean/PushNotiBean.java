package com.privono.teacher.bean;

/**
 * The push extra. extraParam holds a JSON string that is parsed again into RespPushNotiBean.
 */
public class PushNotiBean {
    private String extraParam;

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }
}
