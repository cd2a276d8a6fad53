package com.privono.teacher.bean.response;

/**
 * The login answer's data, kept as JSON in the shared preferences. accessToken is sent as the
 * accessToken header of every other call.
 */
public class ResponseUserBean {
    private String accessToken;
    private String workNumber;
    private String name;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
