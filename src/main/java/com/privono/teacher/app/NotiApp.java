package com.privono.teacher.app;

import android.app.Application;

import com.privono.teacher.utils.JpushUtils;

public class NotiApp extends Application {
    private static NotiApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 初始化极光推送
        JpushUtils.newInstance(this).init();
    }

    public static NotiApp getContext() {
        return instance;
    }
}
