/*
 * Shows a paged school-news list with pull-to-refresh and load-more. mPage and
 * mRespNotificationBeans hold the shared paging state. Refresh, load-more and a broadcast receiver
 * each adjust that state and then call queryPublicInfoList, whose callbacks add rows and close the
 * refresh and load spinners. A tapped row opens NewsDetailActivity with that item's id.
 */
package com.privono.teacher.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.privono.teacher.adapter.PublicInfoAdapter;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.bean.response.RespNotificationBean;
import com.privono.teacher.bean.response.RespPublicMsgBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.NewsSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity  extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * One-based number of the page to request next; onFault steps it back after a failed
     * load-more.
     */
    private int mPage;
    /**
     * Backing list for the adapter, which also maps click positions to items. It is cleared before
     * a page-1 load and appended to for later pages.
     */
    private List<RespNotificationBean> mRespNotificationBeans;
    private PublicInfoAdapter mPublicInfoAdapter;
    private SmartRefreshLayout mSmartRereshlayout;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(NewsActivity.this, getResources().getColor(R.color.theme_color));
        TextView titleTV = findViewById(R.id.tv_title);
        titleTV.setText("学校新闻");
        mRecyclerView = findViewById(R.id.public_info_recyclerview);

        mPage = 1;
        mRespNotificationBeans = new ArrayList<>();

        setAdapter();

        mSmartRereshlayout = findViewById(R.id.refreshLayout);
        mSmartRereshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPage++;
                queryPublicInfoList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                if(mRespNotificationBeans!=null){
                    mRespNotificationBeans.clear();
                    mPublicInfoAdapter.notifyDataSetChanged();
                }
                queryPublicInfoList();
            }
        });
        // The first load is started by triggering a refresh, which runs onRefresh and so sets page
        // 1.
        mSmartRereshlayout.autoRefresh();

        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_EXAM_LIST_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks with the activity.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }


    private void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mPublicInfoAdapter = new PublicInfoAdapter(R.layout.item_public_msg, mRespNotificationBeans);
        mRecyclerView.setAdapter(mPublicInfoAdapter);
        mPublicInfoAdapter.openLoadAnimation();
        mPublicInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the activity's list, so it must hold the same items, in the
                // same order, as the adapter shows.
                RespNotificationBean respNotificationBean = mRespNotificationBeans.get(position);
                if(respNotificationBean!=null){
                    Intent detailIntent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                    detailIntent.putExtra(Constants.News_ID_KEY,respNotificationBean.getId());
                    startActivity(detailIntent);
                }
            }
        });
    }


    /**
     * Inflates a fresh empty view each time it is called; tapping its text starts a new refresh.
     */
    private void setEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mPublicInfoAdapter.setEmptyView(emptyView);
        View tvEmpty = emptyView.findViewById(R.id.empty_tv);
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmartRereshlayout.autoRefresh();
            }
        });
    }



    /**
     * Requests page mPage with the default page size and notification type 1. On success, a body
     * with total above zero replaces the list for page 1 and appends to it for later pages, then
     * hands it to the adapter.
     */
    private void queryPublicInfoList() {
        ReqNotiBean reqNotiBean = new ReqNotiBean();
        reqNotiBean.setPage(mPage);
        reqNotiBean.setSize(Constants.DEFAULT_PAGE_SIZE);
        reqNotiBean.setNotificationType(1);
        NewsSubscribe.NewsListNotiByPage(SharedUserInfo.getToken(mContext), reqNotiBean, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Type type = new TypeToken<BaseBean<RespPublicMsgBean>>() {
                    }.getType();
                    BaseBean<RespPublicMsgBean> baseBean = mGson.fromJson(result, type);
                    if (baseBean != null && baseBean.getData() != null && baseBean.getData().getTotal()>0) {

                        // Clearing again here covers a page-1 reply even when the list was not
                        // cleared beforehand.
                        if(mPage==1){
                            mRespNotificationBeans.clear();
                        }

                        mRespNotificationBeans.addAll(baseBean.getData().getContent());
                        mPublicInfoAdapter.setNewData(mRespNotificationBeans);
                    }

                    if(mSmartRereshlayout!=null){
                        // a missing page counts as the last one
                        if(baseBean == null || baseBean.getData() == null || baseBean.getData().getContent() == null
                                || baseBean.getData().getContent().size()<Constants.DEFAULT_PAGE_SIZE){
                            mSmartRereshlayout.finishLoadMoreWithNoMoreData();
                        }
                        mSmartRereshlayout.finishLoadMore();
                        mSmartRereshlayout.finishRefresh();
                    }
                }

                // Runs after every success, even when the body was empty, so the adapter always
                // has an empty view to show when the list has no rows.
                setEmptyView();
            }

            @Override
            public void onFault(String errorMsg) {
                // a failed load more gives its page back
                if(mPage>1){
                    mPage--;
                }
                if(mSmartRereshlayout!=null){
                    mSmartRereshlayout.finishLoadMore();
                    mSmartRereshlayout.finishRefresh();
                }
            }
        }));
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Reloads from page 1 when the refresh action is broadcast, using the same reset steps as
     * onRefresh.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.REFRESH_EXAM_LIST_ACTION.equals(action)) {
                mPage = 1;
                if(mRespNotificationBeans!=null){
                    mRespNotificationBeans.clear();
                    mPublicInfoAdapter.notifyDataSetChanged();
                }

                queryPublicInfoList();
            }
        }
    }
}
