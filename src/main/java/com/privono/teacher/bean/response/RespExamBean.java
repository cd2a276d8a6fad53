package com.privono.teacher.bean.response;

/**
 * One page of invigilation notices.
 */
public class RespExamBean extends RespNotiPageBean {
}
