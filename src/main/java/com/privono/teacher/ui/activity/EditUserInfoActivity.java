/*
 * Lets a teacher edit their phone number, department and title, starting from a RespUserInfoBean
 * passed in the intent. Each tap on the department or title field fetches that list from the
 * server and shows it in a bottom popup. The choices are kept in mSelectedDepartBean and
 * mSelectResTeacherTitleBean, which start as copies of the passed-in user's values. Confirming
 * checks the phone, builds a ReqEditUserInfoBean from it and the current choices, and sends it. On
 * a non-empty reply it returns that request bean to the caller with a result code and closes.
 */
package com.privono.teacher.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.adapter.DepartAdapter;
import com.privono.teacher.adapter.TeacherTitleDapter;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqEditUserInfoBean;
import com.privono.teacher.bean.response.ResTeacherTitleBean;
import com.privono.teacher.bean.response.RespDepartBean;
import com.privono.teacher.bean.response.RespUserInfoBean;
import com.privono.teacher.bean.response.ResponseUserBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.SchoolSubscribe;
import com.privono.teacher.net.netsubscribe.UserSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;
import com.privono.teacher.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class EditUserInfoActivity extends BaseActivity {

    private TextView mTeacherTV;
    private TextView mDepartTV;
    private EditText mPhoneET;
    /**
     * User passed in through the intent. It stays null if the extra is missing or of another type.
     */
    private RespUserInfoBean mRespUserInfoBean;
    /**
     * Popup shown most recently; showListPopup replaces it on every call, and item clicks in
     * either picker dismiss whatever it holds.
     */
    private PopupWindow mPopupWindow;
    private List<RespDepartBean> mRespDepartBeans;
    /**
     * Current title choice. It is null when no valid user was passed in and none has been picked,
     * and the request then leaves the title fields unset.
     */
    private ResTeacherTitleBean mSelectResTeacherTitleBean;
    /**
     * Current department choice, with the same null rule as the title choice.
     */
    private RespDepartBean mSelectedDepartBean;
    private List<ResTeacherTitleBean> mResTeacherTitleBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("编辑用户信息");
        findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
        // When the extra is missing or not a RespUserInfoBean, initView returns early: the views
        // stay empty and both choices stay null.
        Serializable serializable = getIntent().getSerializableExtra(Constants.USER_INFO_KEY);

        mTeacherTV = findViewById(R.id.teacher_title_tv);
        mDepartTV = findViewById(R.id.depart_name_tv);
        mPhoneET = findViewById(R.id.phone_number_et);

        if(serializable == null || !(serializable instanceof RespUserInfoBean)){
            return;
        }
        mRespUserInfoBean = (RespUserInfoBean) serializable;


        // String.valueOf writes any null object here as the text "null".
        mTeacherTV.setText(String.valueOf(mRespUserInfoBean.getPositionalTitleName()));
        mDepartTV.setText(String.valueOf(mRespUserInfoBean.getSpecialityName()));
        mPhoneET.setText(String.valueOf(mRespUserInfoBean.getPhone()));

        // Seeds both choices from the current user. Fields the user does not change are then sent
        // back with their present values, and the same beans are handed to the picker adapters.
        mSelectedDepartBean = new RespDepartBean();
        mSelectedDepartBean.setName(mRespUserInfoBean.getSpecialityName());
        mSelectedDepartBean.setId(mRespUserInfoBean.getSpecialityId());

        mSelectResTeacherTitleBean = new ResTeacherTitleBean();
        // The title value is kept as text and parsed back to an Integer on submit.
        mSelectResTeacherTitleBean.setValue(String.valueOf(mRespUserInfoBean.getPositionalTitle()));
        mSelectResTeacherTitleBean.setLabel(mRespUserInfoBean.getPositionalTitleName());
    }

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.depart_name_tv:
                queryAllDepart();
                break;
            case R.id.teacher_title_tv:
                queryTeacherTitle();
                break;
            case R.id.confirm_modify_tv:
                submitEditedUserInfo();

                break;
            default:
                break;
        }
    }



    /**
     * Needs the stored login entity for its token and does nothing without it. A reply with no
     * departments opens no popup, and a failure is only logged.
     */
    private void queryAllDepart(){
        ResponseUserBean loginUserInfo = SharedUserInfo.getEntity(this);

        if(loginUserInfo ==null){
            return;
        }

        String accessToken = loginUserInfo.getAccessToken();

        SchoolSubscribe.querySpecialtyOpt(accessToken, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    Type type = new TypeToken<BaseBean<List<RespDepartBean>>>() {
                    }.getType();

                    BaseBean<List<RespDepartBean>> baseBeanList = mGson.fromJson(data, type);
                    if (baseBeanList == null || baseBeanList.getData() == null || baseBeanList.getData().size() <= 0) {
                        return;
                    }
                    mRespDepartBeans = baseBeanList.getData();
                    showPopupWindow(mRespDepartBeans);


                }
            }

            @Override
            public void onFault(String errorMsg) {
                Log.e("PublishNotiActivity", errorMsg);
            }
        }, EditUserInfoActivity.this, true, "正在加载中..."));


    }

    private void showPopupWindow(final List<RespDepartBean> dataList) {

       View contentView = getLayoutInflater().inflate(R.layout.popup_depart_view, null);
       RecyclerView recyclerView = contentView.findViewById(R.id.pop_depart_recyclerview);

       float scale = getResources().getDisplayMetrics().density;
       // Converts 240dp to pixels, with +0.5 rounding to the nearest pixel. Example: at density
       // 2.0, 240*2+0.5 = 480.5, which truncates to 480.
       int dpHeight = (int) (240 * scale + 0.5f);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DepartAdapter adapter = new DepartAdapter(R.layout.item_depart_popup, dataList, mSelectedDepartBean);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismissing fires the dismiss listener set in showListPopup, which restores full
                // brightness before the choice is stored.
                mPopupWindow.dismiss();
                mSelectedDepartBean = dataList.get(position);
                mDepartTV.setText(mSelectedDepartBean.getName());
            }
        });
        // The popup is shown first and the screen is dimmed after; the popup's dismiss listener
        // undoes the dimming.
        showListPopup(contentView, recyclerView, adapter, dpHeight);

        setBackgroudDim(0.5f);
    }

    /**
     * Shows a picker list at the bottom; dismissing it restores the window's brightness.
     */
    private void showListPopup(View contentView, RecyclerView recyclerView, BaseQuickAdapter adapter, int height) {
        recyclerView.setAdapter(adapter);
        // A new PopupWindow is built on each call, at full width and the given pixel height.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setFocusable(true);
        // Being focusable and outside-touchable lets a tap outside the popup or the back key close
        // it, and that also runs the dismiss listener.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroudDim(1.0f);
            }
        });
        // The phone field only serves as the anchor view; the popup is placed at the bottom of the
        // window.
        mPopupWindow.showAtLocation(mPhoneET, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroudDim(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Works like queryAllDepart, but without a loading dialog, and a failure shows the server's
     * message as a toast.
     */
    private void queryTeacherTitle(){
        ResponseUserBean loginUserInfo = SharedUserInfo.getEntity(this);

        if(loginUserInfo ==null){
            return;
        }

        String accessToken = loginUserInfo.getAccessToken();
        UserSubscribe.queryTeacherTitleList(accessToken, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {

                if (!TextUtils.isEmpty(data)) {
                    Type type = new TypeToken<BaseBean<List<ResTeacherTitleBean>>>() {
                    }.getType();

                    BaseBean<List<ResTeacherTitleBean>> baseBeanList = mGson.fromJson(data, type);
                    if (baseBeanList == null || baseBeanList.getData() == null || baseBeanList.getData().size() <= 0) {
                        return;
                    }
                    mResTeacherTitleBeans = baseBeanList.getData();
                    showTeacherTitlePopupWindow(mResTeacherTitleBeans);


                }

            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }));

    }

    private void showTeacherTitlePopupWindow(final List<ResTeacherTitleBean> dataList) {

        View contentView = getLayoutInflater().inflate(R.layout.popup_teacher_title_view, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.pop_teacher_title_recyclerview);

        float scale = getResources().getDisplayMetrics().density;
        int dpHeight = (int) (240 * scale + 0.5f);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        TeacherTitleDapter adapter = new TeacherTitleDapter(R.layout.item_teacher_title_popup, dataList, mSelectResTeacherTitleBean);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPopupWindow.dismiss();
                mSelectResTeacherTitleBean = dataList.get(position);
                mTeacherTV.setText(mSelectResTeacherTitleBean.getLabel());
            }
        });
        showListPopup(contentView, recyclerView, adapter, dpHeight);

        setBackgroudDim(0.5f);
    }


    /**
     * Sends the edited profile. The phone is always sent, while the title and department fields
     * are only set when a choice exists.
     */
    private void submitEditedUserInfo(){

        String phoneNum = mPhoneET.getText().toString();

        // The phone is checked against the mobile number format, so an empty phone is refused too.
        if(! Utils.isMobileNumber(phoneNum)){
            ToastUtils.getInstance().showShortToastSafe("请输入正确的电话号");
            return;
        }

        ResponseUserBean loginUserInfo = SharedUserInfo.getEntity(this);

        if(loginUserInfo ==null){
            return;
        }

        String accessToken = loginUserInfo.getAccessToken();

        ReqEditUserInfoBean reqEditUserInfoBean = new ReqEditUserInfoBean();

        reqEditUserInfoBean.setPhone(phoneNum);
        if( mSelectResTeacherTitleBean!=null){
            // Integer.valueOf throws a NumberFormatException if the stored value text is not a
            // number.
            reqEditUserInfoBean.setPositionalTitle(Integer.valueOf(mSelectResTeacherTitleBean.getValue()));
            reqEditUserInfoBean.setTeacherTitle(  mSelectResTeacherTitleBean.getLabel());
        }

        if( mSelectedDepartBean!=null){
            reqEditUserInfoBean.setDepartTitle(mSelectedDepartBean.getName());
            reqEditUserInfoBean.setSpecialityId(mSelectedDepartBean.getId());
        }

        UserSubscribe.editUserInfo(accessToken, reqEditUserInfoBean
                , new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {

                // Any non-empty reply counts as success; the body is not parsed.
                if (!TextUtils.isEmpty(data)) {

                    ToastUtils.getInstance().showShortToastSafe("修改成功");

                    Intent intent = new Intent();
                    // Returns the request bean that was sent, not the server's reply, so the
                    // caller sees exactly the values submitted.
                    intent.putExtra(Constants.EDIT_USER_INFO_RESULT_KEY,reqEditUserInfoBean);
                    setResult(Constants.EDIT_USER_INF_RESULT_CODE,intent);
                    finish();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }));
    }
}
