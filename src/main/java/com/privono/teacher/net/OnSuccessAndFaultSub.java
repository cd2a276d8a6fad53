package com.privono.teacher.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.privono.teacher.bean.BaseBean;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Delivers a response body to the listener: code 200 to onSuccess, any other code or a failure to
 * onFault. Optionally shows a cancelable progress dialog while the call runs.
 */
public class OnSuccessAndFaultSub extends DisposableObserver<ResponseBody> implements ProgressCancelListener {
    private final OnSuccessAndFaultListener mListener;
    private final Context mContext;
    private final boolean mShowProgress;
    private final String mProgressMsg;
    private ProgressDialog mProgressDialog;

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener) {
        this(listener, null, false, null);
    }

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener, Context context, boolean showProgress, String progressMsg) {
        mListener = listener;
        mContext = context;
        mShowProgress = showProgress;
        mProgressMsg = progressMsg;
    }

    @Override
    protected void onStart() {
        if (mShowProgress && mContext != null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mProgressMsg);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(dialog -> onCancelProgress());
            mProgressDialog.show();
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        String body;
        BaseBean baseBean;
        try {
            body = responseBody.string();
            baseBean = new Gson().fromJson(body, BaseBean.class);
        } catch (IOException | JsonParseException e) {
            mListener.onFault("数据解析失败");
            return;
        }
        if (baseBean == null) {
            mListener.onFault("数据解析失败");
        } else if (baseBean.getCode() == 200) {
            mListener.onSuccess(body);
        } else {
            mListener.onFault(baseBean.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        if (e instanceof SocketTimeoutException) {
            mListener.onFault("网络连接超时");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            mListener.onFault("网络连接失败");
        } else if (e instanceof HttpException) {
            mListener.onFault("服务器错误(" + ((HttpException) e).code() + ")");
        } else {
            mListener.onFault("请求失败:" + e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    @Override
    public void onCancelProgress() {
        dispose();
    }

    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
