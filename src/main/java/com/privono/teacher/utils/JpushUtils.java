/*
 * Binds and unbinds this device's JPush alias and reports the result to the server. setAlias and
 * cleanAlisa both post MSG_SET_ALIAS to mHandler. Its handler calls JPushInterface.setAliasAndTags
 * with mAliasCallback and then setJpushAlias, which sends a bind flag (true for a non-empty alias)
 * with the stored token. On timeout code 6002 the callback reposts the same alias after 60
 * seconds. An empty alias is the logout path: the stored user info is cleared once the server
 * accepts the unbind.
 */
package com.privono.teacher.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.privono.teacher.app.NotiApp;
import com.privono.teacher.bean.request.ReqJpushSuccessBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.NotiSubscribe;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class JpushUtils {

    private static final int MSG_SET_ALIAS = 1001;
    private static final String TAG = "JpushUtils";
    static JpushUtils mJpushUtils;
    private Context mContext;


    public JpushUtils(Context context) {
        mContext = context;
    }

    public static JpushUtils newInstance(Context context) {
        // The lock is taken only while no instance exists; the inner check stops two racing
        // callers from both constructing one. Later callers' contexts are ignored.
        if (mJpushUtils == null) {
            synchronized (JpushUtils.class) {
                if (mJpushUtils == null) {
                    mJpushUtils = new JpushUtils(context);
                }
            }
        }
        return mJpushUtils;

    }

    public void init() {

        JPushInterface.setDebugMode(true);
        JPushInterface.init(mContext);
        Log.d(TAG, "getRegistrationID: " + JPushInterface.getRegistrationID(mContext));
    }

    public void setAlias(String alias){

        // Empty or invalid aliases are dropped here, so clearing goes through cleanAlisa, which
        // posts an empty alias straight to the handler.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!isValidTagAndAlias(alias)) {
            return;
        }

        //调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    public static boolean isValidTagAndAlias(String s) {

        // One or more characters, each a CJK ideograph in U+4E00 to U+9FA5, a digit, an ASCII
        // letter, or one of _!@#$&*+=.| characters. For example, "t1001" matches, while "a-b" and
        // "a b" fail on the hyphen and the space.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    System.out.println("*--正确别名------- " + logs);

                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    System.out.println("*--------- " + logs);

                    // The retry reposts the same alias after 60000 ms, which repeats both the
                    // JPush call and the server report.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
                    System.out.println("*--------- " + logs);

            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that first constructs JpushUtils,
     * so alias work runs there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    System.out.println("asdfasdf" +  JPushInterface.getRegistrationID(NotiApp.getContext()));
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(NotiApp.getContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    // Reported right after the JPush request, not from its callback, so the server
                    // learns the bind state before JPush confirms it.
                    setJpushAlias(String.valueOf(msg.obj));
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * 向服务器上报极光推送别名的绑定状态
     **/
    public void setJpushAlias(final String alias) {

        ReqJpushSuccessBean reqJpushSuccessBean = new ReqJpushSuccessBean();
        //判断返回的值是否为空, 并设置绑定状态是true还是false
        if(!TextUtils.isEmpty(alias)){
            reqJpushSuccessBean.setBindFlag(true);
        }
        else {
            reqJpushSuccessBean.setBindFlag(false);
        }

        // The token is read at send time. On logout it is still stored, because clearing happens
        // only in the success branch below.
        String token = SharedUserInfo.getToken(NotiApp.getContext());

        NotiSubscribe.jpushRegistedSucc(token, reqJpushSuccessBean,
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        //别名为空时, 清除本地用户信息
                        if(TextUtils.isEmpty(alias)){
                            // Only the unbind case clears local user data, and only after the
                            // server answered.
                            SharedUserInfo.SharedClear(mContext);
                        }
                        Log.d(TAG, result);
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        Log.d(TAG, errorMsg);
                    }
                }));

    }

    /**
     * 清除别名
     **/
    public void cleanAlisa(){

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
    }
}
