package com.privono.teacher.bean.response;

/**
 * One page of course notices.
 */
public class RespCourseBean extends RespNotiPageBean {
}
