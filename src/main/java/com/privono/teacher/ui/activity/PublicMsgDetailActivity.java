/*
 * Shows one notification. onCreate reads its id from the launching intent, queryNotiDetail fetches
 * it with the stored token, and bindView puts the title in a TextView and the HTML body in a
 * WebView. A missing id extra becomes 0 and is still requested. With no token, nothing is fetched
 * and the screen keeps its empty layout.
 */
package com.privono.teacher.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.response.RespPubMsgDetailBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.PublicNotiSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;

import java.lang.reflect.Type;

public class PublicMsgDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_msg_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        ((TextView) findViewById(R.id.tv_title)).setText("系统通知详情");
        int notificationID = getIntent().getIntExtra(Constants.PUBLIC_NOTI_ID_KEY,0);

        queryNotiDetail(notificationID);

    }

    public void onClick(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
        }
    }
    /**
     * 获取通知详情
     * @param notiId
     */
    private void queryNotiDetail(int notiId){
        String token = SharedUserInfo.getToken(this);
        if(!TextUtils.isEmpty(token)){
            // The id is sent as a string; a failure only shows the error message in a toast.
            PublicNotiSubscribe.queryPublicMsgDetailById(token,String.valueOf(notiId),new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    if (result!=null) {
                        Type type = new TypeToken<BaseBean<RespPubMsgDetailBean>>(){}.getType();
                        // Any non-null body is parsed; bindView then ignores a result without
                        // data, leaving the screen blank.
                        BaseBean<RespPubMsgDetailBean> baseBean = mGson.fromJson(result, type);
                        bindView(baseBean);
                    }

                }

                @Override
                public void onFault(String errorMsg) {
                    ToastUtils.getInstance().showShortToastSafe(errorMsg);
                }
            },mContext,true,"正在加载中..."));
        }
    }
    /**
     * 绑定view
     * @param baseBean
     */
    private void bindView(BaseBean<RespPubMsgDetailBean> baseBean) {
        if(baseBean!=null&&baseBean.getData()!=null){
            TextView titleTV = findViewById(R.id.title_tv);
            WebView contentWebView = findViewById(R.id.content_webview);
            WebSettings websettings = contentWebView.getSettings();
            // JavaScript and network images are switched on so the body's scripts run and its
            // pictures load; on Lollipop and later, http resources inside the page are also
            // allowed.
            websettings.setJavaScriptEnabled(true);
            websettings.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            }
            // The body is HTML text, not a URL, so it is loaded as data in UTF-8 with no base URL.
            contentWebView.loadDataWithBaseURL(null, baseBean.getData().getContent(), "text/html", "utf-8", null);
            titleTV.setText(baseBean.getData().getTitle());
        }

    }

}
