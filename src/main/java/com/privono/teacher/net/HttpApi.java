package com.privono.teacher.net;

import com.privono.teacher.bean.request.ReqDelReadedNotiBean;
import com.privono.teacher.bean.request.ReqEditUserInfoBean;
import com.privono.teacher.bean.request.ReqExamNotiBean;
import com.privono.teacher.bean.request.ReqJpushSuccessBean;
import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.bean.request.ReqNotiSwitchBean;
import com.privono.teacher.bean.request.ReqPublishAffaireBean;
import com.privono.teacher.bean.request.ReqUpdatePasswordBean;
import com.privono.teacher.bean.request.ReqUpdateVersionBean;
import com.privono.teacher.bean.request.RequestLoginBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HttpApi
{
    @POST("https://203.0.113.10:9999/app/auth/login")
    Observable<ResponseBody> login(@Body RequestLoginBean requestLoginBean);
    //完善老师个人信息
    @POST("https://203.0.113.10:9999/app/teachers/updateSelfInfo")
    Observable<ResponseBody> editUserInfo(@Header("accessToken")String token, @Body ReqEditUserInfoBean reqEditUserInfoBean);
    //修改教师信息 修改密码
    @POST("https://203.0.113.10:9999/app/teachers/updatePassword")
    Observable<ResponseBody> updatePassword(@Header("accessToken")String token, @Body ReqUpdatePasswordBean updatePasswordBean);
    //获取所有专业
    @GET("https://203.0.113.10:9999/app/dictionary/querySpecialityOption")
    Observable<ResponseBody> querySpecialtyOpt(@Header("accessToken")String token);
    //获取学期选项
    @GET("https://203.0.113.10:9999/app/dictionary/queryTermOption")
    Observable<ResponseBody> queryTermOpt(@Header("accessToken")String token);

    /*******************************************新闻通知****************************************/

    //获取用户信息
    @GET("https://203.0.113.10:9999/app/teachers/querySelfInfo")
    Observable<ResponseBody> queryUserInfo(@Header("accessToken")String token);

    //未读通知数量
    @GET("https://203.0.113.10:9999/app/teachers/countNotificationNum")
    Observable<ResponseBody> unreadMsgNum(@Header("accessToken")String token);

    //app手动触发定时任务
    @GET("https://203.0.113.10:9999/app/ScheduleNotification")
    Observable<ResponseBody> testSchedulenNotification(@Header("accessToken")String token);
    //获取推送消息通知开关状态
    @GET("https://203.0.113.10:9999/app/teachers/querySwitchInfo")
    Observable<ResponseBody> queryNotiSwitchStatus(@Header("accessToken")String token);
    //开关推送消息
    @POST("https://203.0.113.10:9999/app/teachers/switch")
    Observable<ResponseBody> switchNoti(@Header("accessToken")String token,@Body ReqNotiSwitchBean reqNotiSwitchBean);

    //极光注册成功回调
    @POST("https://203.0.113.10:9999/app/teachers/registerJpush")
    Observable<ResponseBody> jpushRegistedSucc(@Header("accessToken")String token, @Body ReqJpushSuccessBean reqJpushSuccessBean);

    //公共信息列表
    @POST("https://203.0.113.10:9999/app/publicInfo/pagePublicInfo")
    Observable<ResponseBody> queryPublicListNotiByPage(@Header("accessToken")String token,@Body ReqNotiBean reqNotiBean);
    //新闻列表
    @POST("https://203.0.113.10:9999/app/newsInfo/pageNewsInfo")
    Observable<ResponseBody> NewsListNotiByPage(@Header("accessToken")String token,@Body ReqNotiBean reqNotiBean);
    //新闻通知
    @POST("https://203.0.113.10:9999/app/notification/pageNotification")
    Observable<ResponseBody> queryNotiByType(@Header("accessToken")String token, @Body ReqNotiBean reqNotiBean);

    //发布新闻通知
    @POST("https://203.0.113.10:9999/app/notification/publish")
    Observable<ResponseBody> publishNotifi(@Header("accessToken")String token, @Body ReqNotiBean reqNotiBean);
//detail for  notice
    @GET("https://203.0.113.10:9999/app/notification/getDetail")
    Observable<ResponseBody> queryNotiDetailById(@Header("accessToken")String token, @Query("notificationId")String notificationId);

    //删除新闻通知
    @POST("https://203.0.113.10:9999/app/notification/delete")
    Observable<ResponseBody> deleteNotifById(@Header("accessToken")String token,@Query("notificationId")String notificationId);

    //markAllNotiReaded
    @POST("https://203.0.113.10:9999/app/notification/readAll")
    Observable<ResponseBody> allNotiReaded(@Header("accessToken")String token,@Query("notificationType")String notificationType);

    /*******************************************教务管理****************************************/
    //获取职称选项
    @GET("https://203.0.113.10:9999/app/dictionary/queryPositionalOption")
    Observable<ResponseBody> getTeacherTitleList(@Header("accessToken")String token);
    //课程表请求
    @GET("https://203.0.113.10:9999/app/teachers/myCourseTimeTable")
    Observable<ResponseBody> getCurrriculumSchedule(@Header("accessToken")String token,@Query("queryDate") String date,@Query("termId") int termId);

    //课程表请求
    @GET("https://203.0.113.10:9999/app/teachers/myCourseTimeTable")
    Observable<ResponseBody> getMyCourseTable(@Header("accessToken")String token);
    //考试安排
    @GET("https://203.0.113.10:9999/app/teachers/myExamInfo")
    Observable<ResponseBody> getExamInfoSummaryList(@Header("accessToken")String token);
    //发布事务通知
    @POST("https://203.0.113.10:9999/app/transactionNotification/publish")
    Observable<ResponseBody> publishAffairNoti(@Header("accessToken")String token,@Body ReqPublishAffaireBean reqPublishAffaireBean);
    //按专业获取教师
    @GET("https://203.0.113.10:9999/app/teachers/queryTeacherOption")
    Observable<ResponseBody> getTeachersByDepartId(@Header("accessToken")String token,@Query("specialityIdListStr") String specialityIdListStr);

    //事务通知列表
    @POST("https://203.0.113.10:9999/app/transactionNotification/page")
    Observable<ResponseBody> queryAffairListNotiByPage(@Header("accessToken")String token,@Body ReqNotiBean reqNotiBean);

    //课程表通知列表
    @POST("https://203.0.113.10:9999/app/curriculum/page")
    Observable<ResponseBody> queryCourseListNotiByPage(@Header("accessToken")String token, @Body ReqNotiBean reqNotiBean);
   //考试通知列表

    @POST("https://203.0.113.10:9999/app/exam/page")
    Observable<ResponseBody> queryExamListNotiByPage(@Header("accessToken")String token,@Body ReqExamNotiBean reqNotiBean);

    //事务通知详情
    @GET("https://203.0.113.10:9999/app/transactionNotification/getDetail")
    Observable<ResponseBody> queryAffairNotiDetailById(@Header("accessToken")String token, @Query("notificationSendId")String notificationSendId);

    //课程表详情
    @GET("https://203.0.113.10:9999/app/curriculum/getDetail")
    Observable<ResponseBody> queryCourseNotiDetailById(@Header("accessToken")String token, @Query("notificationId")String notificationId);
    //考试详情
    @GET("https://203.0.113.10:9999/app/exam/getDetail")
    Observable<ResponseBody> queryExamNotiDetailById(@Header("accessToken")String token, @Query("notificationId")String notificationId);

    //标记事务通知已读
    @POST("https://203.0.113.10:9999/app/transactionNotification/readOne")
    Observable<ResponseBody> markAffairNotifReadedById(@Header("accessToken")String token,@Query("notificationId")String notificationId);

    //标记课程表通知已读
    @POST("https://203.0.113.10:9999/app/curriculum/readOne")
    Observable<ResponseBody> markCourseNotifReadedById(@Header("accessToken")String token,@Query("notificationId")String notificationId);
    //标记考试通知已读
    @POST("https://203.0.113.10:9999/app/exam/readOne")
    Observable<ResponseBody> markExamNotifReadedById(@Header("accessToken")String token,@Query("notificationId")String notificationId);

    //事务通知 标记全部已读
    @POST("https://203.0.113.10:9999/app/transactionNotification/readAll")
    Observable<ResponseBody> allAffairNotiReaded(@Header("accessToken")String token);

    //课程表通知 标记全部已读
    @POST("https://203.0.113.10:9999/app/curriculum/readAll")
    Observable<ResponseBody> allCourseNotiReaded(@Header("accessToken")String token);

    //考试表通知 标记全部已读
    @POST("https://203.0.113.10:9999/app/exam/readAll")
    Observable<ResponseBody> allExamNotiReaded(@Header("accessToken")String token);

    //公共信息详情
    @GET("https://203.0.113.10:9999/app/publicInfo/getPublicInfoDetail")
    Observable<ResponseBody> queryPublicMsgDetailById(@Header("accessToken")String token, @Query("id")String id);

    //新闻详情
    @GET("https://203.0.113.10:9999/app/newsInfo/getNewsInfoDetail")
    Observable<ResponseBody> NewsDetailById(@Header("accessToken")String token, @Query("id")String id);
    //检查更新
    @POST("https://203.0.113.10:9999/app/appVersion/checkForUpdate")
    Observable<ResponseBody> queryVersionUpdate(@Header("accessToken")String token, @Body ReqUpdateVersionBean reqUpdateVersionBean);
    //事务通知 删除一条标记为已删除
    @POST("https://203.0.113.10:9999/app/transactionNotification/delete")
    Observable<ResponseBody> deleteAffairNotifById(@Header("accessToken")String token, @Query("notificationId")String notificationId);

    //课程表通知 删除一条标记为已删除
    @POST("https://203.0.113.10:9999/app/curriculum/delete")
    Observable<ResponseBody> deleteCourseNotifById(@Header("accessToken")String token, @Query("notificationId")String notificationId);
    //考试通知 删除一条标记为已删除
    @POST("https://203.0.113.10:9999/app/exam/delete")
    Observable<ResponseBody> deleteExamNotifById(@Header("accessToken")String token, @Query("notificationId")String notificationId);
    //事务通知- 修改标记为删除
    @POST("https://203.0.113.10:9999/app/transactionNotification/batchDelete")
    Observable<ResponseBody> deleteAllReadedAffairNoti(@Header("accessToken")String token);
    //课程表- 修改标记为删除
    @POST("https://203.0.113.10:9999/app/curriculum/batchDelete")
    Observable<ResponseBody> deleteAllReadedCourceNoti(@Header("accessToken")String token, @Body ReqDelReadedNotiBean reqDelReadedNotiBean);
    //考试表- 修改标记为删除
    @POST("https://203.0.113.10:9999/app/exam/batchDelete")
    Observable<ResponseBody> deleteAllReadedExamNoti(@Header("accessToken")String token, @Body ReqDelReadedNotiBean reqDelReadedNotiBean);

}
