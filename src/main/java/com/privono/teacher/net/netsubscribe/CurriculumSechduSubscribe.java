/*
 * Requests the teacher's timetable through the HttpMethods singleton and hands the resulting
 * Observable, with the caller's observer, to HttpMethods.toSubscribe.
 */
package com.privono.teacher.net.netsubscribe;

import com.privono.teacher.net.HttpMethods;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class CurriculumSechduSubscribe {


    /**
     * 获取课程表
     * */
    public static void getCurrriculumSchedule(String token,
                                        String dateStr,
                                              int termId,
                                        DisposableObserver<ResponseBody> subscriber){
        // dateStr is passed as the raw string and termId as an int, with no formatting or range
        // check here.
        Observable<ResponseBody> observable = HttpMethods.getInstance()
                .getHttpApi()
                .getCurrriculumSchedule(token,dateStr,termId);
        HttpMethods.getInstance().toSubscribe(observable,subscriber);
    }
}
