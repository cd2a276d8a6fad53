package com.privono.teacher.bean.response;

/**
 * One page of system messages or school news.
 */
public class RespPublicMsgBean extends RespNotiPageBean {
}
