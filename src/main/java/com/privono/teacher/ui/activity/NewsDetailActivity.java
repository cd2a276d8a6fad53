/*
 * Shows one school news item chosen by the id passed in the launching intent. onCreate reads the
 * id, and queryNotiDetail fetches the detail with the saved token. bindView then puts the title
 * into a text view and the HTML body into a WebView.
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
import com.privono.teacher.net.netsubscribe.NewsSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;

import java.lang.reflect.Type;

public class NewsDetailActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_msg_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(NewsDetailActivity.this, getResources().getColor(R.color.theme_color));
        TextView titleTV = findViewById(R.id.tv_title);
        titleTV.setText("学校新闻详情");
        // A missing extra gives id 0, which is still sent as a request.
        int notificationID =  getIntent().getIntExtra(Constants.News_ID_KEY,0);

        queryNotiDetail(notificationID);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Sends the request only when a token is saved; without one, nothing loads and the screen
     * keeps its layout placeholders.
     */
    private void queryNotiDetail(int notiId) {
        String token = SharedUserInfo.getToken(this);
        if (!TextUtils.isEmpty(token)) {
            NewsSubscribe.NewsDetailById(token, String.valueOf(notiId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    // Only null is skipped here, and the parsed result goes straight to bindView,
                    // which checks it again.
                    if (result != null) {
                        Type type = new TypeToken<BaseBean<RespPubMsgDetailBean>>() {
                        }.getType();
                        BaseBean<RespPubMsgDetailBean> baseBean = mGson.fromJson(result, type);
                        bindView(baseBean);
                    }
                }

                @Override
                public void onFault(String errorMsg) {

                }
            }, mContext, true, "正在加载中..."));
        }
    }

    /**
     * Binds only when both the wrapper and its data are present, so a reply without data leaves
     * the page blank.
     */
    private void bindView(BaseBean<RespPubMsgDetailBean> baseBean) {
        if (baseBean != null && baseBean.getData() != null) {
            TextView titleTV = findViewById(R.id.title_tv);
            WebView contentWebView = findViewById(R.id.content_webview);
            WebSettings settings = contentWebView.getSettings();
            //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
            settings.setJavaScriptEnabled(true);
            // Lets images referenced by the HTML load from the network.
            settings.setBlockNetworkImage(false);

            //允许页面混合加载http与https内容
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                settings.setMixedContentMode( WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            String mimeType = "text/html";
            String enCoding = "utf-8";
            // The body is given as an HTML string with no base URL, so relative links and images
            // in it have nothing to resolve against.
            contentWebView.loadDataWithBaseURL(null,baseBean.getData().getContent(),mimeType,enCoding,null);
            titleTV.setText(baseBean.getData().getTitle());
        }
    }

}
