/*
 * Shows the details of one exam-invigilation notice, whose id comes from the intent, as a list.
 * The adapter is built over an empty list first, and the server reply replaces its data when it
 * arrives. Leaving through the on-screen back button broadcasts a refresh action carrying the id
 * before the screen closes.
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
import com.privono.teacher.adapter.ExamDetailAdapter;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.response.RespDetailBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.ExamNotiSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExamDetailActivity extends BaseActivity {


    private RecyclerView mRecyclerView;
    private ExamDetailAdapter mExamDetailAdapter;
    private List<RespDetailBean> mRespDetailBeans;
    /**
     * Notice id from the intent, defaulting to 0 when absent. It is sent to the server as text and
     * put back into the refresh broadcast.
     */
    private int notificationID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        ((TextView) findViewById(R.id.tv_title)).setText("监考信息详情");
        mRecyclerView = findViewById(R.id.detail_recyclerview);

        notificationID = getIntent().getIntExtra(Constants.COURSE_NOTI_ID_KEY,0);
        // An empty list exists first, so the adapter can be attached before the asynchronous reply
        // arrives.
        mRespDetailBeans = new ArrayList<>();
        setAdapter();
        queryExamDetail(notificationID);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Only this button sends the refresh broadcast; the system back key is not handled
                // in this class.
                Intent intent = new Intent();
                intent.putExtra("id_key", notificationID);
                intent.setAction(Constants.REFRESH_EXAM_LIST_ACTION);
                sendBroadcast(intent);
                finish();
                break;
        }
    }


    private void setAdapter() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mExamDetailAdapter = new ExamDetailAdapter(R.layout.item_detail,mRespDetailBeans);
        mRecyclerView.setAdapter(mExamDetailAdapter);
        mExamDetailAdapter.openLoadAnimation();
        mExamDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    private void queryExamDetail(int notificationID) {
        String accessToken = SharedUserInfo.getToken(this);

        // Without a stored token no request is made and the list stays empty.
        if(TextUtils.isEmpty(accessToken)){
            return;
        }

        ExamNotiSubscribe.queryExamNotiDetailById(accessToken, String.valueOf(notificationID),
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // A null result is skipped, and an empty one parses to null with Gson, which the
                // check below catches.
                if(result != null){
                    Type type = new TypeToken<BaseBean<List<RespDetailBean>>>(){}.getType();
                    BaseBean<List<RespDetailBean>> respDetailBeanBaseBean = mGson.fromJson(result, type);

                    if(respDetailBeanBaseBean !=null && respDetailBeanBaseBean.getData()!=null){
                        mRespDetailBeans = respDetailBeanBaseBean.getData();
                        // setNewData replaces the adapter's whole list. A failure leaves the list
                        // as it was and shows no message.
                        mExamDetailAdapter.setNewData(mRespDetailBeans);
                    }
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, mContext, true, "正在加载中..."));
    }
}
