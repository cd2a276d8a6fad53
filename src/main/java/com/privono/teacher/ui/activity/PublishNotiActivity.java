/*
 * Composes and sends an affair notification to chosen teachers. On start, queryAllDepart loads the
 * departments, shows the first one and loads its teachers; picking another department in the
 * bottom popup reloads the teacher tags for it. Teachers appear as selectable tags whose positions
 * index mAllTeachers, so that list and the tag adapter are replaced together on every department
 * load. Publishing checks the title and content, joins the selected teachers' work numbers with
 * commas and posts them; on success the form and the tag selection are cleared.
 */
package com.privono.teacher.ui.activity;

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
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqPublishAffaireBean;
import com.privono.teacher.bean.response.RespDepartBean;
import com.privono.teacher.bean.response.RespTeacherBean;
import com.privono.teacher.bean.response.ResponseUserBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.AffairNotiSubscribe;
import com.privono.teacher.net.netsubscribe.SchoolSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PublishNotiActivity extends BaseActivity {
    private TextView mSelectDepartTV;
    private TagFlowLayout mTagFlowLayout;
    private List<RespDepartBean> mRespDepartBeans;
    private PopupWindow mPopupWindow;
    /**
     * Department marked as current in the popup; it stays null until the popup first opens, when
     * it defaults to the first department.
     */
    private RespDepartBean mSelectedDepartBean;
    private List<RespTeacherBean> mSelectedTeachers;
    private TagAdapter<RespTeacherBean> mTagAdapter;
    /**
     * Teachers of the current department; selected tag positions from mTagFlowLayout are indexes
     * into this list.
     */
    private List<RespTeacherBean> mAllTeachers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_noti);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        mSelectedTeachers = new ArrayList<>();
        initView();
        //查询所有的科室
        queryAllDepart();
    }
    /**
     * 初始化view
     */
    private void initView(){
        ((TextView) findViewById(R.id.tv_title)).setText("发布事务通知");
        mSelectDepartTV = findViewById(R.id.select_depart_tv);
        mTagFlowLayout = findViewById(R.id.flow_layout_view);
        // The listener is empty; the selection is read from getSelectedList only when publishing.
        mTagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
        ((TextView) findViewById(R.id.right_title)).setText("发布");
    }

    /**
     * 监听点击事件
     * @param view
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.right_title:
                publishAffair();
                break;
            case R.id.select_depart_tv:
                //点击改变所属科室
                if(mRespDepartBeans!=null){
                    showPopupWindow(mRespDepartBeans);
                }

                break;
            default:break;
        }
    }

    /**
     * 查询所有的科室
     */
    private void queryAllDepart(){
        ResponseUserBean responseUserBean = SharedUserInfo.getEntity(this);
        // Runs only when a stored user entity exists; its access token authorizes the department
        // request.
        if (responseUserBean != null) {
            String token = responseUserBean.getAccessToken();
            SchoolSubscribe.querySpecialtyOpt(token,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    if(!TextUtils.isEmpty(result)){
                        Type type = new TypeToken<BaseBean<List<RespDepartBean>>>(){}.getType();
                        BaseBean<List<RespDepartBean>> baseBean = mGson.fromJson(result, type);
                        // With a missing or empty list nothing changes: mRespDepartBeans stays
                        // null and the department picker stays inactive. Otherwise the first
                        // department is shown and its teachers are loaded.
                        if(baseBean!=null&&baseBean.getData()!=null&&baseBean.getData().size()>0){
                            mSelectDepartTV.setText(baseBean.getData().get(0).getName());
                            mRespDepartBeans = baseBean.getData();
                            //加载默认科室的老师
                            getTeacherListByDepartId(String.valueOf(baseBean.getData().get(0).getId()));
                        }
                    }

                }

                @Override
                public void onFault(String errorMsg) {
                    // Failure is only logged, leaving the department list null.
                    Log.e("PublishNotiActivity",errorMsg);
                }
            },this,true,"正在加载中..."));
        }

    }

    /**
     * 展示科室选择列表
     */
    private void showPopupWindow(final List<RespDepartBean> respDepartBeans) {
        View view = getLayoutInflater().inflate(R.layout.popup_depart_view, null);
        RecyclerView popupRecyclerView = view.findViewById(R.id.pop_depart_recyclerview);
        //获取手机的像素密度，把240dp的高度转化成px
        float density = getResources().getDisplayMetrics().density;
        // Converts 240dp to pixels, rounding to the nearest pixel: at density 2.0 this is 480.5,
        // truncated to 480; at 1.5 it is 360.5, giving 360.
        int height = (int) (240 * density + 0.5f);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Focusable and outside-touchable together with a background let a tap outside or the back
        // key dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()  {
            @Override
            public void onDismiss() {
                //popup销毁时恢复背景
                setBackgroudDim(1.0f);
            }
        });
        popupRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //解决更新recyclerview的时候闪动的问题
        ((SimpleItemAnimator) popupRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Dims the activity window to half opacity while the popup shows; the dismiss listener
        // above restores full opacity however the popup is closed.
        setBackgroudDim(0.5f);
        // The first opening marks the first department, which matches the one queryAllDepart
        // loaded.
        if(mSelectedDepartBean==null){
            mSelectedDepartBean = respDepartBeans.get(0);
        }
        final DepartAdapter departAdapter = new DepartAdapter(R.layout.item_depart_popup, respDepartBeans,mSelectedDepartBean);
        popupRecyclerView.setAdapter(departAdapter);
        departAdapter.openLoadAnimation();
        departAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            /**
             * 科室选择监听
             * @param adapter
             * @param view
             * @param position
             */
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen department becomes current, its name replaces the label, and its
                // teachers are fetched, replacing the tag list.
                if(mPopupWindow!=null){
                    mPopupWindow.dismiss();
                    mSelectedDepartBean = respDepartBeans.get(position);
                    if(mSelectedDepartBean!=null){
                        mSelectDepartTV.setText(mSelectedDepartBean.getName());
                        getTeacherListByDepartId(String.valueOf(mSelectedDepartBean.getId()));
                    }
                }
            }
        });
        // A new PopupWindow is built on every call and shown at the bottom of root_view.
        mPopupWindow.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }
    /**
     * 设置背景变灰
     */
    private void setBackgroudDim(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha runs from 0 (transparent) to 1 (opaque) and applies to the whole activity
        // window.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 获取老师列表
     * @param depertId
     */
    private void getTeacherListByDepartId(String depertId){
        String token = SharedUserInfo.getToken(this);
        AffairNotiSubscribe.getTeachersByDepartId(token,depertId,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Type type = new TypeToken<BaseBean<List<RespTeacherBean>>>(){}.getType();
                    BaseBean<List<RespTeacherBean>> respBaseBean = mGson.fromJson(result, type);
                    // The new teacher list replaces the previous department's, and a fresh adapter
                    // is built on it so tag positions stay aligned with mAllTeachers.
                    mAllTeachers = respBaseBean.getData();

                    mTagAdapter = new TagAdapter<RespTeacherBean>(mAllTeachers) {
                        @Override
                        public View getView(FlowLayout parent, int position, RespTeacherBean respTeacherBean) {
                            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.view_select_contatct_tv,
                                    mTagFlowLayout, false);
                            tv.setText(respTeacherBean.getName());
                            return tv;
                        }

                        // Selected tags take the selected color and unselected ones the read
                        // color; the super calls keep the adapter's own handling.
                        @Override
                        public void onSelected(int position, View view) {
                            super.onSelected(position, view);
                            TextView textView = (TextView) view;
                            textView.setTextColor(getResources().getColor(R.color.term_selected_color));
                        }

                        @Override
                        public void unSelected(int position, View view) {
                            super.unSelected(position, view);
                            TextView textView = (TextView) view;
                            textView.setTextColor(getResources().getColor(R.color.readed_color));
                        }


                    };
                    mTagFlowLayout.setAdapter(mTagAdapter);

                }

            }

            @Override
            public void onFault(String errorMsg) {
                // Failure is only logged; the previous department's tags stay on screen.
                Log.i("dev_user",errorMsg);
            }
        }));

    }
    /**
     * 发布事务通知
     */
    private void publishAffair() {
        String affairTitle = ((EditText) findViewById(R.id.affair_title_et)).getText().toString().trim();
        String affairContent = ((EditText) findViewById(R.id.affaire_content_et)).getText().toString().trim();
        // Checks run in the order title, content, then teacher selection; the first one that fails
        // shows a toast and stops.
        if (TextUtils.isEmpty(affairTitle)) {
            ToastUtils.getInstance().showShortToastSafe("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(affairContent)) {
            ToastUtils.getInstance().showShortToastSafe("请输入内容");
            return;
        }
        //当前老师列表不能为空
        Set<Integer> ids = mTagFlowLayout.getSelectedList();
        // Sends only when at least one tag is selected; otherwise a toast asks for a department
        // that has teachers.
        if(ids!=null&&ids.size()>=1){
            // The set is copied into a list so its positions can be walked by index in the set's
            // iteration order. The join puts a comma between entries but not after the last:
            // positions {0, 2} with work numbers T01 and T03 give "T01,T03".
            List<Integer> selIds = new ArrayList<>(ids);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i=0;i<selIds.size();i++){
                //拼接选中老师的工号
                stringBuffer.append(mAllTeachers.get(selIds.get(i)).getWorkNumber());
                if(i<selIds.size()-1){
                    stringBuffer.append(",");
                }
            }
            mSelectedTeachers.add(mAllTeachers.get(0));
            if(mSelectedTeachers.size()<1){
                ToastUtils.getInstance().showShortToastSafe("请选择要发送的老师");
                return;
            }
            String token = SharedUserInfo.getToken(this);
            ReqPublishAffaireBean reqPublishAffaireBean = new ReqPublishAffaireBean();
            reqPublishAffaireBean.setContent(affairContent);
            reqPublishAffaireBean.setTitle(affairTitle);
            reqPublishAffaireBean.setWorkNumberList(stringBuffer.toString());
            AffairNotiSubscribe.publishAffairNoti(token,reqPublishAffaireBean,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        BaseBean<Object> publishResult = mGson.fromJson(result, BaseBean.class);
                        // Success requires a parsed body with code 200; then both fields are
                        // emptied and an empty set clears every tag selection so the form can be
                        // reused.
                        if (publishResult != null && publishResult.getCode() == 200) {
                            ToastUtils.getInstance().showShortToastSafe("事务通知发送成功！");
                            ((EditText) findViewById(R.id.affair_title_et)).setText("");
                            ((EditText) findViewById(R.id.affaire_content_et)).setText("");
                            Set<Integer> disableIds = new HashSet<>();
                            mTagAdapter.setSelectedList(disableIds);
                        } else {
                            // Any other code shows the server's message.
                            ToastUtils.getInstance().showShortToastSafe(publishResult.getMessage());

                        }
                    }
                }

                @Override
                public void onFault(String errorMsg) {
                    // A network or server failure shows its error text; the form keeps its input.
                    ToastUtils.getInstance().showShortToastSafe(errorMsg);
                }
            }, this, true, "正在发送中...."));

        }else{
            ToastUtils.getInstance().showShortToastSafe("当前老师列表为空，请选择有教师的系别");
        }

    }

}
