/*
 * Holds shared keys and codes: the SharedPreferences file name and its keys, intent extra keys, a
 * result code, page size, role and notification type ids, the platform flag and broadcast action
 * strings. Role ids are compared against RespUserInfoBean.getRoleIdList() in the fragments'
 * bindData to decide whether the publish-notification row is shown.
 */
package com.privono.teacher.utils;

public class Constants {

    /**
     * File name that SharedPrefData opens. Renaming it points every read at a different, empty
     * file.
     */
    public static final String SP_SHARED_PREF_FILE_NAME = "noti_preferences";//SP本地存储名称

    public static final String SHARE_APP_VERSION = "app_version";

    /**
     * Preference and extra keys are matched as exact strings, so changing a value here loses any
     * data stored or passed under the old string.
     */
    public static final String COURSE_NOTI_SWITCH_KEY = "course_noti_switch_key";
    public static final String COURSE_NOTI_ID_KEY = "course_notification_id_key";
    public static final String AFFAIR_NOTI_ID_KEY = "affair_notification_id_key";
    public static final String PUBLIC_NOTI_ID_KEY = "public_notification_id_key";


    public static final String News_ID_KEY = "news_id_key";
    public static final String News_ORIGN_KEY = "news_detail_origin_key";

    public static final String NOTI_DETAIL_ORIGN_KEY = "notification_detail_origin_key";

    public static final int EDIT_USER_INF_RESULT_CODE = 10001;
    public static final String EDIT_USER_INFO_RESULT_KEY = "edit_user_info_result_key";

    /**
     * Extra key under which MineFragment passes its cached RespUserInfoBean to
     * PersonalInfoActivity.
     */
    public static final String USER_INFO_KEY = "user_info_key";
    public static final String USER_WORK_NUMBER_KEY = "user_work_number_key";

    public static final String PLAY_MEDIA_KEY = "play_media_key";

    //每页数据展示数量
    public static final int DEFAULT_PAGE_SIZE = 10;

    //超级管理员
    public static final int ROLE_SUPER_ADMINISTRATOR = 1;
    //院系主任
    public static final int ROLE_DEPARTMENT_LEADER = 2;
    //普通老师
    public static final int ROLE_NORMAL_TEACHER = 3;

    //课程通知
    public static final int NOTI_TYPE_COURSE = 1;
    //考试通知
    public static final int NOTI_TYPE_EXAM = 2;
    //事务通知
    public static final int NOTI_TYPE_AFFAIR = 3;
    //公共信息
    public static final int NOTI_TYPE_PUBLIC_INFO = 4;
    //其他通知
    public static final int NOTI_TYPE_OTHER = 5;


    //当前用户端标识 1-移动端
    public static final String CURRENT_PLATFORM_ANDROID = "1";


    /**更新课程数据广播注册*/
    public static final String REFRESH_COURSE_LIST_ACTION = "com.privono.teacher.refresh.course.list.action";

    /**更新详情课程数据广播注册*/
    public static final String REFRESH_DETAIL_COURSE_LIST_ACTION = "com.privono.teacher.refresh.detail.course.list.action";

    /**更新事项数据广播注册*/
    public static final String REFRESH_AFFAIR_LIST_ACTION = "com.privono.teacher.refresh.affair.list.action";

    /**更新详情事项数据广播注册*/
    public static final String REFRESH_DETAIL_AFFAIR_LIST_ACTION = "com.privono.teacher.refresh.detail.affair.list.action";

    /**更新公共信息数据广播注册*/
    public static final String REFRESH_PUBLIC_LIST_ACTION = "com.privono.teacher.refresh.public.list.action";

    /**更新考试数据广播注册*/
    public static final String REFRESH_EXAM_LIST_ACTION = "com.privono.teacher.refresh.exam.list.action";

    /**更新详情考试数据广播注册*/
    public static final String REFRESH_DETAIL_EXAM_LIST_ACTION = "com.privono.teacher.refresh.detail.exam.list.action";
}
