/*
 * Handles push broadcasts by matching the intent action against fixed JPush action strings and
 * logging each one. A received notification has its extra JSON decoded to pick a list-refresh
 * broadcast, then, if the stored preference allows, a sound is played through PoolUtils. An opened
 * notification goes through the same decoding to choose and start a detail activity. printBundle
 * turns every extra into a log string before any action test, so each action's extras are read
 * first.
 */
package com.privono.teacher.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.privono.teacher.bean.PushNotiBean;
import com.privono.teacher.bean.response.RespPushNotiBean;
import com.privono.teacher.ui.activity.AffairDetailActivity;
import com.privono.teacher.ui.activity.CourseDetailActivity;
import com.privono.teacher.ui.activity.ExamDetailActivity;
import com.privono.teacher.ui.activity.PublicMsgDetailActivity;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.PoolUtils;
import com.privono.teacher.utils.SharedPrefData;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // All branches share one catch-all that logs the error. A null bundle, a malformed extra
        // or a failed startActivity ends handling there.
        try {
            Bundle bundle = intent.getExtras();
            // Because printBundle walks bundle.keySet() before any action test, a null extras
            // bundle ends handling here, even for the connection action, which reads only the
            // intent.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged; nothing here stores or sends it.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the key is missing, so a logged id of 0 may mean no id
                // came with the broadcast.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                // The refresh broadcast comes before the sound, so if decoding the extra throws,
                // the catch skips the sound as well.
                sendBroadcastByType(bundle, context);

                // Defaults to true, so the sound plays unless the preference has been stored as
                // false.
                boolean playMedia = SharedPrefData.getInstance().getBoolean(Constants.PLAY_MEDIA_KEY, true);
                if(playMedia){
                    PoolUtils.getInstance(context).loadMedia();
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

                openNotiSkipDetailByType(bundle, context);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Any other action is logged and otherwise ignored.
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Logger.e(TAG, "[MyReceiver] " + e);
        }

    }

    //根据通知类型是发送不同的广播，刷新我的通知的消息列表
    private void sendBroadcastByType(Bundle bundle, Context context) {
        // The extra is JSON whose decoded extraParam is itself JSON text, so it is decoded twice:
        // first into PushNotiBean, then extraParam into RespPushNotiBean.
        String values = bundle.getString("cn.jpush.android.EXTRA");
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, which the check below catches; malformed
        // JSON throws JsonSyntaxException into onReceive's catch.
        PushNotiBean pushNotiBean = gson.fromJson(values, PushNotiBean.class);
        if (pushNotiBean != null && pushNotiBean.getExtraParam() != null) {
            RespPushNotiBean respPushNotiBean = gson.fromJson(pushNotiBean.getExtraParam(), RespPushNotiBean.class);
            int type = respPushNotiBean.getNotificationType();
            // Each case sends an intent carrying only an action, so listeners just reload their
            // list; for example, a notificationType equal to NOTI_TYPE_EXAM sends
            // REFRESH_EXAM_LIST_ACTION alone. A type matching none of the four cases sends
            // nothing.
            switch (type) {
                case Constants.NOTI_TYPE_COURSE:
                    Intent intent = new Intent();
                    intent.setAction(Constants.REFRESH_COURSE_LIST_ACTION);
                    //发送广播
                    context.sendBroadcast(intent);
                    break;
                case Constants.NOTI_TYPE_EXAM:
                    Intent intent1 = new Intent();
                    intent1.setAction(Constants.REFRESH_EXAM_LIST_ACTION);
                    //发送广播
                    context.sendBroadcast(intent1);
                    break;
                case Constants.NOTI_TYPE_AFFAIR:
                    Intent intent2 = new Intent();
                    intent2.setAction(Constants.REFRESH_AFFAIR_LIST_ACTION);
                    //发送广播
                    context.sendBroadcast(intent2);
                    break;
                case Constants.NOTI_TYPE_PUBLIC_INFO:
                    Intent intent3 = new Intent();
                    intent3.setAction(Constants.REFRESH_PUBLIC_LIST_ACTION);
                    //发送广播
                    context.sendBroadcast(intent3);
                    break;
            }
        }
    }

    //根据通知类型是否跳转到不同详情页面
    private void openNotiSkipDetailByType(Bundle bundle, Context context) {
        String values = bundle.getString("cn.jpush.android.EXTRA");
        Gson gson = new Gson();
        PushNotiBean pushNotiBean = gson.fromJson(values, PushNotiBean.class);
        if (pushNotiBean != null && pushNotiBean.getExtraParam() != null) {
            // Same two-step decoding as in sendBroadcastByType; the notificationId from the inner
            // object becomes the id extra of the chosen page.
            RespPushNotiBean respPushNotiBean = gson.fromJson(pushNotiBean.getExtraParam(), RespPushNotiBean.class);
            int type = respPushNotiBean.getNotificationType();
            Intent detailIntent;
            // A type matching none of the four cases starts no activity, so tapping that
            // notification opens nothing here.
            switch (type) {
                case Constants.NOTI_TYPE_COURSE:
                    detailIntent = new Intent(context, CourseDetailActivity.class);

                    // Course and exam pages both take the id under COURSE_NOTI_ID_KEY and are told
                    // apart by NOTI_DETAIL_ORIGN_KEY, 1 for course and 2 for exam; the affair and
                    // public pages use their own id keys and get no such value.
                    detailIntent.putExtra(Constants.COURSE_NOTI_ID_KEY, respPushNotiBean.getNotificationId());
                    detailIntent.putExtra(Constants.NOTI_DETAIL_ORIGN_KEY, 1);
                    // NEW_TASK is required because a receiver context is not an activity;
                    // CLEAR_TOP reuses an instance of the page already in the task, closing the
                    // activities above it.
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Every branch sets the literal origin_key to 1, separate from
                    // NOTI_DETAIL_ORIGN_KEY.
                    detailIntent.putExtra("origin_key", 1);
                    context.startActivity(detailIntent);
                    break;
                case Constants.NOTI_TYPE_EXAM:
                    detailIntent = new Intent(context, ExamDetailActivity.class);

                    detailIntent.putExtra(Constants.COURSE_NOTI_ID_KEY, respPushNotiBean.getNotificationId());
                    detailIntent.putExtra(Constants.NOTI_DETAIL_ORIGN_KEY, 2);
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("origin_key", 1);
                    context.startActivity(detailIntent);

                    break;
                case Constants.NOTI_TYPE_AFFAIR:
                    detailIntent = new Intent(context, AffairDetailActivity.class);

                    detailIntent.putExtra(Constants.AFFAIR_NOTI_ID_KEY, respPushNotiBean.getNotificationId());
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("origin_key", 1);
                    context.startActivity(detailIntent);

                    break;
                case Constants.NOTI_TYPE_PUBLIC_INFO:
                    detailIntent = new Intent(context, PublicMsgDetailActivity.class);

                    detailIntent.putExtra(Constants.PUBLIC_NOTI_ID_KEY, respPushNotiBean.getNotificationId());
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("origin_key", 1);
                    context.startActivity(detailIntent);
                    break;
            }
        }
    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra string is logged and skipped with continue, so it adds
                // no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Only top-level keys are listed; a nested object or array prints as its JSON
                    // text via optString. For example {"a":"1"} yields key:cn.jpush.android.EXTRA,
                    // value: [a - 1].
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, so lines appended before the error stay
                    // and the remaining extras are still printed.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //自定义消息（暂无）
    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
