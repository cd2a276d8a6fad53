/*
 * Holds the server base address and the relative path of each endpoint the app calls, grouped by
 * feature: login and dictionary lookups, course, exam and affair notices, news and public info,
 * general notices, timetable, personal info and notice switches. Every member is a public static
 * final String set to a literal, so Java treats each as a compile-time constant and copies its
 * value into any class that reads it; after a change, those classes must be rebuilt as well.
 */
package com.privono.teacher.net;

/**
 * 服务器接口地址常量
 */
public class UrlConstants {

        /**
         * Carries the scheme, host and port. Every path below starts with a slash and has no host,
         * so a path only becomes a full address once joined to a base like this one.
         */
        public static final String BASE_URL = "https://203.0.113.10:9999";


    public static final String LOGIN_URL = "/app/auth/login";//login登陆



    public static final String QUERY_SPECIALTY_OPTION = "/app/dictionary/querySpecialityOption";//查询所有的专业信息
    public static final String QUERY_TERM_OPT_URL = "/app/dictionary/queryTermOption";//查询所有学期

    /**
     * This lookup sits under /app/teachers, not /app/dictionary like the option lookups above it.
     */
    public static final String QUERY_TEACHER_OTPIONS_BY_DEPART_ID_URL = "/app/teachers/queryTeacherOption";//根据部门ID查询所有的用户
    public static final String TEST_SCHEDULE_NOTIFICATION = "/app/ScheduleNotification" ;//测试定时推送消息
    public static final String QUERY_VERSION_UPDATE_URL = "/app/appVersion/checkForUpdate";//版本更新接口
    public static final String JPUSH_REGISTED_URL = "/app/teachers/registerJpush";//极光推送 用户基本信息


    // 教学消息接口
    public static final String QUERY_COURSE_NOTIFICATION_BY_PAGE = "/app/curriculum/page";
    /**
     * The course, exam and affair groups use the same suffixes (page, getDetail, readOne, readAll,
     * delete, batchDelete) under their own prefix, so the matching constants in each group differ
     * only in that prefix.
     */
    public static final String QUERY_COURSE_NOTI_DETAIL_URL = "/app/curriculum/getDetail";
    public static final String MARK_COURSE_NOTI_READED_BY_ID_URL = "/app/curriculum/readOne";
    public static final String ALL_COURSE_NOTI_READED_URL = "/app/curriculum/readAll";
    public static final String DELETE_COURSE_NOTIFICATION_URL = "/app/curriculum/delete";
    public static final String DELETE_ALL_READED_COURSE_NOTI_URL = "/app/curriculum/batchDelete";

    // 考试消息接口
    public static final String QUERY_EXAM_NOTIFICATION_BY_PAGE = "/app/exam/page";
    public static final String ALL_EXAM_NOTI_READED_URL = "/app/exam/readAll";
    public static final String DELETE_EXAM_NOTIFICATION_URL = "/app/exam/delete";
    public static final String QUERY_EXAM_NOTI_DETAIL_URL = "/app/exam/getDetail";
    public static final String MARK_EXAM_NOTI_READED_BY_ID_URL = "/app/exam/readOne";
    /**
     * Grouped with the exam paths but served under /app/teachers, so it does not follow the
     * /app/exam prefix.
     */
    public static final String EXAM_INFO_SUMMARY_URL = "/app/teachers/myExamInfo";
    public static final String DELETE_ALL_READED_EXAM_NOTI_URL = "/app/exam/batchDelete";

    // 事务消息接口
    public static final String QUERY_AFFAIR_NOTIFICATION_BY_PAGE = "/app/transactionNotification/page";
    public static final String QUERY_AFFAIR_NOTI_DETAIL_URL = "/app/transactionNotification/getDetail";
    public static final String MARK_AFFAIR_NOTI_READED_BY_ID_URL = "/app/transactionNotification/readOne";
    public static final String ALL_AFFAIR_NOTI_READED_URL = "/app/transactionNotification/readAll";
    public static final String DELETE_AFFAIR_NOTIFICATION_URL = "/app/transactionNotification/delete";
    /**
     * Of the three notice groups, only the affair group has a publish path.
     */
    public static final String PUBLISH_AFFAIR_NOTI_URL = "/app/transactionNotification/publish";
    public static final String DELETE_ALL_READED_AFFAIR_NOTI_URL = "/app/transactionNotification/batchDelete";


    /*新闻和宣传*/
    public static final String QUERY_NEWS_INFO_BY_PAGE_URL = "/app/newsInfo/pageNewsInfo";
    public static final String QUERY_NEWS_INFO_DETAIL_URL = "/app/newsInfo/getNewsInfoDetail";
    public static final String QUERY_PUBLIC_INFO_BY_PAGE_URL = "/app/publicInfo/pagePublicInfo";
    public static final String QUERY_PUBLIC_INFO_DETAIL_URL = "/app/publicInfo/getPublicInfoDetail";



    /*消息*/
    public static final String QUERY_NOTIFICATION_BY_NOTI_TYPE = "/app/notification/pageNotification";
    /**
     * The general notice group has detail, publish, readAll and delete paths but no readOne or
     * batchDelete path.
     */
    public static final String QUERY_NOTI_DETAIL_URL = "/app/notification/getDetail";
    public static final String PUBLISH_NOTIFICATION_URL = "/app/notification/publish";
    public static final String ALL_NOTI_READED_URL = "/app/notification/readAll";
    public static final String DELETE_NOTIFICATION_URL = "/app/notification/delete";
    /**
     * Counts notices for the tabs. Like the summary and switch paths, it is served under
     * /app/teachers.
     */
    public static final String TAB_MSG_NUM_URL = "/app/teachers/countNotificationNum";


    //课表查询
    public static final String COURSE_TIME_TABLE_URL = "/app/teachers/myCourseTimeTable";
    /**
     * Holds exactly the same path as COURSE_TIME_TABLE_URL. The two names reach one endpoint, and
     * editing one value leaves the other unchanged.
     */
    public static final String CURRICULUM_SECHEDUL_URL = "/app/teachers/myCourseTimeTable";

    public static final String QUERY_USERINFO_URL = "/app/teachers/querySelfInfo";//查询个人基本信息接口
    public static final String EDIT_USER_INFO_URL = "/app/teachers/updateSelfInfo";//修改个人基本信息接口
    public static final String UPDATE_PASSWORD_URL = "/app/teachers/updatePassword";//修改个人密码
    /**
     * Teacher titles come from the dictionary prefix, alongside the specialty and term options.
     */
    public static final String QUERY_TEACHER_TITLE = "/app/dictionary/queryPositionalOption";//查询教师的职称


    /**
     * Reads the current notice switch state. NOTIFICATION_SWITCH_SETTING_URL below is the path
     * that writes it.
     */
    public static final String QUERY_NOTI_SWITCH_URL = "/app/teachers/querySwitchInfo";//查询当前消息开关信息
    public static final String NOTIFICATION_SWITCH_SETTING_URL = "/app/teachers/switch";//消息开关设置



}
