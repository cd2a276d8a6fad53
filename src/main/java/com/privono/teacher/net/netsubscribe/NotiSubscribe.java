/*
 * Wraps the general notice requests, plus the specialty lookup, the unread count and the push
 * registration report, in static methods. Each method builds an Observable of the raw ResponseBody
 * from the HttpMethods singleton's API object and passes it, with the caller's DisposableObserver,
 * to HttpMethods.toSubscribe. The methods return void, so the result comes back only through the
 * observer. No state is kept between calls.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.bean.request.ReqJpushSuccessBean;
import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class NotiSubscribe {


    /**
     * 按类型分页查询消息
     * */
    public static void queryNotiByType(String token,
                                       ReqNotiBean reqNotiBean,
                                     DisposableObserver<ResponseBody> subscriber){
        // The notice type travels inside reqNotiBean. This class adds no separate type argument.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryNotiByType(token,reqNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 按消息通知ID删除指定的消息通知
     * */
    public static void deleteNotiById(String token,
                                      String notificationId,
                                     DisposableObserver<ResponseBody> subscriber){
        // Calls the API method deleteNotifById; the wrapper's own name differs only in spelling.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .deleteNotifById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * 按消息通知ID查询消息详情
     * */
    public static void queryNotiDetailById(String token,
                                      String notificationId,
                                      DisposableObserver<ResponseBody> subscriber){
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryNotiDetailById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 发布消息
     * */
    public static void publishNotifi(String token,
                                      ReqNotiBean reqNotiBean,
                                      DisposableObserver<ResponseBody> subscriber){
        // Publishing uses the same ReqNotiBean type as the page query, so which fields matter
        // depends on the server endpoint.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .publishNotifi(token,reqNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 查询所有的专业信息
     *
     * */
    public static void querySpecialtyOpt(String token,
                                     DisposableObserver<ResponseBody> subscriber){
        // Makes the same API call as SchoolSubscribe.querySpecialtyOpt. Either wrapper gives the
        // same request.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .querySpecialtyOpt(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /***
     * 将指定类型的消息标记为已读
     *
     *
     * **/
    public static void allNotiReaded(String token,String notiType,
                                      DisposableObserver<ResponseBody> subscriber){
        // notiType is sent alongside the token and selects which notices are marked read. The
        // course, exam and affair readAll wrappers send only the token.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .allNotiReaded(token,notiType);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 获取消息的数目
     *
     * */
    public static void unreadMsgNum(String token,
                                    DisposableObserver<ResponseBody> subscriber){
        // Only the token is sent. The unread counts come back in the raw body the observer
        // receives.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .unreadMsgNum(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * 极光推送 注册之后返回数据
     * */
    public static void jpushRegistedSucc(String token,
                                         ReqJpushSuccessBean reqJpushSuccessBean,
                                    DisposableObserver<ResponseBody> subscriber){
        // The registration details go up in reqJpushSuccessBean after the push service registers
        // the device.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .jpushRegistedSucc(token,reqJpushSuccessBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }
}
