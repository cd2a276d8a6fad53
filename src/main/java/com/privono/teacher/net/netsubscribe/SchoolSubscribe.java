/*
 * Fetches the term and specialty option lists, each through the HttpMethods API object and
 * HttpMethods.toSubscribe, with only the token as input.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class SchoolSubscribe {
    /**
     * 查询所有的学期
     * */
    public static void queryTermOpt(String token,
                                    DisposableObserver<ResponseBody> subscriber){
        // Only the token is sent, so the term list has no filter applied here.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryTermOpt(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * 查询所有的专业信息
     * */
    public static void querySpecialtyOpt(String token,
                                     DisposableObserver<ResponseBody> subscriber){
        // This is the same API call that NotiSubscribe.querySpecialtyOpt makes.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .querySpecialtyOpt(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }
}
