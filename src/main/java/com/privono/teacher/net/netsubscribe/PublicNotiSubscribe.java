/*
 * Pages through public info items and fetches one item's detail, passing each Observable from the
 * HttpMethods API object, with the caller's observer, to HttpMethods.toSubscribe.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class PublicNotiSubscribe {
    /**
     * 按页查询公共信息
     * */
    public static void queryPublicListNotiByPage(String token,
                                    ReqNotiBean reqNotiBean,
                                    DisposableObserver<ResponseBody> subscriber){
        // Paging and filtering come only from reqNotiBean, which is the same bean type the news
        // and general notice queries use.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryPublicListNotiByPage(token,reqNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * 根据公共信息的消息id查询公共消息详情
     * */
    public static void queryPublicMsgDetailById(String token,
                                      String notificationId,
                                      DisposableObserver<ResponseBody> subscriber){
        // The id is forwarded as a String and is not checked here.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryPublicMsgDetailById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }
}
