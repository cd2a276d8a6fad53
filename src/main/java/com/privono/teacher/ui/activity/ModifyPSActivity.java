/*
 * Lets the user change the password for the work number passed in the launching intent. initView
 * reads that number and binds the three password fields, and onClick checks the input before
 * updatePassword sends old and new passwords with the stored token. A non-empty success reply
 * clears the task and opens the login screen. A fault only shows the returned message.
 */
package com.privono.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privono.teacher.R;
import com.privono.teacher.bean.request.ReqUpdatePasswordBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.UserSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;

public class ModifyPSActivity extends BaseActivity {
    /**
     * Work number from the launching intent; it is the account whose password is changed.
     */
    private String mWorkNumber;
    private EditText mConfirmPasswordEt;
    private EditText mOriginPasswordET;
    private EditText mNewPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_ps);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        initView();
    }

    private void initView() {
        TextView titleTV = findViewById(R.id.tv_title);
        titleTV.setText("修改密码");

        // The fields are bound only when a work number came with the intent, so onClick relies on
        // this activity being started with that extra, as PersonalInfoActivity does.
        mWorkNumber = getIntent().getStringExtra(Constants.USER_WORK_NUMBER_KEY);
        if (!TextUtils.isEmpty(mWorkNumber)) {
            TextView workNumberTV = findViewById(R.id.work_number_tv);
            workNumberTV.setText(mWorkNumber);

            mOriginPasswordET = findViewById(R.id.origin_password_et);
            mNewPasswordET = findViewById(R.id.new_password_et);
            mConfirmPasswordEt = findViewById(R.id.confirm_password_tv);
        }
    }

    /**
     * Dispatches on the clicked view's id: back finishes, and confirm validates the three fields
     * before any request is made.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.confirm_modify_tv:
                // Each value is trimmed, so input of only spaces counts as empty, and the trimmed
                // text is what gets sent.
                String originPassword = mOriginPasswordET.getText().toString().trim();
                String newPassword = mNewPasswordET.getText().toString().trim();
                String confirmPassword = mConfirmPasswordEt.getText().toString().trim();
                // Checks run in field order and stop at the first failure with its own toast. For
                // example, empty original and new fields report only the original one.
                if (TextUtils.isEmpty(originPassword)) {
                    ToastUtils.getInstance().showShortToastSafe("请输入原始密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.getInstance().showShortToastSafe("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.getInstance().showShortToastSafe("请输入确认密码");
                    return;
                }

                // The confirmation is only compared locally; the server gets just the old and new
                // passwords.
                if (newPassword.equals(confirmPassword)) {
                    updatePassword(mWorkNumber,originPassword,newPassword);
                } else {
                    ToastUtils.getInstance().showShortToastSafe("两次输入的密码不一致");
                }
                break;
        }
    }

    /**
     * Builds the request from the work number and both passwords and sends it with the saved
     * token. It also passes the context, a true flag and a loading text to the subscriber.
     */
    private void updatePassword(String workNumber, String originPassword, String newPassword) {
                ReqUpdatePasswordBean reqUpdatePasswordBean = new ReqUpdatePasswordBean();
        reqUpdatePasswordBean.setWorkNumber(workNumber);
        reqUpdatePasswordBean.setNewPassword(newPassword);
        reqUpdatePasswordBean.setOldPassword(originPassword);
        UserSubscribe.updatePassword(SharedUserInfo.getToken(mContext),reqUpdatePasswordBean, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // An empty success body is ignored: no toast and no navigation, so the user stays
                // on this screen.
                if (!TextUtils.isEmpty(result)) {

                    ToastUtils.getInstance().showShortToastSafe("密码修改成功，请重新登录");

                    // 重新跳转到登陆
                    Intent loginIntent = new Intent(ModifyPSActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, this one
                    // included. After the change the user can only continue by logging in again.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(loginIntent);
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        },mContext,true,"正在修改密码中..."));
    }
}
