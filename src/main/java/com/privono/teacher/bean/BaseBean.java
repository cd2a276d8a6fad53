package com.privono.teacher.bean;

/**
 * The envelope of every answer: {"code": int, "message": String, "data": T}. code 200 means
 * success.
 */
public class BaseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
