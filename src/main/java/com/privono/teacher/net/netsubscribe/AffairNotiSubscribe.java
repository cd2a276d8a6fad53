/*
 * Wraps each affair notice request, plus a teacher lookup by department id, in a static method.
 * Each method takes the login token and any id or request bean, asks the HttpMethods singleton's
 * API object for an Observable of the raw ResponseBody, and hands that observable to
 * HttpMethods.toSubscribe together with the caller's DisposableObserver. The methods return void,
 * so the reply reaches the caller only through that observer, as an unparsed body. No method keeps
 * state or calls another, so they can be used in any order.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.bean.request.ReqPublishAffaireBean;
import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class AffairNotiSubscribe {
    /**
     * 按页查询消息
     * */
    public static void queryAffairNoti(String token,
                               ReqNotiBean reqNotiBean,
                                DisposableObserver<ResponseBody> subscriber){
        // The token and bean are forwarded exactly as given. No checks or defaults are applied
        // here, so a null token or bean reaches the API method as null.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryAffairListNotiByPage(token,reqNotiBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 将所有的的事务消息标记为已读
     * */
    public static void allAffairNotiReaded(String token,
                                   DisposableObserver<ResponseBody> subscriber){
        // Only the token is sent. The call carries no id or filter.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .allAffairNotiReaded(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**
     * 根据消息id删除事务的消息
     * */
    public static void deleteAffairNotifById(String token,
                                     String notificationId,
                                     DisposableObserver<ResponseBody> subscriber){
        // The id stays a String and is forwarded without parsing or validation.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .deleteAffairNotifById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * 根据消息id将事务的消息标记为已读
     * */
    public static void markAffairNotifReadedById(String token,
                                         String notificationId,
                                         DisposableObserver<ResponseBody> subscriber){
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .markAffairNotifReadedById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }

    /**
     * 根据消息id查询事务消息详情
     * */
    public static void queryAffairNotiDetailById(String token,
                                         String notificationId,
                                         DisposableObserver<ResponseBody> subscriber){
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .queryAffairNotiDetailById(token,notificationId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**根据部门ID查询老师*/
    public static void getTeachersByDepartId(String token,
                                             String departId,
                                             DisposableObserver<ResponseBody> subscriber){
        // This method is the only one here that is not about a notice: it fetches teachers by
        // department id, through the same API object and the same toSubscribe hand-off.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi()
                .getTeachersByDepartId(token,departId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**发布消息*/
    public static void publishAffairNoti(String token,
                                      ReqPublishAffaireBean reqPublishAffaireBean,
                                      DisposableObserver<ResponseBody> subscriber){
        // The whole ReqPublishAffaireBean is passed on. What gets published depends only on its
        // fields.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi()
                .publishAffairNoti(token,reqPublishAffaireBean);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }


    /**删除所有已读的信息*/
    public static void deleteAllReadedAffairNoti(String token,
                                         DisposableObserver<ResponseBody> subscriber){
        // Unlike the course and exam versions of this call, this one takes no ReqDelReadedNotiBean
        // and sends only the token.
        Observable<ResponseBody> observable = HttpMethods.getInstance().getHttpApi()
                .deleteAllReadedAffairNoti(token);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }



}
