package com.privono.teacher.bean.response;

/**
 * One page of affair notices.
 */
public class RespAffairBean extends RespNotiPageBean {
}
