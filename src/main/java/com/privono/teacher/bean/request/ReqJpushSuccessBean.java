/*
 * Holds a single boolean, bindFlag, which reads false until set.
 */
package com.privono.teacher.bean.request;

public class ReqJpushSuccessBean {
    private boolean bindFlag;

    public boolean isBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(boolean bindFlag) {
        this.bindFlag = bindFlag;
    }
}
