/*
 * Callback that receives either a success result string or an error message.
 */
package com.privono.teacher.net;

public interface OnSuccessAndFaultListener
{
    void onSuccess(String resultJson);
    void onFault(String errorMsg);
}
