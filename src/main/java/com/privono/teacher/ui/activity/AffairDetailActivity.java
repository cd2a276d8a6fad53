/*
 * Shows one affair notification. onCreate reads the notification id and an origin flag from the
 * Intent, then requests the detail from the server. On success, bindView fills the title, the
 * formatted creation time and an HTML body rendered in a WebView. Back finishes the screen, and
 * when origin is 1 it first broadcasts a refresh action carrying the id, so a list can update. The
 * class also holds a download-task factory that installs the file once the download completes, and
 * a Glide-backed image getter for HTML shown in a TextView.
 */
package com.privono.teacher.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.response.RespAffairDetailBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.AffairNotiSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.support.InstallUtil;
import com.privono.teacher.support.progressbar.TextProgressBar;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.FileDownloadUtil;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import java.lang.reflect.Type;

public class AffairDetailActivity extends BaseActivity {
    /**
     * Read from the intent extra, 0 when the extra is absent; it is both the query key and the id
     * sent in the refresh broadcast.
     */
    private int notificationID;
    /**
     * Only the value 1 triggers the refresh broadcast on back; a missing extra gives 0, so no
     * broadcast is sent.
     */
    private int origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affair_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        TextView title = findViewById(R.id.tv_title);
        title.setText("事务详情");

        notificationID = getIntent().getIntExtra(Constants.AFFAIR_NOTI_ID_KEY, 0);
        origin = getIntent().getIntExtra("origin_key", 0);

        // Must come after notificationID is read above, since the query uses that id.
        queryNotiDetail(notificationID);
    }

    /**
     * Reacts only to the back button; clicks on any other view fall through and do nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ib_back) {
            //当消息的来源是事务详情，返回的时候需要刷新列表数据
            if (origin==1){
                Intent affairIntent = new Intent();
                affairIntent.putExtra("id_key", notificationID);
                affairIntent.setAction(Constants.REFRESH_DETAIL_AFFAIR_LIST_ACTION);
                sendBroadcast(affairIntent);
            }

            finish();
        }
    }

    /**
     * With an empty or missing token no request is made, so the screen keeps its empty layout. The
     * id is sent as its decimal string, e.g. 42 becomes "42".
     */
    private void queryNotiDetail(int notiId) {
        String token = SharedUserInfo.getToken(this);
        if (!TextUtils.isEmpty(token)) {
            AffairNotiSubscribe.queryAffairNotiDetailById(token, String.valueOf(notiId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // BaseBean<RespAffairDetailBean>, so Gson can build the nested data
                        // object. A plain class literal would lose the type argument.
                        Type type = new TypeToken<BaseBean<RespAffairDetailBean>>() {
                        }.getType();
                        BaseBean<RespAffairDetailBean> baseBean = mGson.fromJson(result, type);
                        // A null envelope or null data leaves every view unbound and shows no
                        // message.
                        if (baseBean != null && baseBean.getData() != null) {
                            RespAffairDetailBean respAffairDetailBean = baseBean.getData();

                            bindView(respAffairDetailBean);
                        }
                    }

                }

                @Override
                public void onFault(String errorMsg) {
                    // Failures are only written to the debug log; no view changes.
                    Log.d("test", errorMsg);
                }
            }, mContext, true,"正在加载中..."));
        }
    }

    /**
     * Views are looked up on each call instead of being cached in fields.
     */
    private void bindView(RespAffairDetailBean respAffairDetailBean){
        TextView titleTV = findViewById(R.id.title_tv);
        WebView contentWebView = findViewById(R.id.content_webview);
        TextView timeTV = findViewById(R.id.time_tv);

        //设置文字
        timeTV.setText(Utils.formatTime(respAffairDetailBean.getCreateTime()));
        titleTV.setText(respAffairDetailBean.getTitle());


        //设置WebView属性，能够执行Javascript脚本
        WebSettings settings = contentWebView.getSettings();
        // Scripts inside the loaded HTML body run only because this is enabled.
        settings.setJavaScriptEnabled(true);

        //允许协议为http、https的混合网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //设置是否自动加载图片
        settings.setBlockNetworkImage(false);

        //加载需要显示的网页
        String url = null;
        String contentString = respAffairDetailBean.getContent();
        String mimeType = "text/html";
        String enCoding = "utf-8";
        String historyUrl = null;
        // A null base URL makes the WebView treat the content as coming from about:blank, so
        // relative links or image paths in the body do not resolve. Only absolute URLs in the
        // content load.
        contentWebView.loadDataWithBaseURL(url, contentString, mimeType, enCoding, historyUrl);
    }

    //初始化下载器
    private BaseDownloadTask createDownloadTask(String url, String path, final TextProgressBar progressBar) { //创建下载任务
        return FileDownloadUtil.getInstance().createDownloadTask(url, path, new FileDownloadSampleListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                InstallUtil.install(mContext, task.getPath());
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
            }
        });
    }



    /**
     * Draws its bitmap at the top-left corner and draws nothing while the field is null. This lets
     * a placeholder be returned at once and filled in later by the Glide callback.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if(bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

     /**
      * Returns an empty URLDrawable straight away and loads the image source with Glide. When the
      * bitmap arrives, it is stored in that same drawable, the drawable is sized to it, and the
      * TextView is refreshed.
      */
     public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

       public  URLImageParser(TextView textView) {
            this.mTextView = textView;
        }

         @Override
         public Drawable getDrawable(String source) {
             final URLDrawable urlDrawable = new URLDrawable();

             Glide.with(mContext).load(source).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {

                 @Override
                 public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                     urlDrawable.bitmap = resource;
                     // A new drawable has zero-sized bounds, so without this the image would take
                     // up no space in the text.
                     urlDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());

                     mTextView.invalidate();
                     // Setting the same text again makes the TextView lay out its spans anew with
                     // the updated bounds; invalidate alone only redraws the old layout.
                     mTextView.setText(mTextView.getText());
                 }
             });

             return urlDrawable;
         }
    };

}
