/*
 * Asks the server to send its scheduled push notice, passing the Observable and the caller's
 * observer to HttpMethods.toSubscribe.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class TestNotiSubScribe {
    /**
     * 测试定时推送的消息
     * */
    public static void testSchedulenNotification(String token,
                                              DisposableObserver<ResponseBody> subscriber){
        // Only the token is sent, and the reply arrives as a raw body through the observer.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .testSchedulenNotification(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

}
