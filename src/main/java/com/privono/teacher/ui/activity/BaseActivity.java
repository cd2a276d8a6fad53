/*
 * Base for the activities. onCreate creates a Gson and stores the activity as mContext; subclasses
 * can use both once super.onCreate has returned.
 */
package com.privono.teacher.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

public class BaseActivity extends Activity {
    protected Context mContext;
    protected Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        mContext = this;
    }
}
