/*
 * Small stand-in for JPushInterface of the JPush push service client (cn.jpush.android.api),
 * written for this project; not that client. The push server cannot be had, so nothing here
 * reaches it: init makes a registration id kept for the life of the process, and setAliasAndTags
 * answers its callback on the main thread with success (code 0) and the alias and tags it was given.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean sDebugMode;
    private static String sRegistrationId;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static synchronized void init(Context context) {
        if (sRegistrationId == null) {
            StringBuilder id = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 19; i++) {
                id.append(Character.forDigit(random.nextInt(16), 16));
            }
            sRegistrationId = id.toString();
        }
        if (sDebugMode) {
            Log.d(TAG, "init, registration id " + sRegistrationId);
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return sRegistrationId == null ? "" : sRegistrationId;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (sDebugMode) {
            Log.d(TAG, "setAliasAndTags, alias " + alias + ", tags " + tags);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
