/*
 * Shows the server's affair notifications as a paged RecyclerView list with pull-to-refresh and
 * load-more. mAffairBeans is the one list the adapter displays, and queryAffairNotification fills
 * it for the page in mPage, which refresh resets to 1 and load-more increments. Marking all read,
 * deleting all read items, and deleting one item from a long-press popup each call the server,
 * then update the list or start a refresh. A receiver registered in onCreate and unregistered in
 * onDestroy lets other screens force a reload or mark one row as read.
 */
package com.privono.teacher.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.adapter.AffairAdapter;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.bean.response.RespAffairBean;
import com.privono.teacher.bean.response.RespNotificationBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.AffairNotiSubscribe;
import com.privono.teacher.ui.activity.AffairDetailActivity;
import com.privono.teacher.ui.activity.MainActivity;
import com.privono.teacher.ui.dialog.TCustomDialog;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AffairFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Rows are looked up by adapter position in this list, so it must stay the same list the
     * adapter holds; setNewData is called each time the field is replaced.
     */
    private List<RespNotificationBean> mAffairBeans;
    private AffairAdapter mAffairAdapter;
    /**
     * One-based page number sent with each query: refresh and the reload broadcast set it to 1,
     * onLoadMore adds 1 before querying, and a failed query above page 1 takes 1 back off.
     */
    private int mPage;
    private MyBroadcastReceiver myBroadcastReceiver;
    private SmartRefreshLayout mSmartRereshlayout;
    /**
     * Rebuilt on every long-press in showPopupWindow; the popup's buttons act only while it is
     * non-null.
     */
    private PopupWindow mPopupWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver lives from onCreate to onDestroy on the same activity, so list updates
        // arrive for the whole fragment lifetime, not only while the view exists.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_AFFAIR_LIST_ACTION);
        intentFilter.addAction(Constants.REFRESH_DETAIL_AFFAIR_LIST_ACTION);
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_affair, null);
        // initView wires the refresh layout and calls autoRefresh, so the first load starts as
        // soon as the view is built.
        initView(view);

        return view;
    }

    private void initView(View view) {

        // The back button is hidden. The left title asks for confirmation before deleting all read
        // items, and the right title marks every item read.
        view.findViewById(R.id.ib_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText("事务通知");
        view.findViewById(R.id.left_title).setVisibility(View.VISIBLE);
        view.findViewById(R.id.left_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only okClick acts; dismissing or cancelling the dialog leaves the list
                // untouched.
                TCustomDialog deleteDialog = new TCustomDialog(mContext, "删除已读事务通知", "确定要删除所有已读事务通知吗？", "取消","删除");
                deleteDialog.setListener(new TCustomDialog.DialogListener() {
                    @Override
                    public void dissmissClick() {

                    }

                    @Override
                    public void okClick(int position) {

                        deleteAllReadedNoti();
                    }

                    @Override
                    public void cancelClick() {

                    }
                });
                deleteDialog.show();
            }
        });
        mRecyclerView = view.findViewById(R.id.affair_recyclerview);
        // The page and the list are set before setAdapter because the adapter is built around this
        // exact list instance.
        mPage = 1;
        mAffairBeans = new ArrayList<>();
        setAdapter();
        mSmartRereshlayout = view.findViewById(R.id.refreshLayout);
        view.findViewById(R.id.right_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mark-all-read is only sent when rows are loaded; with an empty list the user
                // gets a toast instead.
                if (mAffairBeans != null && mAffairBeans.size() > 0) {
                    allNotiReaded();
                }else{
                    ToastUtils.getInstance().showShortToastSafe("没有事务通知");
                }
            }
        });
        mSmartRereshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                mPage++;
                queryAffairNotification();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Clearing first empties the screen at once; onSuccess clears again for page 1, so
                // a late reply still replaces the list rather than appending to it.
                mPage = 1;
                if (mAffairBeans != null) {
                    mAffairBeans.clear();
                    mAffairAdapter.notifyDataSetChanged();
                }
                queryAffairNotification();
            }
        });
        // autoRefresh fires onRefresh, which runs the first query with page 1.
        mSmartRereshlayout.autoRefresh();
    }

    private void setAdapter() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turning off change animations keeps a row from cross-fading when notifyItemChanged
        // redraws it as read.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mAffairAdapter = new AffairAdapter(R.layout.item_affair, mAffairBeans);
        mRecyclerView.setAdapter(mAffairAdapter);
        mAffairAdapter.openLoadAnimation();
        mAffairAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Both the server id and the position are passed on, but deleteNotiById removes
                // the row by id.
                int deleteId = mAffairBeans.get(position).getId();
                showPopupWindow(deleteId,position);
                return true;
            }
        });
        mAffairAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                RespNotificationBean affairBean = mAffairBeans.get(position);
                if (affairBean != null) {

                    // The row is flagged read locally before the detail screen opens, so it
                    // redraws without a refetch. The detail screen gets notificationId, a
                    // different field from the getId used for deletion.
                    affairBean.setHasLook(true);
                    mAffairAdapter.notifyItemChanged(position);
                    Intent intent = new Intent(getActivity(), AffairDetailActivity.class);
                    intent.putExtra(Constants.AFFAIR_NOTI_ID_KEY,affairBean.getNotificationId());
                    startActivity(intent);
                }
            }
        });
    }

    private void queryAffairNotification() {

        ReqNotiBean reqNotiBean = new ReqNotiBean();
        reqNotiBean.setPage(mPage);
        // Every request asks for DEFAULT_PAGE_SIZE items; the same constant decides below whether
        // more pages exist.
        reqNotiBean.setSize(Constants.DEFAULT_PAGE_SIZE);
        String token = SharedUserInfo.getToken(mContext);
        AffairNotiSubscribe.queryAffairNoti(token, reqNotiBean, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                // A fragment that has left its activity has no list on screen to fill.
                if (getView() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(result)) {

                    Type responseType = new TypeToken<BaseBean<RespAffairBean>>() {
                    }.getType();
                    BaseBean<RespAffairBean> baseBean = mGson.fromJson(result, responseType);
                    if (baseBean != null && baseBean.getData() != null) {
                        // Page 1 replaces the list and later pages append to it. A total of 0
                        // appends nothing, so an empty first page leaves the list empty.
                        if (mPage == 1) {
                            mAffairBeans.clear();
                        }
                        if (baseBean.getData().getTotal() > 0) {
                            mAffairBeans.addAll(baseBean.getData().getContent());
                        }
                        // Passing the same list keeps the adapter and the field pointing at one
                        // list.
                        mAffairAdapter.setNewData(mAffairBeans);
                    }
                    // A page shorter than DEFAULT_PAGE_SIZE is treated as the last one. For
                    // example, with a size of 10, a reply of 4 items disables load-more. A full
                    // page of 10 keeps it enabled, so a total that is an exact multiple ends with
                    // one more request that returns fewer items.
                    if (mSmartRereshlayout != null) {
                        //隐藏上拉加载更多
                        if (baseBean != null && baseBean.getData() != null
                                && baseBean.getData().getContent() != null
                                && baseBean.getData().getContent().size()<Constants.DEFAULT_PAGE_SIZE) {
                            mSmartRereshlayout.finishLoadMoreWithNoMoreData();
                        }
                        // Both finish calls run whichever gesture started the query, so neither
                        // spinner is left running.
                        mSmartRereshlayout.finishLoadMore();
                        mSmartRereshlayout.finishRefresh();
                    }
                }

                // Runs on every successful reply, even an empty one. The adapter shows the empty
                // view only when it has no rows.
                setEmptyView();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (mPage > 1) {
                    // For example, a failed request for page 3 sets mPage back to 2, so the next
                    // load-more asks for page 3 again. A failed page 1 keeps 1.
                    mPage--;
                }
                //隐藏上拉加载和刷新效果
                if (mSmartRereshlayout != null) {
                    mSmartRereshlayout.finishLoadMore();
                    mSmartRereshlayout.finishRefresh();
                }
            }
        }));
    }

    private void allNotiReaded() {

        // Every server call reads the stored token at the moment of the call.
        String token = SharedUserInfo.getToken(getActivity());
        AffairNotiSubscribe.allAffairNotiReaded(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                if (!TextUtils.isEmpty(result)){

                    // Any reply that parses to a non-null BaseBean is handled as a success. The
                    // reply's content is not read beyond that.
                    BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                    if (baseBean != null && mAffairBeans != null && mAffairBeans.size() > 0) {

                        List<RespNotificationBean> markReadedList = new ArrayList<>();
                        for (RespNotificationBean affairBean:mAffairBeans) {
                            // The whole local list is flagged read instead of being reloaded from
                            // the server.
                            affairBean.setHasLook(true);
                            markReadedList.add(affairBean);
                        }
                        // The new list holds the same objects with hasLook set, and is handed to the
                        // adapter so both keep showing one list.
                        mAffairBeans = markReadedList;
                        mAffairAdapter.setNewData(mAffairBeans);

                        //设置各标题的未读数量
                        ((MainActivity) getActivity()).getUnreadMsgNum();
                    }
                }
            }

            @Override
            public void onFault(String errorMsg) {

                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        },mContext,true,"正在处理中..."));
    }

    private void setEmptyView() {

        // A fresh empty view is inflated on each call and replaces the adapter's previous one.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, null);
        mAffairAdapter.setEmptyView(emptyView);
        emptyView.findViewById(R.id.empty_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view reloads from page 1 through onRefresh.
                mSmartRereshlayout.autoRefresh();    //自动刷新
            }
        });
    }

    private void showPopupWindow(final int deleteId, final int position) {

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_delete_dialog, null);

        contentView.findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    // The popup is dismissed before the request, and the list changes only when
                    // the server replies.
                    deleteNotiById(deleteId,position);
                }
            }
        });

        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // The popup spans the full width and is shown at the bottom of root_view. The background
        // drawable, together with focusable and outside-touchable, lets outside taps and the back
        // key close it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置外部动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //响应键盘事件
        mPopupWindow.setFocusable(true);
        //点击按钮外面-关闭按钮
        mPopupWindow.setOutsideTouchable(true);

        // Whatever way the popup closes, window alpha goes back to 1.0, undoing the 0.5 dim set
        // just before it was shown.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroudDim(1.0f);
            }

        });
        setBackgroudDim(0.5f);
        //设置整个popWindow的位置
        mPopupWindow.showAtLocation((View) getView().findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
        //根据parent(整个Activity的布局文件)中所在的位置显示
    }

    private void setBackgroudDim(float dimValue){
        // Alpha is applied to the whole activity window, so everything behind the popup dims
        // together.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = dimValue;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    private void deleteNotiById(int notiId, final int position){
        String token = SharedUserInfo.getToken(getActivity());
        AffairNotiSubscribe.deleteAffairNotifById(token, String.valueOf(notiId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                // The reply is parsed without an emptiness check, and any non-null BaseBean counts
                // as success. Its message is shown as the toast.
                BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                if (baseBean != null) {
                    ToastUtils.getInstance().showShortToastSafe(baseBean.getMessage());
                    // Removes the deleted notification, wherever a reload since the long-press
                    // has put it.
                    for (int i = 0; i < mAffairBeans.size(); i++) {
                        if (mAffairBeans.get(i).getId() == notiId) {
                            mAffairBeans.remove(i);
                            break;
                        }
                    }
                    // A full notify is used because the removed index may differ from the
                    // long-pressed position.
                    mAffairAdapter.notifyDataSetChanged();

                    //设置各标题的未读数量
                    ((MainActivity) getActivity()).getUnreadMsgNum();
                }
            }

            @Override
            public void onFault(String errorMsg) {

                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        },getActivity(),true,"正在删除..."));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that registered the receiver in onCreate.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    //删除所有已读事务通知
    private void deleteAllReadedNoti() {

        String token = SharedUserInfo.getToken(getActivity());
        AffairNotiSubscribe.deleteAllReadedAffairNoti(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                if (!TextUtils.isEmpty(result)) {

                    BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                    if (baseBean != null) {
                        ToastUtils.getInstance().showShortToastSafe("已读课事务知删除成功！");
                        // After the server deletes the read items, the list is reloaded from page
                        // 1 rather than filtered locally.
                        mSmartRereshlayout.autoRefresh();
                    }
                }
            }

            @Override
            public void onFault(String errorMsg) {

                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        },mContext,true,"正在删除..."));
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The reload action clears the list, refetches page 1, and asks MainActivity to
            // recount unread items.
            if (Constants.REFRESH_AFFAIR_LIST_ACTION.equals(intent.getAction())) {
                mPage = 1;
                if (mAffairBeans != null) {
                    mAffairBeans.clear();
                    mAffairAdapter.notifyDataSetChanged();
                }
                queryAffairNotification();

                //设置各标题的未读数量
                ((MainActivity) getActivity()).getUnreadMsgNum();
            } else if (Constants.REFRESH_DETAIL_AFFAIR_LIST_ACTION.equals(intent.getAction())) {
                // A missing extra gives 0. The match uses notificationId, the same id passed to
                // the detail screen, and only the first matching row is flagged.
                int notificationId = intent.getIntExtra("id_key", 0);
                for (RespNotificationBean affairBean:mAffairBeans) {
                    if (affairBean.getNotificationId() == notificationId) {
                        affairBean.setHasLook(true);
                        break;
                    }
                }
                mAffairAdapter.notifyDataSetChanged();
            }
        }
    }
}
