/*
 * Asks the server whether a newer app version exists and drives the resulting update flow. excute
 * seeds a stored version name and calls requestData, which sends the token and installed version
 * name; a successful reply is parsed into mUpdateModel, and setData picks an optional-update
 * dialog, a forced-update dialog, or the no-update callback. Choosing to update calls startDown,
 * which starts and binds DownloadService; once bound, the download begins, and for a forced update
 * its progress is polled and shown in a non-cancelable dialog. The optional UpdataCallBackListener
 * hears each user choice.
 */
package com.privono.teacher.utils;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqUpdateVersionBean;
import com.privono.teacher.bean.response.ResUpdateVerBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.UniversalSubScribe;
import com.privono.teacher.service.DownloadService;
import com.privono.teacher.ui.dialog.TCustomDialog;
import com.privono.teacher.ui.dialog.UpdateDialog;
import com.privono.teacher.ui.download.DownLoadProgressDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class UpdateUtil {
    private static final String TAG = "UpdateUtil";
    private DownLoadProgressDialog pd;
    /**
     * Set only by a successful reply; setData, startDown, the service connection and progress
     * polling all read it, so none of them may run before requestData succeeds.
     */
    ResUpdateVerBean mUpdateModel;
    Context mContext;
    /**
     * Set when the service connects and cleared on disconnect; the progress poll skips ticks while
     * it is null.
     */
    private DownloadService.DownloadBinder mDownloadBinder;
    public Gson gson;
    private UpdataCallBackListener listener;

    /**
     * The context is used for preferences, string lookup, dialogs and service binding, and is held
     * for the object's lifetime.
     */
    public UpdateUtil(Context context) {
        this.mContext = context;
        gson = new Gson();
    }

    /**
     * @param b 当前未使用
     */
    public void excute(boolean b) {
        // Writes the installed version name only when nothing is stored yet; the update request
        // runs on every call.
        if (TextUtils.isEmpty(getDate())) {
            saveDate(Utils.getVersionName(mContext));
        }
        requestData();
    }

    // 升级回调接口
    public interface UpdataCallBackListener {
        // 点击更新按钮
        void onClickOK(boolean isForce);

        // 点击取消按钮
        void onClickCancle(boolean isForce);

        // 弹窗关闭
        void onDissmiss(boolean isForce);

        /**
         * Receives the server-reported current version when the reply says no update exists.
         */
        void onNoUpdata(String curVersion);

    }


    public void setUpdataCallBackListener(UpdataCallBackListener listener) {
        this.listener = listener;
    }

    public void requestData() {
        // The token is null when no user is stored and is sent as it is.
        String token = SharedUserInfo.getToken(mContext);
        ReqUpdateVersionBean reqUpdateVersionBean = new ReqUpdateVersionBean();
        reqUpdateVersionBean.setPlatform(Constants.CURRENT_PLATFORM_ANDROID);
        reqUpdateVersionBean.setCurrentVersion(Utils.getVersionName(mContext));

        UniversalSubScribe.upateVersion(token, reqUpdateVersionBean, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // A null result or a reply with null data is ignored, and onFault does nothing, so
                // in those cases neither a dialog nor any listener callback follows.
                if (result != null) {
                    Type dataType = new TypeToken<BaseBean<ResUpdateVerBean>>() {
                    }.getType();
                    BaseBean<ResUpdateVerBean> basebean = gson.fromJson(result, dataType);
                    if (basebean != null && basebean.getData() != null) {
                        mUpdateModel = basebean.getData();
                        setData();
                    }
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    private void setData() {
        // The server's current version is saved before branching, so it is stored even when no
        // update exists.
        SharedPrefData.getInstance().putString(Constants.SHARE_APP_VERSION, mUpdateModel.getCurrentVersion());
        if (mUpdateModel.getHasUpdate()) {
            if (!mUpdateModel.getForceUpdate()) {
                // Optional update: confirming downloads at once on Wi-Fi, otherwise asks again in
                // a second dialog; every callback from this branch passes isForce false.
                new UpdateDialog(mContext, mContext.getString(R.string.version_update), mUpdateModel.getUpdateDesc(),
                        "忽略", "更新", true, new UpdateDialog.DialogListener() {
                    @Override
                    public void okClick(int position) {
                        if (Utils.isWifiConnected(mContext)) {
                            startDown();
                            if (listener != null) {
                                listener.onClickOK(false);
                            }
                        } else {
                            // Off Wi-Fi, this second dialog still lets the user proceed, and its
                            // cancel and dismiss report to the same listener callbacks as the
                            // first dialog's.
                            new TCustomDialog(mContext, "",
                                    "建议在WIFI模式下升级", "暂不更新", "现在更新", new TCustomDialog.DialogListener() {
                                @Override
                                public void okClick(int position) {
                                    startDown();
                                    if (listener != null) {
                                        listener.onClickOK(false);
                                    }
                                }

                                @Override
                                public void cancelClick() {
                                    if (listener != null) {
                                        listener.onClickCancle(false);
                                    }
                                }

                                @Override
                                public void dissmissClick() {
                                    if (listener != null) {
                                        listener.onDissmiss(false);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void cancelClick() {
                        if (listener != null) {
                            listener.onClickCancle(false);
                        }
                    }

                    @Override
                    public void dissmissClick() {
                        if (listener != null) {
                            listener.onDissmiss(false);
                        }
                    }

                });
            } else {
                // Forced update: every callback passes isForce true, and the cancel button ends
                // the process after the listener's onClickCancle returns.
                new UpdateDialog(mContext, mContext.getString(R.string.version_update), mUpdateModel.getUpdateDesc(),
                        "退出", "更新", true, new UpdateDialog.DialogListener() {
                    @Override
                    public void okClick(int position) {
                        startDown();
                        if (listener != null) {
                            listener.onClickOK(true);
                        }
                    }

                    @Override
                    public void cancelClick() {
                        if (listener != null) {
                            listener.onClickCancle(true);
                        }
                        // System.exit(0) stops the whole process, so any work the listener starts
                        // asynchronously in onClickCancle may not finish.
                        System.exit(0);
                    }

                    @Override
                    public void dissmissClick() {
                        if (listener != null) {
                            listener.onDissmiss(true);
                        }
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onNoUpdata(mUpdateModel.getCurrentVersion());
            }
        }
    }


    private void saveDate(String code) {
        SharedPreferences sp = mContext.getSharedPreferences("updateinfo",
                Context.MODE_PRIVATE);
        // commit() writes synchronously; saveDate, getDate and clearSaveData all use the
        // "updatecode" key in the "updateinfo" file.
        sp.edit().putString("updatecode", code).commit();

    }


    private String getDate() {
        SharedPreferences sp = mContext.getSharedPreferences("updateinfo",
                Context.MODE_PRIVATE);
        // Returns an empty string when the key is absent, which makes excute seed it.
        return sp.getString("updatecode", "");
    }

    /**
     * 清除本地保存的版本号
     */
    public void clearSaveData() {
        SharedPreferences sp = mContext.getSharedPreferences("updateinfo",
                Context.MODE_PRIVATE);
        // Stores an empty string rather than removing the key; getDate returns the same value
        // either way, so the next excute seeds it again.
        sp.edit().putString("updatecode", "").commit();
    }

    private int replseSplit(String string) {
        // Drops every dot and parses the rest, so "1.2.3" becomes 123; any non-digit left over
        // throws NumberFormatException.
        return Integer.parseInt(string.replace(".", ""));

    }

    /**
     * The one connection object that startDown binds with and that onServiceConnected and
     * ProgressObserver unbind.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //开始下载，获取downloadId
            mDownloadBinder = (DownloadService.DownloadBinder) service;
            // The download starts only once binding completes. Progress is polled, and the
            // progress dialog shown, only for a forced update; otherwise the started service goes
            // on alone and the binding is released at once.
            long downloadId = mDownloadBinder.startDownload(mUpdateModel.getApkUrl());

            if (mUpdateModel.getForceUpdate()) {
                //开始进度检测
                startCheckProgress(downloadId);
            } else {
                mContext.unbindService(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the poll's filter drop later ticks instead of calling into
            // a disconnected service.
            mDownloadBinder = null;

        }
    };

    /**
     * 开始检测下进度，如果进度大于等于100，停止检测
     *
     * @param downloadId
     */

    private void startCheckProgress(long downloadId) {
        // The first tick comes after 100 ms and then every 200 ms on an io thread, each reading
        // the download's progress. takeUntil passes the first value of at least 100 and then
        // completes; distinct drops any value already seen, so readings 0, 0, 5, 5, 100 reach the
        // dialog as 0, 5, 100, on the main thread.
        Observable
                .interval(100, 200, TimeUnit.MILLISECONDS, Schedulers.io())
                .filter(times -> mDownloadBinder != null)
                .map(i -> mDownloadBinder.getProgress(downloadId))
                .takeUntil(progress -> progress >= 100)
                .distinct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver());

    }


    /**
     * With no APK URL the method returns before starting anything, yet the dialog's okClick still
     * reports onClickOK to the listener.
     */
    private void startDown() {
        //将下载任务交给DownService去执行
        if (TextUtils.isEmpty(mUpdateModel.getApkUrl())) return;

        // One intent serves both calls: binding supplies the binder that starts the download, and
        // starting keeps the service alive after this class unbinds.
        Intent intent = new Intent(mContext, DownloadService.class);
        //启动服务
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mContext.startService(intent);
    }


    private class ProgressObserver implements Observer<Integer> {

        /**
         * The Disposable is not kept, so polling ends only through takeUntil or an error.
         */
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Integer progress) {
            // The dialog is created on the first progress value, so it appears only for forced
            // updates, the only case that polls; pd is kept afterwards and reused by a later
            // download.
            if (pd == null) {
                pd = new DownLoadProgressDialog(mContext);
                pd.setTitle("正在更新");
                pd.setCancelable(false);
                pd.setMax(100);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.show();
            }
            pd.setProgress(progress);

        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged, and the progress dialog stays as it was. Polling has ended,
            // so the binding is released.
            e.printStackTrace();
            mContext.unbindService(mConnection);
        }

        @Override
        public void onComplete() {
            // Fills the bar and releases the binding when polling ends.
            if (pd != null) pd.setProgress(100);
            mContext.unbindService(mConnection);

        }
    }

}
