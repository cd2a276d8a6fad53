/*
 * Runs the settings screen with two course-notification switches, a play-audio switch and an
 * update check. onCreate first fills the notification switches from a cached JSON copy and the
 * audio switch from a stored boolean. It then asks the server for the current notification states,
 * which overwrite both the screen and the cache. Tapping a notification switch sends both states
 * through submitSwitchStatus, and a failure reverts only the tapped switch. The update check runs
 * checkVersion, then requestStoragePermission and, when needed, onRequestPermissionsResult, and
 * ends in initUpdate.
 */
package com.privono.teacher.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqNotiSwitchBean;
import com.privono.teacher.bean.response.ResNotiSwitchBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.CourseNotiSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedPrefData;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;
import com.privono.teacher.utils.UpdateUtil;
import com.privono.teacher.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton mPlayMediaToggleBtn;
    /**
     * Loose-notice switch. mCurrentToggleBtn below is the urgent-notice switch, and the two map
     * onto the matching fields of ResNotiSwitchBean and ReqNotiSwitchBean.
     */
    private ToggleButton mPreToggleBtn;
    private ToggleButton mCurrentToggleBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setttins);
        //沉浸式任务栏
        StatusBarUtil.setRootViewFitsSystemWindows(SettingsActivity.this, true);
        //来设置状态栏颜色（有些时候不需要设置）
        StatusBarUtil.setStatusBarColor(SettingsActivity.this, getResources().getColor(R.color.theme_color));
        //标题
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getText(R.string.top_title_settings));

        //通知开关按钮
        mPreToggleBtn = findViewById(R.id.toggle_pre_button);
        mCurrentToggleBtn = findViewById(R.id.toggle_current_button);
        mPreToggleBtn.setOnClickListener(this);
        mCurrentToggleBtn.setOnClickListener(this);
        //播放音频开关
        mPlayMediaToggleBtn = findViewById(R.id.toggle_play_voice_button);
        mPlayMediaToggleBtn.setOnClickListener(this);
        //首先从本地缓存读取开关状态
        String jsonSwitchStr = SharedPrefData.getInstance().getString(Constants.COURSE_NOTI_SWITCH_KEY, "");
        // An empty string means nothing is cached yet, so both notification switches keep their
        // layout defaults until the server query returns.
        if (!TextUtils.isEmpty(jsonSwitchStr)) {
            ResNotiSwitchBean resNotiSwitchBean = mGson.fromJson(jsonSwitchStr, ResNotiSwitchBean.class);
            mPreToggleBtn.setChecked(resNotiSwitchBean.isLooseNoticeEnabled());
            mCurrentToggleBtn.setChecked(resNotiSwitchBean.isUrgentNoticeEnabled());
        }
        // With no stored value the audio switch starts on, which matches the default used when it
        // is toggled in onClick.
        Boolean canPlay = SharedPrefData.getInstance().getBoolean(Constants.PLAY_MEDIA_KEY, true);
        mPlayMediaToggleBtn.setChecked(canPlay);
        //后台查询最新开关状态
        queryNotiSwitchStatus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.toggle_play_voice_button:
                // The stored value is inverted instead of reading the button, so screen and
                // preference agree only while they start equal. With nothing stored, the default
                // true makes the first tap write false.
                Boolean canPlay = SharedPrefData.getInstance().getBoolean(Constants.PLAY_MEDIA_KEY, true);
                SharedPrefData.getInstance().putBoolean(Constants.PLAY_MEDIA_KEY, !canPlay);
                break;
            case R.id.toggle_pre_button:
            case R.id.toggle_current_button:
                // The ToggleButton has already flipped its checked state when this listener runs,
                // so submitSwitchStatus reads and sends the new value.
                submitSwitchStatus((ToggleButton) view);
                break;
            case R.id.check_update_view:
                checkVersion();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x01 is the request code passed in requestStoragePermission. Only the first result is
        // checked because that request holds a single permission. A denial leaves the update check
        // undone and shows no message.
        if (requestCode == 0x01 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initUpdate();
        }
    }

    private void queryNotiSwitchStatus() {
        String token = SharedUserInfo.getToken(SettingsActivity.this);
        CourseNotiSubscribe.queryNotiSwitchStatus(token, new OnSuccessAndFaultSub(
                new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        // An empty result leaves the switches and cache as onCreate set them. A
                        // fault does the same, since onFault is empty.
                        if (!TextUtils.isEmpty(result)) {
                            // The response wraps the switch states in BaseBean, so the full
                            // generic type is built with TypeToken for Gson.
                            Type type = new TypeToken<BaseBean<ResNotiSwitchBean>>() {
                            }.getType();
                            BaseBean<ResNotiSwitchBean> baseBean = mGson.fromJson(result, type);
                            if (baseBean.getData() != null) {
                                ResNotiSwitchBean resNotiSwitchBean = baseBean.getData();
                                // setChecked does not fire the click listener, so refreshing the
                                // switches here does not trigger another submitSwitchStatus
                                // request.
                                mPreToggleBtn.setChecked(resNotiSwitchBean.isLooseNoticeEnabled());
                                mCurrentToggleBtn.setChecked(resNotiSwitchBean.isUrgentNoticeEnabled());
                                //缓存下来
                                SharedPrefData.getInstance().putString(Constants.COURSE_NOTI_SWITCH_KEY, mGson.toJson(resNotiSwitchBean));
                            }
                        }

                    }

                    @Override
                    public void onFault(String errorMsg) {

                    }
                }, SettingsActivity.this, true, "正在加载中..."));
    }

    /**
     * Both switch states are sent together, so each call sets both server values at once.
     * A failed save turns back only tappedToggleBtn.
     */
    private void submitSwitchStatus(final ToggleButton tappedToggleBtn) {
        final ReqNotiSwitchBean reqNotiSwitchBean = new ReqNotiSwitchBean();
        //预告开关
        reqNotiSwitchBean.setLooseNoticeEnabled(mPreToggleBtn.isChecked());
        //及时通知开关
        reqNotiSwitchBean.setUrgentNoticeEnabled(mCurrentToggleBtn.isChecked());
        String token = SharedUserInfo.getToken(SettingsActivity.this);
        CourseNotiSubscribe.switchNoti(token, reqNotiSwitchBean, new OnSuccessAndFaultSub(
                new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            // The cache is written from the request object, which holds exactly
                            // the states that were just sent.
                            SharedPrefData.getInstance().putString(Constants.COURSE_NOTI_SWITCH_KEY, mGson.toJson(reqNotiSwitchBean));
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Only the tapped switch goes back, then the cache is rewritten from the
                        // resulting states so screen and cache stay in step.
                        tappedToggleBtn.setChecked(!tappedToggleBtn.isChecked());
                        //更新本地缓存
                        reqNotiSwitchBean.setLooseNoticeEnabled(mPreToggleBtn.isChecked());
                        reqNotiSwitchBean.setUrgentNoticeEnabled(mCurrentToggleBtn.isChecked());
                        SharedPrefData.getInstance().putString(Constants.COURSE_NOTI_SWITCH_KEY, mGson.toJson(reqNotiSwitchBean));
                    }
                }, SettingsActivity.this, true, "正在提交..."));
    }

    private void checkVersion() {
        // Below Android 6.0 storage permission is granted at install, so the runtime request is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            initUpdate();
        }
    }

    public void requestStoragePermission() {
        List<String> permissionList = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//判断是不是有权限
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The list holds at most the one storage permission. If it is already granted the update
        // runs at once; otherwise the update waits for onRequestPermissionsResult.
        if (!permissionList.isEmpty()) {//没有权限则申请
            ActivityCompat.requestPermissions(SettingsActivity.this, permissionList.toArray(new String[permissionList.size()]), 0x01);
        } else {
            initUpdate();
        }
    }

    /**
     * 初始化更新
     */
    private void initUpdate() {
        // Without a connection nothing happens and the user gets no feedback.
        if (Utils.hasInternet(mContext)) {
            UpdateUtil upUtil = new UpdateUtil(mContext);
            upUtil.excute(false);
            upUtil.setUpdataCallBackListener(new UpdateUtil.UpdataCallBackListener() {
                @Override
                public void onClickOK(boolean forceupdata) {

                }

                @Override
                public void onClickCancle(boolean forceupdata) {

                }

                @Override
                public void onDissmiss(boolean forceupdata) {

                }

                // Only the no-update case gives feedback here; the other three callbacks take no
                // action.
                @Override
                public void onNoUpdata(String appName) {
                    ToastUtils.getInstance().showShortToastSafe("已是最新版本！");
                }
            });
        }
    }

}
