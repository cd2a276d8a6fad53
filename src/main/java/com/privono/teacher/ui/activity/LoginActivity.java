package com.privono.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.RequestLoginBean;
import com.privono.teacher.bean.response.ResponseUserBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.UserSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.JpushUtils;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;

import java.lang.reflect.Type;

public class LoginActivity extends BaseActivity {
    private EditText mWorkNumberET;
    private EditText mPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从桌面启动且已登录时直接进入主页; 登出和改密码后打开的登录页不跳过
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && SharedUserInfo.isLogined(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        mWorkNumberET = findViewById(R.id.work_number_et);
        mPasswordET = findViewById(R.id.password_et);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String workNumber = mWorkNumberET.getText().toString().trim();
                String password = mPasswordET.getText().toString().trim();
                if (TextUtils.isEmpty(workNumber)) {
                    ToastUtils.getInstance().showShortToastSafe("请输入工号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.getInstance().showShortToastSafe("请输入密码");
                    return;
                }
                login(workNumber, password);
                break;
        }
    }

    private void login(final String workNumber, String password) {
        RequestLoginBean requestLoginBean = new RequestLoginBean();
        requestLoginBean.setWorkNumber(workNumber);
        requestLoginBean.setPassword(password);
        UserSubscribe.userLogin(requestLoginBean, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Type dataType = new TypeToken<BaseBean<ResponseUserBean>>() {
                }.getType();
                BaseBean<ResponseUserBean> baseBean = mGson.fromJson(result, dataType);
                SharedUserInfo.SharedSave(mContext, mGson.toJson(baseBean.getData()));
                // 绑定推送别名
                JpushUtils.newInstance(mContext).setAlias(workNumber);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }, this, true, "正在登录..."));
    }
}
