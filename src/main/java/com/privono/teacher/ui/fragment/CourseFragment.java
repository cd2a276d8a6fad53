/*
 * Shows the teacher's course notifications as a paged, pull-to-refresh list loaded from the
 * server. Users can open a notification, delete one through a bottom popup after a long-press,
 * mark every notification read, or delete all read ones. mPage and mRespNotificationBeans are
 * shared by every path: a refresh resets the page to 1 and clears the list, load-more raises the
 * page, and the query callback either replaces the list or appends to it. A receiver registered in
 * onCreate and unregistered in onDestroy reloads the list or flags one item read when matching
 * broadcasts arrive. After actions that change unread state, the hosting MainActivity is told to
 * update its unread count.
 */
package com.privono.teacher.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.privono.teacher.adapter.CourseAdapter;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqDelReadedNotiBean;
import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.bean.response.RespCourseBean;
import com.privono.teacher.bean.response.RespNotificationBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.CourseNotiSubscribe;
import com.privono.teacher.ui.activity.CourseDetailActivity;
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

public class CourseFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private CourseAdapter mCourseAdapter;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * One-based page number sent with each query. onRefresh and the refresh broadcast reset it to
     * 1, onLoadMore raises it before querying, and a failed query above page 1 lowers it again.
     */
    private int mPage;
    /**
     * Backs the adapter, and click positions index straight into it. allNotiReaded swaps in a new
     * list and passes it to setNewData so the fragment and the adapter keep pointing at the same
     * instance.
     */
    private List<RespNotificationBean> mRespNotificationBeans;
    /**
     * Holds the latest popup so its Delete and Cancel buttons can dismiss it; each long-press
     * builds a new one.
     */
    private PopupWindow mPopupWindow;
    private SmartRefreshLayout mSmartRereshlayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_COURSE_LIST_ACTION);
        intentFilter.addAction(Constants.REFRESH_DETAIL_AFFAIR_LIST_ACTION);
        // Registered on the activity, so it stays live until onDestroy unregisters it on the same
        // activity; the fragment must be attached at both points.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_course, null);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        view.findViewById(R.id.ib_back).setVisibility(View.GONE);
        TextView titleTv = view.findViewById(R.id.tv_title);
        titleTv.setText("课程通知");
        view.findViewById(R.id.left_title).setVisibility(View.VISIBLE);
        mRecyclerView = view.findViewById(R.id.course_recyclerview);
        mRecyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Page and list must exist before setAdapter, because the adapter is bound to this exact
        // list instance.
        mPage = 1;
        mRespNotificationBeans = new ArrayList<>();
        setAdapter();

        view.findViewById(R.id.right_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server is only asked to mark everything read when at least one notification
                // is loaded; otherwise the user just sees a toast.
                if(mRespNotificationBeans != null && mRespNotificationBeans.size() > 0)
                    allNotiReaded();
                else
                    ToastUtils.getInstance().showShortToastSafe("没有课程通知");
            }
        });

        view.findViewById(R.id.left_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog drives deletion only through okClick; its cancel and dismiss
                // callbacks do nothing.
                TCustomDialog deleteDialog = new TCustomDialog(mContext, "删除已读课程通知", "确定要删除所有已读课程通知吗？", "取消", "删除");
                deleteDialog.setListener(new TCustomDialog.DialogListener() {
                    @Override
                    public void okClick(int position) {
                        deleteAllReadedNoti();
                    }

                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void dissmissClick() {

                    }
                });
                deleteDialog.show();
            }
        });

        mSmartRereshlayout = view.findViewById(R.id.refreshLayout);
        mSmartRereshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, and onFault gives it back. For example,
                // after page 2 has loaded, load-more asks for page 3; if that fails, mPage returns
                // to 2 so the next attempt repeats page 3.
                mPage++;
                queryCourseNotification();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared straight away so stale rows are not shown while page 1 is
                // being fetched.
                mPage = 1;
                if(mRespNotificationBeans != null) {
                    mRespNotificationBeans.clear();
                    mCourseAdapter.notifyDataSetChanged();
                }
                queryCourseNotification();
            }
        });
        // autoRefresh fires onRefresh, which makes the first page-1 request when the view is
        // built.
        mSmartRereshlayout.autoRefresh();
    }

    private void setAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mCourseAdapter = new CourseAdapter(R.layout.item_course, mRespNotificationBeans);
        mCourseAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The long-pressed row's id is captured now and used later when Delete is
                // tapped.
                int deleteId = mRespNotificationBeans.get(position).getId();
                showPopupWindow(deleteId, position);
                return true;
            }
        });
        mRecyclerView.setAdapter(mCourseAdapter);
        mCourseAdapter.openLoadAnimation();
        mCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean is flagged read and its row redrawn before the detail screen opens, so
                // it already shows as read when the user comes back. The detail screen gets the
                // bean's id.
                RespNotificationBean respNotificationBean = mRespNotificationBeans.get(position);
                if(respNotificationBean == null)
                    return;
                respNotificationBean.setHasLook(true);
                mCourseAdapter.notifyItemChanged(position);
                Intent detailIntent = new Intent(getActivity(), CourseDetailActivity.class);
                detailIntent.putExtra(Constants.COURSE_NOTI_ID_KEY, respNotificationBean.getId());
                detailIntent.putExtra(Constants.NOTI_DETAIL_ORIGN_KEY, 1);
                startActivity(detailIntent);
            }
        });
    }

    /**
     * Runs after every successful response and installs a new empty view each time. The adapter
     * shows it only when the list is empty, and tapping its text starts a refresh.
     */
    private void setEmptyView() {
        final View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, null);
        mCourseAdapter.setEmptyView(emptyView);
        emptyView.findViewById(R.id.empty_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmartRereshlayout.autoRefresh();
            }
        });
    }

    /**
     * Requests page mPage of DEFAULT_PAGE_SIZE items with notification type 1. The callback merges
     * the result into mRespNotificationBeans and stops the refresh layout's spinners.
     */
    private void queryCourseNotification() {
        ReqNotiBean reqNotiBean = new ReqNotiBean();
        reqNotiBean.setPage(mPage);
        reqNotiBean.setSize(Constants.DEFAULT_PAGE_SIZE);
        reqNotiBean.setNotificationType(1);
        String token = SharedUserInfo.getToken(mContext);
        CourseNotiSubscribe.queryCourseNotiByType(token, reqNotiBean, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // A fragment that has left its activity has no list on screen to fill.
                if(getView() == null)
                    return;
                if(!TextUtils.isEmpty(result)) {
                    Type type = new TypeToken<BaseBean<RespCourseBean>>() {
                    }.getType();
                    BaseBean<RespCourseBean> baseBean = mGson.fromJson(result, type);
                    if (baseBean != null && baseBean.getData() != null) {
                        // Page 1 replaces the list and later pages append to it. For example, with
                        // a page size of 10, page 1 brings 10 rows and page 2 brings 4, leaving 14
                        // rows on screen.
                        if (mPage == 1)
                            mRespNotificationBeans.clear();
                        // Content is only appended when the server reports a positive total.
                        if (baseBean.getData().getTotal() > 0)
                            mRespNotificationBeans.addAll(baseBean.getData().getContent());
                        mCourseAdapter.setNewData(mRespNotificationBeans);
                    }
                    if(mSmartRereshlayout != null) {
                        // A page shorter than the page size is taken as the last one, and
                        // load-more is switched off. With a size of 10, a reply holding 7 items
                        // ends paging, while a reply of exactly 10 allows another load-more.
                        if (baseBean != null && baseBean.getData() != null
                                && baseBean.getData().getContent().size() < Constants.DEFAULT_PAGE_SIZE) {
                            mSmartRereshlayout.finishLoadMoreWithNoMoreData();
                        }
                        // Both finish calls are made whichever gesture started the request, so the
                        // spinner that is running stops either way.
                        mSmartRereshlayout.finishLoadMore();
                        mSmartRereshlayout.finishRefresh();
                    }
                }
                setEmptyView();
            }

            @Override
            public void onFault(String errorMsg) {
                // On failure the spinners are still stopped so the layout does not stay stuck
                // loading, and a failed load-more gives its page back to be asked for again.
                if(mPage > 1)
                    mPage--;
                if(mSmartRereshlayout != null) {
                    mSmartRereshlayout.finishLoadMore();
                    mSmartRereshlayout.finishRefresh();
                }
            }
        }));
    }

    /**
     * Builds a full-width popup anchored to the bottom of root_view and dims the window to half
     * opacity while it is open; the dismiss listener restores full opacity. Delete dismisses the
     * popup before sending the delete request.
     */
    private void showPopupWindow(final int deleteId, final int position) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_delete_dialog, null);
        contentView.findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    deleteNotiById(deleteId, position);
                }
            }
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopupWindow != null)
                    mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup can dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroudDim(1.0f);
            }
        });
        // Dimming starts before the popup is shown; every later way of closing it goes through the
        // dismiss listener, which undoes the dim.
        setBackgroudDim(0.5f);
        mPopupWindow.showAtLocation((View) getView().findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window, not just this fragment's view.
     */
    private void setBackgroudDim(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Deletes one notification by id, sent to the server as a string, while a progress message is
     * shown. On a parsed reply it toasts the server's message, removes the local bean with that
     * id, redraws the list and has MainActivity refresh its unread count. Failures only show the
     * error text.
     */
    private void deleteNotiById(int notiId, final int position) {
        String token = SharedUserInfo.getToken(getActivity());
        CourseNotiSubscribe.deleteCourseNotifById(token, String.valueOf(notiId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                if(baseBean != null) {
                    ToastUtils.getInstance().showShortToastSafe(baseBean.getMessage());
                    // Removes the deleted notification once the server has replied, wherever a
                    // reload since the long-press has put it.
                    for(int i = 0; i < mRespNotificationBeans.size(); i++) {
                        if(mRespNotificationBeans.get(i).getId() == notiId) {
                            mRespNotificationBeans.remove(i);
                            break;
                        }
                    }
                    mCourseAdapter.notifyDataSetChanged();
                    ((MainActivity) getActivity()).getUnreadMsgNum();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }, getActivity(), true, "正在删除..."));
    }

    /**
     * Asks the server to mark every course notification read. On a parsed reply the loaded beans
     * are flagged read locally instead of reloading, and MainActivity refreshes its unread count.
     * An empty reply body does nothing.
     */
    private void allNotiReaded() {
        String token = SharedUserInfo.getToken(getActivity());
        CourseNotiSubscribe.allNotiReaded(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result))
                    return;
                BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                if(baseBean != null && mRespNotificationBeans != null && mRespNotificationBeans.size() > 0) {
                    List<RespNotificationBean> respNotificationBeans = new ArrayList<>();
                    for (RespNotificationBean respNotificationBean : mRespNotificationBeans) {
                        respNotificationBean.setHasLook(true);
                        respNotificationBeans.add(respNotificationBean);
                    }
                    // The replacement list holds the same bean objects, now all flagged as read,
                    // and is handed to the adapter so both keep showing one list.
                    mRespNotificationBeans = respNotificationBeans;
                    mCourseAdapter.setNewData(mRespNotificationBeans);
                    ((MainActivity) getActivity()).getUnreadMsgNum();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }, mContext, true, "正在处理中..."));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; getActivity() must still be attached here.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Handles two broadcasts. The course-list refresh resets to page 1, clears the list, queries
     * again and updates the unread count. The detail-read action flags one loaded bean read. It
     * matches on getNotificationId(), not on the getId() used for opening and deleting, and reads
     * id_key with a default of 0 when the extra is absent.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.REFRESH_COURSE_LIST_ACTION.equals(intent.getAction())) {
                mPage = 1;
                if(mRespNotificationBeans != null) {
                    mRespNotificationBeans.clear();
                    mCourseAdapter.notifyDataSetChanged();
                }
                queryCourseNotification();
                ((MainActivity) getActivity()).getUnreadMsgNum();
            } else if (Constants.REFRESH_DETAIL_AFFAIR_LIST_ACTION.equals(intent.getAction())) {
                // If no loaded bean has this notification id, nothing is flagged, but the list is
                // still redrawn.
                int notificationId = intent.getIntExtra("id_key", 0);
                for(RespNotificationBean respNotificationBean : mRespNotificationBeans) {
                    if(respNotificationBean.getNotificationId() == notificationId) {
                        respNotificationBean.setHasLook(true);
                        break;
                    }
                }
                mCourseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a request with hasLook set to "true". On a parsed reply it reloads from page 1 through
     * autoRefresh rather than pruning locally, so the list shows exactly what the server kept. An
     * empty reply body is ignored.
     */
    private void deleteAllReadedNoti() {
        String token = SharedUserInfo.getToken(getActivity());
        ReqDelReadedNotiBean reqDelReadedNotiBean = new ReqDelReadedNotiBean();
        reqDelReadedNotiBean.setHasLook("true");
        CourseNotiSubscribe.deleteAllReadedCourceNoti(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result))
                    return;
                BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                if(baseBean != null) {
                    ToastUtils.getInstance().showShortToastSafe("已读课程通知删除成功！");
                    mSmartRereshlayout.autoRefresh();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }, mContext, true, "正在删除..."), reqDelReadedNotiBean);
    }

}
