/*
 * Pages through news items and fetches a single item's detail. Each method builds an Observable of
 * the raw ResponseBody from the HttpMethods API object and passes it, with the caller's observer,
 * to HttpMethods.toSubscribe.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class NewsSubscribe {
    /**
     * 按页查询所有的新闻资讯信息
     * */
    public static void NewsListNotiByPage(String token,
                                    ReqNotiBean reqNotiBean,
                                    DisposableObserver<ResponseBody> subscriber){
        // The method name starts with a capital letter and matches the API method it calls. Paging
        // depends only on reqNotiBean.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .NewsListNotiByPage(token,reqNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 根据新闻资讯的消息id查询新闻资讯详情
     * */
    public static void NewsDetailById(String token,
                                      String notificationId,
                                      DisposableObserver<ResponseBody> subscriber){
        // The news id is forwarded as a String with no checks.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .NewsDetailById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

}
