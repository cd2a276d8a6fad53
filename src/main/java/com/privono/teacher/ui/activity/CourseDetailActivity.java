/*
 * Shows the list of detail entries for one course notification. onCreate reads the id, creates an
 * empty list and attaches the adapter before querying, so the server reply can swap in data
 * through setNewData. Back always broadcasts a refresh action carrying the id, then finishes.
 */
package com.privono.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.adapter.CourseDetailAdapter;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.response.RespDetailBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.CourseNotiSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CourseDetailActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private CourseDetailAdapter mCourseDetailAdapter;
    /**
     * Starts as an empty list handed to the adapter; a successful reply replaces this reference
     * with the parsed list.
     */
    private List<RespDetailBean> mRespDetailBeans;

    /**
     * Read from the intent extra, 0 when absent; it is used both for the query and in the back
     * broadcast.
     */
    private int notificationID;
    private int origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        TextView title = findViewById(R.id.tv_title);
        title.setText("课程详情");
        mRecyclerView = findViewById(R.id.detail_recyclerview);
        notificationID = getIntent().getIntExtra(Constants.COURSE_NOTI_ID_KEY, 0);
        mRespDetailBeans = new ArrayList<>();
        // setAdapter must run before queryNotiDetail, because onSuccess calls setNewData on the
        // adapter it creates.
        setAdapter();

        queryNotiDetail(notificationID);
    }

    /**
     * Unlike the affair screen, the refresh broadcast here is sent on every back press, with no
     * origin check.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ib_back) {
            //返回的时候通知课程列表刷新数据
           Intent courseIntent = new Intent();
           courseIntent.putExtra("id_key", notificationID);
           courseIntent.setAction(Constants.REFRESH_DETAIL_COURSE_LIST_ACTION);
           sendBroadcast(courseIntent);

            finish();
        }
    }

    private void setAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //取消itme动画
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //设置消息界面的adapter
        mCourseDetailAdapter = new CourseDetailAdapter(R.layout.item_detail, mRespDetailBeans);
        mRecyclerView.setAdapter(mCourseDetailAdapter);

        //开启动画
        mCourseDetailAdapter.openLoadAnimation();

        //设置item点击事件
        mCourseDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void queryNotiDetail(int notiId) {
        String token = SharedUserInfo.getToken(this);
        // With an empty or missing token no request is made and the list stays empty.
        if (!TextUtils.isEmpty(token)) {
            CourseNotiSubscribe.queryCourseNotiDetailById(token, String.valueOf(notiId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        // The TypeToken keeps the nested type BaseBean<List<RespDetailBean>>, so
                        // Gson builds RespDetailBean objects rather than generic maps.
                        Type type = new TypeToken<BaseBean<List<RespDetailBean>>>() {
                        }.getType();
                        BaseBean<List<RespDetailBean>> baseBean = mGson.fromJson(result, type);
                        if (baseBean != null && baseBean.getData() != null) {
                            // The field and the adapter end up holding the same parsed list. Null
                            // data skips this branch, so whatever list was shown before stays on
                            // screen.
                            mRespDetailBeans = baseBean.getData();
                            mCourseDetailAdapter.setNewData(mRespDetailBeans);
                        }
                    }

                }

                @Override
                public void onFault(String errorMsg) {
                    // Errors are shown to the user as a short toast rather than only logged.
                    ToastUtils.getInstance().showShortToastSafe(errorMsg);
                }
            }, mContext, true,"正在加载中..."));
        }
    }
}
