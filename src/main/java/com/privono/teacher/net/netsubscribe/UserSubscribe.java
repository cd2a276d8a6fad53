/*
 * Static helpers for user-account requests. Each method gets the HTTP API from the HttpMethods
 * singleton and calls one endpoint with the given token or request bean. It then hands the
 * resulting Observable and the caller's observer to HttpMethods.toSubscribe. Replies reach the
 * DisposableObserver as a raw ResponseBody, so each caller parses the body itself.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.bean.request.ReqEditUserInfoBean;
import com.privono.teacher.bean.request.ReqUpdatePasswordBean;
import com.privono.teacher.bean.request.RequestLoginBean;
import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class UserSubscribe {

    /**
     * Login is the only call here that takes no token; it sends just the request bean, as given.
     */
    public static void userLogin(final RequestLoginBean requestLoginBean, DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().login(requestLoginBean);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    public static void queryUserInfo(String token, DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().queryUserInfo(token);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Needs both the token and the password bean, and passes the bean unchanged to the API's
     * updatePassword.
     */
    public static void updatePassword(String token, ReqUpdatePasswordBean reqUpdatePasswordBean, DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().updatePassword(token, reqUpdatePasswordBean);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    public static void getMyCoureseTable(String token, DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getMyCourseTable(token);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    public static void queryTermOpt(String token, DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().queryTermOpt(token);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Same shape as updatePassword: token plus a request bean, both forwarded as given.
     */
    public static void editUserInfo(String token, ReqEditUserInfoBean reqEditUserInfoBean, DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().editUserInfo(token, reqEditUserInfoBean);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Calls the API's getTeacherTitleList, so the request runs under a different name from this
     * helper.
     */
    public static void queryTeacherTitleList(String token, DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi().getTeacherTitleList(token);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
}
