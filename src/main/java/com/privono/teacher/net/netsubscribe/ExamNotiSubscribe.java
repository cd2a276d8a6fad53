/*
 * Wraps the exam notice requests and the exam summary query in static methods. Each method gets an
 * Observable of the raw ResponseBody from the HttpMethods singleton's API object and passes it,
 * with the caller's DisposableObserver, to HttpMethods.toSubscribe. Since each method returns
 * void, the reply reaches the caller only through that observer, as an unparsed body. No method
 * holds state or depends on another.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.bean.request.ReqDelReadedNotiBean;
import com.privono.teacher.bean.request.ReqExamNotiBean;
import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class ExamNotiSubscribe {
    /**
     * 按页查询消息
     * */
    public static void queryExamNotiByType(String token,
                                              ReqExamNotiBean reqNotiBean,
                                              DisposableObserver<ResponseBody> subscriber){
        // The page query takes a ReqExamNotiBean, not the ReqNotiBean used by the course and
        // affair page queries.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryExamListNotiByPage(token,reqNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 将所有的的消息标记为已读
     * */
    public static void allExamNotiReaded(String token,
                                     DisposableObserver<ResponseBody> subscriber){
        // Sends only the token, so the call names no notice and carries no filter.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .allExamNotiReaded(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 根据消息id删除考试的消息
     * */
    public static void deleteExamNotifById(String token,
                                         String notificationId,
                                         DisposableObserver<ResponseBody> subscriber){
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .deleteExamNotifById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 根据消息id查询消息详情
     * */
    public static void queryExamNotiDetailById(String token,
                                               String notificationId,
                                               DisposableObserver<ResponseBody> subscriber){
        // The id is forwarded as given, with no parsing.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryExamNotiDetailById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 根据消息id将考试消息标记为已读
     * */
    public static void markExamNotifReadedById(String token,
                                               String notificationId,
                                               DisposableObserver<ResponseBody> subscriber){
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .markExamNotifReadedById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * 查询所有有考试的课程基本信息
     * */
    public static void getExamInfoSummaryList(String token,
                                              DisposableObserver<ResponseBody> subscriber){
        // Only the token is sent. Nothing here limits the summary to a term or a course.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi()
                .getExamInfoSummaryList(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 删除已读的消息
     * */
    public static void deleteAllReadedExamNoti(String token,
                                                 DisposableObserver<ResponseBody> subscriber,
                                                 ReqDelReadedNotiBean reqDelReadedNotiBean){
        // As in the course class, the observer parameter comes before the ReqDelReadedNotiBean, so
        // positional callers must pass them in that order.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi()
                .deleteAllReadedExamNoti(token,reqDelReadedNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


}
