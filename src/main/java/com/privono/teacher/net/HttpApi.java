/*
 * Declares the app's server calls as a Retrofit service: a Retrofit instance generates the
 * implementation at runtime, and each method becomes one HTTP request. Every URL is
 * UrlConstants.BASE_URL joined to a path constant, and Java accepts that in an annotation only if
 * both are compile-time constant strings. Each call returns a cold RxJava Observable of the raw
 * OkHttp ResponseBody, so no request is sent until it is subscribed, and the subscriber must read
 * and close the body itself. Apart from login, every method takes the session token as its first
 * argument and sends it in an accessToken header.
 */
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
    /**
     * The only call without an accessToken header: it sends just the RequestLoginBean as the POST
     * body, so it needs no token from an earlier call.
     */
    @POST(UrlConstants.BASE_URL + UrlConstants.LOGIN_URL)
    Observable<ResponseBody> login(@Body RequestLoginBean requestLoginBean);
    //完善老师个人信息
    @POST(UrlConstants.BASE_URL + UrlConstants.EDIT_USER_INFO_URL)
    Observable<ResponseBody> editUserInfo(@Header("accessToken")String token, @Body ReqEditUserInfoBean reqEditUserInfoBean);
    //修改教师信息 修改密码
    @POST(UrlConstants.BASE_URL + UrlConstants.UPDATE_PASSWORD_URL)
    Observable<ResponseBody> updatePassword(@Header("accessToken")String token, @Body ReqUpdatePasswordBean updatePasswordBean);
    //获取所有专业
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_SPECIALTY_OPTION)
    Observable<ResponseBody> querySpecialtyOpt(@Header("accessToken")String token);
    //获取学期选项
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_TERM_OPT_URL)
    Observable<ResponseBody> queryTermOpt(@Header("accessToken")String token);

    /*******************************************新闻通知****************************************/

    //获取用户信息
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_USERINFO_URL)
    Observable<ResponseBody> queryUserInfo(@Header("accessToken")String token);

    //未读通知数量
    @GET(UrlConstants.BASE_URL + UrlConstants.TAB_MSG_NUM_URL)
    Observable<ResponseBody> unreadMsgNum(@Header("accessToken")String token);

    //app手动触发定时任务
    @GET(UrlConstants.BASE_URL + UrlConstants.TEST_SCHEDULE_NOTIFICATION)
    Observable<ResponseBody> testSchedulenNotification(@Header("accessToken")String token);
    //获取推送消息通知开关状态
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_NOTI_SWITCH_URL)
    Observable<ResponseBody> queryNotiSwitchStatus(@Header("accessToken")String token);
    //开关推送消息
    @POST(UrlConstants.BASE_URL + UrlConstants.NOTIFICATION_SWITCH_SETTING_URL)
    Observable<ResponseBody> switchNoti(@Header("accessToken")String token,@Body ReqNotiSwitchBean reqNotiSwitchBean);

    //极光注册成功回调
    @POST(UrlConstants.BASE_URL + UrlConstants.JPUSH_REGISTED_URL)
    Observable<ResponseBody> jpushRegistedSucc(@Header("accessToken")String token, @Body ReqJpushSuccessBean reqJpushSuccessBean);

    //公共信息列表
    @POST(UrlConstants.BASE_URL + UrlConstants.QUERY_PUBLIC_INFO_BY_PAGE_URL)
    Observable<ResponseBody> queryPublicListNotiByPage(@Header("accessToken")String token,@Body ReqNotiBean reqNotiBean);
    //新闻列表
    @POST(UrlConstants.BASE_URL + UrlConstants.QUERY_NEWS_INFO_BY_PAGE_URL)
    Observable<ResponseBody> NewsListNotiByPage(@Header("accessToken")String token,@Body ReqNotiBean reqNotiBean);
    //新闻通知
    @POST(UrlConstants.BASE_URL + UrlConstants.QUERY_NOTIFICATION_BY_NOTI_TYPE)
    Observable<ResponseBody> queryNotiByType(@Header("accessToken")String token, @Body ReqNotiBean reqNotiBean);

    //发布新闻通知
    @POST(UrlConstants.BASE_URL + UrlConstants.PUBLISH_NOTIFICATION_URL)
    Observable<ResponseBody> publishNotifi(@Header("accessToken")String token, @Body ReqNotiBean reqNotiBean);
//detail for  notice
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_NOTI_DETAIL_URL)
    Observable<ResponseBody> queryNotiDetailById(@Header("accessToken")String token, @Query("notificationId")String notificationId);

    //删除新闻通知
    @POST(UrlConstants.BASE_URL + UrlConstants.DELETE_NOTIFICATION_URL)
    Observable<ResponseBody> deleteNotifById(@Header("accessToken")String token,@Query("notificationId")String notificationId);

    //markAllNotiReaded
    @POST(UrlConstants.BASE_URL + UrlConstants.ALL_NOTI_READED_URL)
    Observable<ResponseBody> allNotiReaded(@Header("accessToken")String token,@Query("notificationType")String notificationType);

    /*******************************************教务管理****************************************/
    //获取职称选项
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_TEACHER_TITLE)
    Observable<ResponseBody> getTeacherTitleList(@Header("accessToken")String token);
    //课程表请求
    @GET(UrlConstants.BASE_URL + UrlConstants.CURRICULUM_SECHEDUL_URL)
    Observable<ResponseBody> getCurrriculumSchedule(@Header("accessToken")String token,@Query("queryDate") String date,@Query("termId") int termId);

    //课程表请求
    @GET(UrlConstants.BASE_URL + UrlConstants.COURSE_TIME_TABLE_URL)
    Observable<ResponseBody> getMyCourseTable(@Header("accessToken")String token);
    //考试安排
    @GET(UrlConstants.BASE_URL + UrlConstants.EXAM_INFO_SUMMARY_URL)
    Observable<ResponseBody> getExamInfoSummaryList(@Header("accessToken")String token);
    //发布事务通知
    @POST(UrlConstants.BASE_URL + UrlConstants.PUBLISH_AFFAIR_NOTI_URL)
    Observable<ResponseBody> publishAffairNoti(@Header("accessToken")String token,@Body ReqPublishAffaireBean reqPublishAffaireBean);
    //按专业获取教师
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_TEACHER_OTPIONS_BY_DEPART_ID_URL)
    Observable<ResponseBody> getTeachersByDepartId(@Header("accessToken")String token,@Query("specialityIdListStr") String specialityIdListStr);

    //事务通知列表
    @POST(UrlConstants.BASE_URL + UrlConstants.QUERY_AFFAIR_NOTIFICATION_BY_PAGE)
    Observable<ResponseBody> queryAffairListNotiByPage(@Header("accessToken")String token,@Body ReqNotiBean reqNotiBean);

    //课程表通知列表
    @POST(UrlConstants.BASE_URL + UrlConstants.QUERY_COURSE_NOTIFICATION_BY_PAGE)
    Observable<ResponseBody> queryCourseListNotiByPage(@Header("accessToken")String token, @Body ReqNotiBean reqNotiBean);
   //考试通知列表

    @POST(UrlConstants.BASE_URL + UrlConstants.QUERY_EXAM_NOTIFICATION_BY_PAGE)
    Observable<ResponseBody> queryExamListNotiByPage(@Header("accessToken")String token,@Body ReqExamNotiBean reqNotiBean);

    //事务通知详情
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_AFFAIR_NOTI_DETAIL_URL)
    Observable<ResponseBody> queryAffairNotiDetailById(@Header("accessToken")String token, @Query("notificationSendId")String notificationSendId);

    //课程表详情
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_COURSE_NOTI_DETAIL_URL)
    Observable<ResponseBody> queryCourseNotiDetailById(@Header("accessToken")String token, @Query("notificationId")String notificationId);
    //考试详情
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_EXAM_NOTI_DETAIL_URL)
    Observable<ResponseBody> queryExamNotiDetailById(@Header("accessToken")String token, @Query("notificationId")String notificationId);

    //标记事务通知已读
    @POST(UrlConstants.BASE_URL + UrlConstants.MARK_AFFAIR_NOTI_READED_BY_ID_URL)
    Observable<ResponseBody> markAffairNotifReadedById(@Header("accessToken")String token,@Query("notificationId")String notificationId);

    //标记课程表通知已读
    @POST(UrlConstants.BASE_URL + UrlConstants.MARK_COURSE_NOTI_READED_BY_ID_URL)
    Observable<ResponseBody> markCourseNotifReadedById(@Header("accessToken")String token,@Query("notificationId")String notificationId);
    //标记考试通知已读
    @POST(UrlConstants.BASE_URL + UrlConstants.MARK_EXAM_NOTI_READED_BY_ID_URL)
    Observable<ResponseBody> markExamNotifReadedById(@Header("accessToken")String token,@Query("notificationId")String notificationId);

    //事务通知 标记全部已读
    @POST(UrlConstants.BASE_URL + UrlConstants.ALL_AFFAIR_NOTI_READED_URL)
    Observable<ResponseBody> allAffairNotiReaded(@Header("accessToken")String token);

    //课程表通知 标记全部已读
    @POST(UrlConstants.BASE_URL + UrlConstants.ALL_COURSE_NOTI_READED_URL)
    Observable<ResponseBody> allCourseNotiReaded(@Header("accessToken")String token);

    //考试表通知 标记全部已读
    @POST(UrlConstants.BASE_URL + UrlConstants.ALL_EXAM_NOTI_READED_URL)
    Observable<ResponseBody> allExamNotiReaded(@Header("accessToken")String token);

    //公共信息详情
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_PUBLIC_INFO_DETAIL_URL)
    Observable<ResponseBody> queryPublicMsgDetailById(@Header("accessToken")String token, @Query("id")String id);

    //新闻详情
    @GET(UrlConstants.BASE_URL + UrlConstants.QUERY_NEWS_INFO_DETAIL_URL)
    Observable<ResponseBody> NewsDetailById(@Header("accessToken")String token, @Query("id")String id);
    //检查更新
    @POST(UrlConstants.BASE_URL + UrlConstants.QUERY_VERSION_UPDATE_URL)
    Observable<ResponseBody> queryVersionUpdate(@Header("accessToken")String token, @Body ReqUpdateVersionBean reqUpdateVersionBean);
    //事务通知 删除一条标记为已删除
    @POST(UrlConstants.BASE_URL + UrlConstants.DELETE_AFFAIR_NOTIFICATION_URL)
    Observable<ResponseBody> deleteAffairNotifById(@Header("accessToken")String token, @Query("notificationId")String notificationId);

    //课程表通知 删除一条标记为已删除
    @POST(UrlConstants.BASE_URL + UrlConstants.DELETE_COURSE_NOTIFICATION_URL)
    Observable<ResponseBody> deleteCourseNotifById(@Header("accessToken")String token, @Query("notificationId")String notificationId);
    //考试通知 删除一条标记为已删除
    @POST(UrlConstants.BASE_URL + UrlConstants.DELETE_EXAM_NOTIFICATION_URL)
    Observable<ResponseBody> deleteExamNotifById(@Header("accessToken")String token, @Query("notificationId")String notificationId);
    //事务通知- 修改标记为删除
    @POST(UrlConstants.BASE_URL + UrlConstants.DELETE_ALL_READED_AFFAIR_NOTI_URL)
    Observable<ResponseBody> deleteAllReadedAffairNoti(@Header("accessToken")String token);
    //课程表- 修改标记为删除
    @POST(UrlConstants.BASE_URL + UrlConstants.DELETE_ALL_READED_COURSE_NOTI_URL)
    Observable<ResponseBody> deleteAllReadedCourceNoti(@Header("accessToken")String token, @Body ReqDelReadedNotiBean reqDelReadedNotiBean);
    //考试表- 修改标记为删除
    @POST(UrlConstants.BASE_URL + UrlConstants.DELETE_ALL_READED_EXAM_NOTI_URL)
    Observable<ResponseBody> deleteAllReadedExamNoti(@Header("accessToken")String token, @Body ReqDelReadedNotiBean reqDelReadedNotiBean);

}
