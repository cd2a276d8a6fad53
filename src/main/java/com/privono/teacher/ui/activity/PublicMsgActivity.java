/*
 * Lists system notifications page by page in a pull-to-refresh list and opens the detail screen
 * for a tapped item. A refresh, an incoming broadcast and the empty-view tap all restart from page
 * 1 and call queryPublicInfoList, while load-more raises mPage first. Each success merges the page
 * into mRespNotificationBeans, the same list the adapter holds, and closes both the refresh and
 * load-more states. mPage is the shared cursor: the request reads it, so it must be set before
 * each query, and the fault handler winds it back. The broadcast receiver is registered in
 * onCreate and removed in onDestroy.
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
import com.privono.teacher.net.netsubscribe.PublicNotiSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PublicMsgActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * One-based page cursor sent with each request; it is reset to 1 on refresh or broadcast,
     * raised by load-more, and lowered again when a later page fails.
     */
    private int mPage;
    private SmartRefreshLayout mSmartRereshlayout;
    /**
     * Backing list shared by reference with mPublicInfoAdapter, so clearing it and notifying the
     * adapter empties the screen; click positions index into it.
     */
    private List<RespNotificationBean> mRespNotificationBeans;
    private PublicInfoAdapter mPublicInfoAdapter;
    private MyBroadcastReceiver myBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_info);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        ((TextView) findViewById(R.id.tv_title)).setText("系统通知");
        mRecyclerView = findViewById(R.id.public_info_recyclerview);
        mPage = 1;
        mRespNotificationBeans = new ArrayList<>();
        // The adapter must exist before the refresh listener and autoRefresh below, because
        // onRefresh notifies it.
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
                mPage=1;
                if(mRespNotificationBeans!=null){
                    mRespNotificationBeans.clear();
                    mPublicInfoAdapter.notifyDataSetChanged();
                }
                queryPublicInfoList();
            }
        });
        // Starts the first load: it fires onRefresh, which sets page 1 and queries.
        mSmartRereshlayout.autoRefresh();

        myBroadcastReceiver = new MyBroadcastReceiver();
        //注册广播
        IntentFilter intentFilter= new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_PUBLIC_LIST_ACTION);
        registerReceiver(myBroadcastReceiver, intentFilter);


    }
    private void setAdapter(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //解决更新recyclerview的时候闪动的问题
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mPublicInfoAdapter = new PublicInfoAdapter(R.layout.item_public_msg,mRespNotificationBeans);
        mRecyclerView.setAdapter(mPublicInfoAdapter);
        mPublicInfoAdapter.openLoadAnimation();
        mPublicInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes the same list the adapter shows; only the
                // notification id is passed on, and the detail screen fetches the rest itself.
                RespNotificationBean respNotificationBean = mRespNotificationBeans.get(position);
                if(respNotificationBean!=null){
                    Intent detailIntent = new Intent(PublicMsgActivity.this,PublicMsgDetailActivity.class);
                    detailIntent.putExtra(Constants.PUBLIC_NOTI_ID_KEY,respNotificationBean.getId());
                    startActivity(detailIntent);
                }
            }
        });
    }

    /**
     * 设置view
     */
    private void setEmptyView() {
        //设置列表为空时候的view
        View view = getLayoutInflater().inflate(R.layout.empty_view, null);
        // Called after every successful response, so a new empty view is inflated each time; the
        // adapter shows it only while the list has no items, and tapping its text restarts loading
        // from page 1.
        mPublicInfoAdapter.setEmptyView(view);
        view.findViewById(R.id.empty_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmartRereshlayout.autoRefresh();
            }
        });
    }
    /**
     * 获取系统消息,type=1表示获取大众消息
     */
    private void queryPublicInfoList(){
        ReqNotiBean reqNotiBean = new ReqNotiBean();
        reqNotiBean.setPage(mPage);
        reqNotiBean.setSize(Constants.DEFAULT_PAGE_SIZE);
        reqNotiBean.setNotificationType(1);
        PublicNotiSubscribe.queryPublicListNotiByPage(SharedUserInfo.getToken(mContext), reqNotiBean,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Type type = new TypeToken<BaseBean<RespPublicMsgBean>>(){}.getType();
                    BaseBean<RespPublicMsgBean> respBaseBean = mGson.fromJson(result, type);
                    // Items are merged only when the server reports a positive total. Page 1
                    // clears first so a refresh never appends to stale rows, while later pages
                    // append: with a page size of 10, page 2's items follow page 1's ten.
                    if(respBaseBean!=null&&respBaseBean.getData()!=null&&respBaseBean.getData().getTotal()>0){
                        if(mPage==1){
                            mRespNotificationBeans.clear();
                        }
                        mRespNotificationBeans.addAll(respBaseBean.getData().getContent());
                        mPublicInfoAdapter.setNewData(mRespNotificationBeans);
                    }

                    if(mSmartRereshlayout!=null){
                        // A missing or short page ends paging: with a page size of 10, a response
                        // of 7 items marks the list as having no more data, so load-more stops
                        // firing.
                        if(respBaseBean==null||respBaseBean.getData()==null||respBaseBean.getData().getContent()==null
                                ||respBaseBean.getData().getContent().size()<Constants.DEFAULT_PAGE_SIZE){
                            //不足一页，列表没有更多数据了，不再加载更多
                            mSmartRereshlayout.finishLoadMoreWithNoMoreData();
                        }
                        //刷新和加载完成
                        mSmartRereshlayout.finishLoadMore();
                        mSmartRereshlayout.finishRefresh();
                    }
                }
                setEmptyView();
            }

            @Override
            public void onFault(String errorMsg) {
                // a failed load more gives its page back
                if(mPage>1){
                    // Example: page 3 fails, mPage returns to 2, and the next load-more asks for
                    // page 3 again; page 1 is never lowered.
                    mPage--;
                }
                if(mSmartRereshlayout!=null){
                    mSmartRereshlayout.finishLoadMore();
                    mSmartRereshlayout.finishRefresh();
                }
            }
        }));

    }

    /**
     * 监听点击事件
     * @param view
     */
    public void onClick(View view) {
        // Only the back button is handled; any other view is ignored.
        if(view.getId()==R.id.ib_back){
            finish();
        }
    }

    /**
     * 广播实体类
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Performs the same reset as onRefresh, without the pull-down indicator.
            if (Constants.REFRESH_PUBLIC_LIST_ACTION.equals(intent.getAction())) {
                mPage = 1;
                if(mRespNotificationBeans!=null){
                    mRespNotificationBeans.clear();
                    mPublicInfoAdapter.notifyDataSetChanged();
                }
                queryPublicInfoList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        super.onDestroy();
        //注销广播
        unregisterReceiver(myBroadcastReceiver);
    }

}
