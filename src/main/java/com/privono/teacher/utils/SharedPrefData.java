/*
 * Reads and writes typed values in one app-private SharedPreferences file named by
 * Constants.SP_SHARED_PREF_FILE_NAME. getInstance builds a singleton on NotiApp's context. Every
 * getter and putter reopens the file by name through getSP, and every put commits synchronously,
 * so the value is on disk when the call returns. getPref builds a separate instance bound to
 * another file name.
 */
package com.privono.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privono.teacher.app.NotiApp;

/**
 * 本地访问  简单的工具类
 */
public class SharedPrefData {
    private String mGlobalSPName;
    private Context mGlobalContext;

    static SharedPrefData singleHolder;

    public static SharedPrefData getInstance(){
        if(singleHolder == null){

            synchronized (SharedPrefData.class){

                singleHolder = new SharedPrefData( NotiApp.getContext(), Constants.SP_SHARED_PREF_FILE_NAME);
            }
        }
        return singleHolder;
    }

    private SharedPrefData(Context appContext, String globalSPName) {
        // A new object's fields are always null, so this branch runs on every construction.
        if (mGlobalContext == null && mGlobalSPName == null) {
            mGlobalContext = appContext;
            mGlobalSPName = globalSPName;
        }
    }

    /**
     * MODE_PRIVATE limits the file to this app, and the framework caches SharedPreferences per
     * name, so repeated lookups return the same object.
     */
    private SharedPreferences getSP(String sharedPrefName) {
        return mGlobalContext.getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor(String sharedPrefName) {
        SharedPreferences sp = getSP(sharedPrefName);
        return sp.edit();
    }

    /**
     * Returns defValue when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return getSP(mGlobalSPName).getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor(mGlobalSPName);
        editor.putInt(key, value);
        // commit writes before returning and blocks the calling thread; its success flag is not
        // checked.
        editor.commit();
    }

    public float getFloat(String key, float defValue) {
        return getSP(mGlobalSPName).getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = getEditor(mGlobalSPName);
        editor.putFloat(key, value);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        return getSP(mGlobalSPName).getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor(mGlobalSPName);
        editor.putLong(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSP(mGlobalSPName).getBoolean(key, defValue);
    }
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(mGlobalSPName);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public  String  getString(String key, String defValue ) {
        return  getSP(mGlobalSPName).getString(key, defValue );
    }

    public  void  putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor(mGlobalSPName);
        editor.putString(key, value);
        editor.commit();
    }

    public boolean hasKey(String key) {
        return getSP(mGlobalSPName).contains(key);
    }

    /**
     * Returns a separate instance bound to the given file and leaves the singleton unchanged.
     */
    public SharedPrefData getPref(Context context, String sharedPrefName) {
        return new SharedPrefData(context, sharedPrefName);
    }

    /**
     * Same read as getFloat on the same file.
     */
    public float getFloatEx(String key, float defValue) {
        return getSP(mGlobalSPName).getFloat(key, defValue);
    }

    /**
     * Same check as hasKey.
     */
    public boolean hasKeyEx(String key) {
        return getSP(mGlobalSPName).contains(key);
    }
}
