/*
 * Keeps the logged-in user's data as one JSON string under a single key in a private preferences
 * file, and reads it back. SharedSave writes the raw string and SharedGetDate returns it, or an
 * empty string; SharedClear wipes the whole file. getEntity, isLogined and getToken each parse the
 * stored string with Gson into a ResponseUserBean. All access goes through getSP, which falls back
 * to the context from NotiApp when given null. Login state depends only on whether the parsed bean
 * holds a non-empty access token.
 */
package com.privono.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.privono.teacher.app.NotiApp;
import com.privono.teacher.bean.response.ResponseUserBean;

/**
 * Description: 登陆信息缓存在本地
 */
public class SharedUserInfo {
    /**
     * Shared Gson field that getEntity, isLogined and getToken each replace with a new instance
     * before parsing.
     */
    private static Gson gson;
    private static final String TAG = "SharedUserInfo";
    private static final String SHARE_NAME = "user_info";
    private static final String SHARE_KEY = "user_info_key";
    private static final String USER_AVATAR_IMG = "userAvatarImgKey";

    /**
     * 清除本地保存的用户信息
     *
     * @param context
     */
    public static void SharedClear(Context context) {
        SharedPreferences sp = getSP(context, SHARE_NAME);
        // clear() drops every key in the "user_info" file, not only SHARE_KEY, and apply() writes
        // to disk asynchronously.
        sp.edit().clear().apply();
    }

    /**
     * 保存数据
     */
    public static void SharedSave(Context context, String data) {
        SharedPreferences sp = getSP(context, SHARE_NAME);
        // The readers parse this string as a ResponseUserBean, so data must be that bean's JSON
        // form; apply() makes the value readable at once and writes the file later.
        sp.edit().putString(SHARE_KEY, data).apply();
    }

    /**
     * 提取本地数据
     */
    public static String SharedGetDate(Context context) {
        SharedPreferences sp = getSP(context, SHARE_NAME);
        // Returns an empty string when nothing has been saved, which each reader treats as no
        // user.
        return sp.getString(SHARE_KEY, "");
    }

    public static synchronized ResponseUserBean getEntity(Context context) {
        ResponseUserBean user;
        gson = new Gson();
        String userinfo = SharedGetDate(context);
        // Empty storage yields a new, empty bean rather than null. Unlike isLogined and getToken,
        // this method does not catch a JsonSyntaxException from the parse.
        if (!TextUtils.isEmpty(userinfo)) {
            user = gson.fromJson(userinfo, ResponseUserBean.class);
        } else {
            user = new ResponseUserBean();
        }
        return user;
    }


    //true as login ,false as unlogin
    public static boolean isLogined(Context context) {
        ResponseUserBean userInfos = null;
        String userinfo = SharedGetDate(context);
        gson = new Gson();
        if (!TextUtils.isEmpty(userinfo)) {
            try {
                userInfos = gson.fromJson(userinfo, ResponseUserBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        // Logged in only when parsing succeeded and the token is non-empty; malformed text is
        // printed and counts as logged out.
        return userInfos != null && !TextUtils.isEmpty(userInfos.getAccessToken());
    }

    private static SharedPreferences getSP(Context context, String sharedPrefName) {
        if (context == null) {
            // A null context is replaced by NotiApp's context, so callers may pass null.
            context = NotiApp.getContext();
        }
        return context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        ResponseUserBean userInfos = null;
        String userinfo = SharedGetDate(context);
        gson = new Gson();
        // The result is null both when nothing is stored and when the stored text fails to parse;
        // a parsed bean's token may still be null or empty.
        if (!TextUtils.isEmpty(userinfo)) {
            try {
                userInfos = gson.fromJson(userinfo, ResponseUserBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // 未登录时没有用户信息
        return userInfos != null ? userInfos.getAccessToken() : null;
    }

}
