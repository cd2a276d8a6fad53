/*
 * Shows a paged, pull-to-refresh list of exam notifications for one school term, where the user
 * can switch term, open an item, mark all read and delete one or all read items. Loading starts in
 * initView: queryTerm(true) selects the first term and calls autoRefresh, which fires onRefresh,
 * which calls queryExamNoti with mPage 1. mRespExamBeans is the list the adapter draws, so each
 * callback edits it and then notifies the adapter. A receiver registered in onCreate and removed
 * in onDestroy reloads the list or marks one row read on request.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.adapter.ExamAdapter;
import com.privono.teacher.adapter.TermAdapter;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqDelReadedNotiBean;
import com.privono.teacher.bean.request.ReqExamNotiBean;
import com.privono.teacher.bean.response.ResTermBean;
import com.privono.teacher.bean.response.RespExamBean;
import com.privono.teacher.bean.response.RespNotificationBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.ExamNotiSubscribe;
import com.privono.teacher.net.netsubscribe.SchoolSubscribe;
import com.privono.teacher.ui.activity.ExamDetailActivity;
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

/**
 * mContext and mGson are not declared here; they come from BaseFragment and are used by every
 * request callback below.
 */
public class ExamFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private TextView mTermTV;
    /**
     * Holds whichever popup was built last, the term picker or the long-press delete menu; both
     * builders overwrite it and their buttons dismiss through it.
     */
    private PopupWindow mPopupWindow;

    /**
     * The same list object is given to the adapter in setAdapter, so clearing or adding here
     * changes what the adapter shows once it is notified.
     */
    private List<RespNotificationBean> mRespExamBeans;
    private ExamAdapter mExamAdapter;

    /**
     * The term whose notifications are listed. It is null until queryTerm answers or the picker
     * sets it, and queryExamNoti and deleteAllReadedNoti do nothing while it is null.
     */
    private ResTermBean mSelectedTermBean;

    private SmartRefreshLayout mSmartRereshlayout;
    /**
     * The page number sent with each request, starting at 1. Refresh, a term change and the reload
     * broadcast reset it to 1, load-more raises it, and a failed load-more lowers it again.
     */
    private int mPage;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Handles the two actions added to the filter in onCreate: one reloads the whole list from
     * page 1, the other marks a single row read.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.REFRESH_EXAM_LIST_ACTION.equals(intent.getAction())) {
                mPage = 1;
                if (mRespExamBeans != null) {
                    mRespExamBeans.clear();
                    mExamAdapter.notifyDataSetChanged();
                }
                // mPage is 1 here, so the answer clears the list again before it is filled.
                queryExamNoti();
                ((MainActivity) getActivity()).getUnreadMsgNum();
            } else if (Constants.REFRESH_DETAIL_EXAM_LIST_ACTION.equals(intent.getAction())) {
                // When the extra is missing, 0 is used, and only a row whose notification id is 0
                // would then match.
                int notificationId = intent.getIntExtra("id_key", 0);
                // Stops at the first row with that notification id; rows are changed in place, so
                // one full redraw afterwards is enough.
                for (RespNotificationBean respNotificationBean : mRespExamBeans) {
                    if (respNotificationBean.getNotificationId() == notificationId) {
                        respNotificationBean.setHasLook(true);
                        break;
                    }
                }
                mExamAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity; onDestroy unregisters the same instance from the same
        // activity.
        myBroadcastReceiver = new MyBroadcastReceiver();
        //动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_EXAM_LIST_ACTION);
        intentFilter.addAction(Constants.REFRESH_DETAIL_EXAM_LIST_ACTION);
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam, null);
        // Every new view starts again from the first page.
        mPage = 1;
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTermTV = view.findViewById(R.id.term_tv);
        view.findViewById(R.id.ib_back).setVisibility(View.GONE);
        TextView titleTV = view.findViewById(R.id.tv_title);
        titleTV.setText("监考信息");
        TextView rightTitleTV = view.findViewById(R.id.right_title);
        rightTitleTV.setText("全部已读");
        view.findViewById(R.id.left_title).setVisibility(View.VISIBLE);
        TextView leftTitleTV = view.findViewById(R.id.left_title);
        leftTitleTV.setText("删除已读");
        // Asks for confirmation first; only the confirm button sends the bulk delete, and cancel
        // and dismiss do nothing.
        view.findViewById(R.id.left_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCustomDialog deleteDialog = new TCustomDialog(mContext, "删除已读监考通知", "确定要删除所有已读监考通知吗？", "取消", "删除");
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
        mRecyclerView = view.findViewById(R.id.exam_recyclerview);
        // Tapping the term bar fetches the term list again and opens it as a picker, because false
        // is passed instead of auto-selecting the first term.
        view.findViewById(R.id.current_selected_term_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryTerm(false);
            }
        });
        // Must exist before setAdapter, which hands this list to the adapter, and before
        // queryTerm(true), whose answer starts the first load.
        mRespExamBeans = new ArrayList<>();
        setAdapter();
        queryTerm(true);

        view.findViewById(R.id.right_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标记全部监考通知为已读
                if (mRespExamBeans != null && mRespExamBeans.size() > 0) {
                    allNotiReaded();
                } else {
                    ToastUtils.getInstance().showShortToastSafe("空空如也");
                }
            }
        });

        // Sets the same check again. A view keeps only one click listener, so this one replaces
        // the one set just above.
        view.findViewById(R.id.right_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全部监考通知为已读
                if (mRespExamBeans != null && mRespExamBeans.size() > 0) {
                    allNotiReaded();
                } else {
                    ToastUtils.getInstance().showShortToastSafe("空空如也");
                }
            }
        });

        mSmartRereshlayout = view.findViewById(R.id.refreshLayout);
        mSmartRereshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // mPage is no longer 1, so queryExamNoti appends the answer instead of replacing
                // the list.
                mPage++;
                queryExamNoti();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The rows are cleared at once so stale items vanish while the page-1 request
                // runs.
                mPage = 1;
                if (mRespExamBeans != null) {
                    mRespExamBeans.clear();
                    mExamAdapter.notifyDataSetChanged();
                }
                queryExamNoti();
            }
        });
    }

    private void setAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mExamAdapter = new ExamAdapter(R.layout.item_course, mRespExamBeans);
        mRecyclerView.setAdapter(mExamAdapter);
        mExamAdapter.openLoadAnimation();

        mExamAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps the server id, used for the delete request and to drop the row locally
                // afterwards.
                int deleteId = mRespExamBeans.get(position).getId();
                showPopupWindow(deleteId, position);
                // Returning true consumes the long press, so the item click handler does not also
                // open the detail screen.
                return true;
            }
        });

        mExamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击去详情
                RespNotificationBean notificationBean = mRespExamBeans.get(position);
                // Marks the row read only locally and redraws just that row. The detail screen
                // gets the notification's getId under COURSE_NOTI_ID_KEY and an origin flag of 1.
                if (notificationBean != null) {
                    //标记已读
                    notificationBean.setHasLook(true);
                    mExamAdapter.notifyItemChanged(position);
                    Intent detailIntent = new Intent(getActivity(), ExamDetailActivity.class);
                    detailIntent.putExtra(Constants.COURSE_NOTI_ID_KEY, notificationBean.getId());
                    detailIntent.putExtra(Constants.NOTI_DETAIL_ORIGN_KEY, 1);
                    startActivity(detailIntent);
                }
            }
        });
    }

    /**
     * Builds the term picker from a freshly fetched term list. The current term is passed to the
     * adapter so it can mark it, and the first term is used when none is selected yet.
     */
    private void showPopupWindow(List<ResTermBean> resTermBeans) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_view, null);
        RecyclerView popupRecyclerView = view.findViewById(R.id.pop_recyclerview);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置pop获取焦点，如果为false点击返回按钮会退出当前Activity，如果pop中有EditText的话，focusable必须要为true
        mPopupWindow.setFocusable(true);
        //点击空白处隐藏界面
        mPopupWindow.setOutsideTouchable(true);
        // Undoes both changes made on opening: the window alpha goes back to 1 and the arrow turns
        // from -180 back to 0 degrees.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroudDim(1f);
                arrowRotao(getView().findViewById(R.id.down_arrow_iv), -180, 0);
            }
        });
        popupRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) popupRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        setBackgroudDim(0.5f);
        if (mSelectedTermBean == null) {
            mSelectedTermBean = resTermBeans.get(0);
        }

        TermAdapter termAdapter = new TermAdapter(R.layout.item_popup, resTermBeans, mSelectedTermBean);
        popupRecyclerView.setAdapter(termAdapter);
        termAdapter.openLoadAnimation();
        termAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a term dismisses the popup, which also restores the dim and the arrow.
                // It then shows the term name and reloads from page 1 through autoRefresh, whose
                // onRefresh clears the list.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mSelectedTermBean = resTermBeans.get(position);
                    if (mSelectedTermBean != null) {
                        mTermTV.setText(mSelectedTermBean.getName());
                    }
                    mPage = 1;
                    mSmartRereshlayout.autoRefresh();
                }
            }
        });
        // Shown at the bottom of the fragment's root view, so the fragment view must still exist
        // when the term answer arrives.
        mPopupWindow.showAtLocation((View) getView().findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Changes the alpha of the whole activity window: 0.5f dims the screen behind a popup, and 1f
     * restores it.
     */
    private void setBackgroudDim(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Rotates about the view's centre over 200 ms and keeps the final angle, so the arrow stays
     * flipped while the picker is open. queryTerm turns it from 0 to -180, and the dismiss
     * listener turns it back.
     */
    private void arrowRotao(View view, float fromDegree, float toDegree) {
        ///RotateAnimation的参数依次为开始角度，结束角度，以自身2分之一长度为轴心旋转
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //保持旋转后效果
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        rotateAnimation.setRepeatCount(0);
        //设置匀速旋转
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }

    /**
     * Requests page mPage, with Constants.DEFAULT_PAGE_SIZE rows per page, for the selected term,
     * and merges the answer into mRespExamBeans.
     */
    private void queryExamNoti() {
        ReqExamNotiBean reqNotiBean = new ReqExamNotiBean();
        reqNotiBean.setPage(mPage);
        reqNotiBean.setSize(Constants.DEFAULT_PAGE_SIZE);
        // Requires a selected term. Until queryTerm has set one (its answer is still to come, or
        // it failed) nothing is asked; a picked term refreshes the list.
        if (mSelectedTermBean == null) {
            // The refresh layout's spinners are stopped even though nothing is sent, so they do
            // not keep spinning.
            if (mSmartRereshlayout != null) {
                mSmartRereshlayout.finishLoadMore();
                mSmartRereshlayout.finishRefresh();
            }
            return;
        }
        reqNotiBean.setTermId(mSelectedTermBean.getId());
        String token = SharedUserInfo.getToken(mContext);
        ExamNotiSubscribe.queryExamNotiByType(token, reqNotiBean, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // A fragment that has left its activity has no list on screen to fill.
                if (getView() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    Type type = new TypeToken<BaseBean<RespExamBean>>() {
                    }.getType();
                    BaseBean<RespExamBean> baseBean = mGson.fromJson(result, type);
                    if (baseBean != null && baseBean.getData() != null) {
                        // Page 1 replaces the rows and later pages append. For example, a refresh
                        // brings rows 1 to 10, and the next load-more adds rows 11 to 20 behind
                        // them.
                        if (mPage == 1) {
                            mRespExamBeans.clear();
                        }
                        // When the server reports a total of 0, nothing is added and the list
                        // stays empty, so the empty view appears.
                        if (baseBean.getData().getTotal() > 0) {
                            mRespExamBeans.addAll(baseBean.getData().getContent());
                        }
                        // The adapter already holds this list object, so passing it again just
                        // makes the adapter redraw from it.
                        mExamAdapter.setNewData(mRespExamBeans);
                    }
                    if (mSmartRereshlayout != null) {
                        // A page shorter than DEFAULT_PAGE_SIZE is taken as the last page. For
                        // example, with a page size of 20, an answer of 7 rows switches load-more
                        // to its no-more-data state.
                        if (baseBean != null && baseBean.getData() != null
                                && baseBean.getData().getContent() != null
                                && baseBean.getData().getContent().size() < Constants.DEFAULT_PAGE_SIZE) {
                            mSmartRereshlayout.finishLoadMoreWithNoMoreData();
                        }
                        mSmartRereshlayout.finishLoadMore();
                        mSmartRereshlayout.finishRefresh();
                    }
                }
                // Runs for every answer that reaches this point, so the adapter always has a fresh
                // empty view whose text reloads the list.
                setEmptyView();
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (mPage > 1) {
                    // For example, a failed request for page 3 leaves mPage at 2, so the next
                    // load-more asks for page 3 again.
                    mPage--;
                }
                if (mSmartRereshlayout != null) {
                    mSmartRereshlayout.finishLoadMore();
                    mSmartRereshlayout.finishRefresh();
                }
            }
        }));
    }

    /**
     * The mark-all-read request carries only the token. On success the local rows are set to read
     * without reloading.
     */
    private void allNotiReaded() {
        String token = SharedUserInfo.getToken(getActivity());
        ExamNotiSubscribe.allExamNotiReaded(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                    // A parsed body and a non-empty list are all that is needed before the read
                    // flags are set.
                    if (baseBean != null && mRespExamBeans != null && mRespExamBeans.size() > 0) {
                        List<RespNotificationBean> markReadedList = new ArrayList<>();
                        for (RespNotificationBean respNotificationBean : mRespExamBeans) {
                            respNotificationBean.setHasLook(true);
                            markReadedList.add(respNotificationBean);
                        }
                        // The field now points to a new list holding the same objects, handed to the
                        // adapter so both keep showing one list with the read flags set here.
                        mRespExamBeans = markReadedList;
                        mExamAdapter.setNewData(mRespExamBeans);
                    }
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }, mContext, true, "正在处理中..."));
    }

    /**
     * Fetches the term list. With isGetFirst true, the first term becomes the selection and the
     * list reloads. With false, the arrow turns and the list opens as the picker.
     */
    private void queryTerm(boolean isGetFirst) {
        String token = SharedUserInfo.getToken(getActivity());
        SchoolSubscribe.queryTermOpt(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Type type = new TypeToken<BaseBean<List<ResTermBean>>>() {
                    }.getType();
                    BaseBean<List<ResTermBean>> baseBean = mGson.fromJson(result, type);
                    List<ResTermBean> resTermBeans = baseBean.getData();
                    if (resTermBeans != null) {
                        if (!isGetFirst) {
                            // getView is read inside the callback, so the fragment view must still
                            // exist when the answer arrives.
                            arrowRotao(getView().findViewById(R.id.down_arrow_iv), 0, -180);
                            showPopupWindow(resTermBeans);
                        } else {
                            //获取最新学期成功，然后重新刷新
                            mSelectedTermBean = resTermBeans.get(0);
                            mTermTV.setText(mSelectedTermBean.getName());
                            mSmartRereshlayout.autoRefresh();
                        }
                    }
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe("错误信息:" + errorMsg);
            }
        }, getActivity(), true, "加载中..."));
    }

    /**
     * Inflates a new empty view each time and hands it to the adapter, which shows it while the
     * list has no rows. Tapping its text starts a pull-to-refresh.
     */
    private void setEmptyView() {
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, null);
        mExamAdapter.setEmptyView(emptyView);
        TextView emptyTV = emptyView.findViewById(R.id.empty_tv);
        emptyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmartRereshlayout.autoRefresh();
            }
        });
    }

    /**
     * The long-press menu for one row reuses mPopupWindow. Its delete button dismisses the menu
     * first, then calls deleteNotiById with the id and position captured at the long press.
     */
    private void showPopupWindow(int deleteId, int position) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_delete_dialog, null);
        view.findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    //执行删除操作
                    deleteNotiById(deleteId, position);
                }
            }
        });

        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置pop获取焦点，如果为false点击返回按钮会退出当前Activity，如果pop中有EditText的话，focusable必须要为true
        mPopupWindow.setFocusable(true);
        //点击空白处隐藏界面
        mPopupWindow.setOutsideTouchable(true);
        // This menu has no arrow, so dismissing it only restores the window alpha.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroudDim(1f);
            }
        });
        setBackgroudDim(0.5f);
        mPopupWindow.showAtLocation((View) getView().findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Deletes one notification on the server, then removes the matching local row without
     * reloading the list.
     */
    private void deleteNotiById(int notiId, int position) {
        String token = SharedUserInfo.getToken(getActivity());
        ExamNotiSubscribe.deleteExamNotifById(token, String.valueOf(notiId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                if (baseBean != null) {
                    // Shows whatever message the server returned, then updates the list.
                    ToastUtils.getInstance().showShortToastSafe(baseBean.getMessage());
                    // Removes the deleted notification, wherever a reload since the long press
                    // has put it.
                    for (int i = 0; i < mRespExamBeans.size(); i++) {
                        if (mRespExamBeans.get(i).getId() == notiId) {
                            mRespExamBeans.remove(i);
                            break;
                        }
                    }
                    // A full redraw is used because the row was found by its id, not by the
                    // adapter position.
                    mExamAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }, getActivity(), true, "正在删除..."));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same activity, so the receiver stops
        // getting broadcasts after this point.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Deletes the selected term's read notifications on the server, then reloads from page 1
     * rather than removing rows locally.
     */
    private void deleteAllReadedNoti() {
        // Without a term nothing can be sent yet; this happens while the first term request is
        // still pending.
        if (mSelectedTermBean == null) {
            ToastUtils.getInstance().showShortToastSafe("正在刷新数据，请稍后再试！");
            return;
        }
        String token = SharedUserInfo.getToken(getActivity());
        ReqDelReadedNotiBean reqDelReadedNotiBean = new ReqDelReadedNotiBean();
        // Both filter values are sent as strings: the read flag and the term id.
        reqDelReadedNotiBean.setHasLook("true");
        reqDelReadedNotiBean.setTermId(String.valueOf(mSelectedTermBean.getId()));
        ExamNotiSubscribe.deleteAllReadedExamNoti(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                    if (baseBean != null) {
                        ToastUtils.getInstance().showShortToastSafe("已读课监考知删除成功！");
                        // autoRefresh fires onRefresh, which clears the list and asks again for
                        // page 1, so the deleted rows disappear.
                        mSmartRereshlayout.autoRefresh();
                    }
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }, mContext, true, "正在删除..."), reqDelReadedNotiBean);
    }
}
