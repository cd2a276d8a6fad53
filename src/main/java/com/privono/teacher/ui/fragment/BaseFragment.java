/*
 * Gives subclasses a Gson instance and the host activity as mContext, both set in onCreate, so
 * subclasses must call super.onCreate before using them.
 */
package com.privono.teacher.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;

public class BaseFragment extends Fragment {

    protected Gson mGson;
    protected Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGson = new Gson();
        mContext = this.getActivity();
    }

}
