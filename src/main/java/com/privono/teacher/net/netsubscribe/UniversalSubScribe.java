/*
 * Sends a version check request through the HttpMethods API object and passes the Observable, with
 * the caller's observer, to HttpMethods.toSubscribe.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.bean.request.ReqUpdateVersionBean;
import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class UniversalSubScribe {
    /**
     * 版本升级
     * */
    public static void upateVersion(String token,
                                    ReqUpdateVersionBean reqUpdateVersionBean,
                                              DisposableObserver<ResponseBody> subscriber){
        // The wrapper is named upateVersion but calls queryVersionUpdate, sending the token and
        // reqUpdateVersionBean unchanged.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryVersionUpdate(token,reqUpdateVersionBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }
}
