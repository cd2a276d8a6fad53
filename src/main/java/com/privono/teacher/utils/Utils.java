package com.privono.teacher.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Epoch milliseconds (as text) to "yyyy-MM-dd HH:mm" in the device's time zone. An empty or
     * non-numeric value gives "".
     */
    public static String formatTime(String millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Epoch milliseconds (as text) to "yyyy-MM-dd" in the device's time zone. An empty or
     * non-numeric value gives "".
     */
    public static String formatTimeByYearMonthDay(String millis) {
        return format(millis, "yyyy-MM-dd");
    }

    private static String format(String millis, String pattern) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(millis.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * A mainland China mobile number: 11 digits, starting with 1, second digit 3 to 9.
     */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean hasInternet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
