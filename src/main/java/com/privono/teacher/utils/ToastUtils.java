/*
 * Lazily created singleton that shows short toasts through NotiApp's context, so callers need no
 * Context of their own. Both overloads do nothing when that context is null, and the resource-id
 * overload resolves the string before delegating to the text overload.
 */
package com.privono.teacher.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.privono.teacher.app.NotiApp;

/**
 * Toast 公共方法
 *
 */
public class ToastUtils {

    private static ToastUtils instance;
    LayoutInflater inflate;

    private ToastUtils() {

    }

    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void showShortToastSafe(String msg) {
        Context c = NotiApp.getContext();
        if (c != null) {
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showShortToastSafe(int mess_resource) {
        Context c = NotiApp.getContext();
        if (c != null) {
            showShortToastSafe(c.getResources().getString(
                    mess_resource));
        }
    }
}
