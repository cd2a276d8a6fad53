/*
 * Wraps the course notice requests, plus the notice switch read and write, in static methods. Each
 * method builds an Observable of the raw ResponseBody from the HttpMethods singleton's API object
 * and hands it, with the caller's DisposableObserver, to HttpMethods.toSubscribe. The methods
 * return void, so the reply arrives only through the observer as an unparsed body. No method keeps
 * state, and none calls another.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.bean.request.ReqDelReadedNotiBean;
import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.bean.request.ReqNotiSwitchBean;
import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class CourseNotiSubscribe {

    /**
     * 按页查询消息
     * */
    public static void queryCourseNotiByType(String token,
                                          ReqNotiBean reqNotiBean,
                                    DisposableObserver<ResponseBody> subscriber){
        // The method name says "ByType", but it calls the page query API. Which notices come back
        // depends only on the fields of reqNotiBean.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryCourseListNotiByPage(token,reqNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 将所有的的消息标记为已读
     * */
    public static void allNotiReaded(String token,
                                   DisposableObserver<ResponseBody> subscriber){
        // Sends only the token. It uses the course API method, not the general allNotiReaded in
        // NotiSubscribe, which also takes a type.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .allCourseNotiReaded(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 根据消息id删除教学的消息
     * */
    public static void deleteCourseNotifById(String token,
                                     String notificationId,
                                     DisposableObserver<ResponseBody> subscriber){
        // The notice id is forwarded as a String with no checks.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .deleteCourseNotifById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * 根据消息id查询消息详情
     * */
    public static void queryCourseNotiDetailById(String token,
                                           String notificationId,
                                           DisposableObserver<ResponseBody> subscriber){
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryCourseNotiDetailById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 根据消息id将消息标记为已读
     * */
    public static void markCourseNotifReadedById(String token,
                                         String notificationId,
                                         DisposableObserver<ResponseBody> subscriber){
        // This call marks one notice read. allNotiReaded above covers every course notice in one
        // call.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .markCourseNotifReadedById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 消息开关设置
     * */
    public static void switchNoti(String token,
                                   ReqNotiSwitchBean reqNotiSwitchBean,
                                   DisposableObserver<ResponseBody> subscriber){
        // The switch calls live in this class, though they are not specific to course notices.
        // This method sends the new state in reqNotiSwitchBean.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .switchNoti(token,reqNotiSwitchBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 消息查询当前开关状态
     * */
    public static void queryNotiSwitchStatus(String token,
                                  DisposableObserver<ResponseBody> subscriber){
        // Sends only the token and reads the switch state that switchNoti writes.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryNotiSwitchStatus(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 批量删除已读取的课程消息
     * */
    public static void deleteAllReadedCourceNoti(String token,
                                                 DisposableObserver<ResponseBody> subscriber,
                                                 ReqDelReadedNotiBean reqDelReadedNotiBean){
        // The observer comes before the bean in this method's parameters, unlike every other
        // method here. Callers passing arguments by position must follow this order.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .deleteAllReadedCourceNoti(token,reqDelReadedNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }
}
