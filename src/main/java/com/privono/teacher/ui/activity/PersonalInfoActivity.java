/*
 * Shows the signed-in teacher's profile from a user bean passed in the intent. It leads to
 * password change, to profile editing through startActivityForResult, and to logout. Results from
 * the edit screen update both the shown fields and the cached bean, so a later edit or password
 * change starts from the new values.
 */
package com.privono.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privono.teacher.R;
import com.privono.teacher.bean.request.ReqEditUserInfoBean;
import com.privono.teacher.bean.response.RespUserInfoBean;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.JpushUtils;

import java.io.Serializable;

public class PersonalInfoActivity extends BaseActivity{
    /**
     * Pairs the edit launch with its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;

    /**
     * Profile passed in by the caller; it is null when the extra is missing or of another type.
     */
    private RespUserInfoBean mRespUserInfoBean;
    private TextView mDepartTV;
    private TextView mTeacherTitleTV;
    private TextView mPhoneTV;

    private TextView identityTV;
    private TextView partyPostTitleTV;
    private TextView learningPluralizeTV;
    private TextView affiliatedPartyBranchTV;
    private TextView administrativPostTV;
    private TextView tradeUnionDutiesTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        initView();
    }

    private void initView() {
        TextView titleTV = findViewById(R.id.tv_title);
        titleTV.setText(getResources().getText(R.string.my_persoanl_info_title));

        Serializable serializable = getIntent().getSerializableExtra(Constants.USER_INFO_KEY);
        // Fields are filled only when a RespUserInfoBean was passed. The three editable text views
        // are bound only in this branch, and onActivityResult writes to them later.
        if(serializable!=null && serializable instanceof RespUserInfoBean){
            mRespUserInfoBean = (RespUserInfoBean) serializable;
            TextView workNumberTV = findViewById(R.id.work_number_tv);
            workNumberTV.setText(mRespUserInfoBean.getWorkNumber());
            TextView userNameTV = findViewById(R.id.user_name_tv);
            userNameTV.setText(mRespUserInfoBean.getName());
            TextView sexTV = findViewById(R.id.sex_tv);
            sexTV.setText(mRespUserInfoBean.getGenderName());
            mDepartTV = findViewById(R.id.user_depart_tv);
            mDepartTV.setText(mRespUserInfoBean.getSpecialityName());

            mTeacherTitleTV = findViewById(R.id.positional_title_tv);
            mTeacherTitleTV.setText(mRespUserInfoBean.getPositionalTitleName());

            mPhoneTV = findViewById(R.id.phone_number_tv);
            // The phone is stored as a number, so it is converted to text for display.
            mPhoneTV.setText(String.valueOf(mRespUserInfoBean.getPhone()));

        }



        TextView editTV = findViewById(R.id.right_title);
        editTV.setVisibility(View.VISIBLE);
        editTV.setText("编辑");
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.modify_ps_view:
                // Password change opens only when a work number is known, because ModifyPSActivity
                // binds its fields only when one is given.
                if(mRespUserInfoBean!=null && !TextUtils.isEmpty(mRespUserInfoBean.getWorkNumber())){
                    Intent modifyPsIntent = new Intent(this,ModifyPSActivity.class);
                    modifyPsIntent.putExtra(Constants.USER_WORK_NUMBER_KEY,mRespUserInfoBean.getWorkNumber());
                    startActivity(modifyPsIntent);
                }
                break;
            case R.id.right_title:
                Intent editIntent = new Intent(this, EditUserInfoActivity.class);
                // The current bean is sent to the edit screen, which may receive null if none was
                // passed in.
                editIntent.putExtra(Constants.USER_INFO_KEY,mRespUserInfoBean);
                startActivityForResult(editIntent,REQUEST_CODE);
                break;

            case R.id.tv_password_login:
                //登出，需删除别名
                JpushUtils.newInstance(mContext).cleanAlisa();
                Intent loginIntent = new Intent(this, LoginActivity.class);
                // Clears the task so back cannot return to signed-in screens; finish also closes
                // this one.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only results from the edit launch that carry the edit result code; any other
        // code, such as a cancel, changes nothing.
        if(requestCode==REQUEST_CODE && resultCode==Constants.EDIT_USER_INF_RESULT_CODE ){
            Serializable serializable = data.getSerializableExtra(Constants.EDIT_USER_INFO_RESULT_KEY);
            if(serializable instanceof ReqEditUserInfoBean){
                ReqEditUserInfoBean reqEditUserInfoBean = (ReqEditUserInfoBean)serializable;
                if(reqEditUserInfoBean!=null){
                    // The shown text and the cached bean are updated together. Without the bean
                    // update, the next edit or password change would start from the old values.
                    mDepartTV.setText(reqEditUserInfoBean.getDepartTitle());
                    mTeacherTitleTV.setText(reqEditUserInfoBean.getTeacherTitle());
                    mPhoneTV.setText(reqEditUserInfoBean.getPhone());

                    // The phone comes back as text and is parsed to a long for the bean; a value
                    // such as "13800000000" becomes 13800000000L.
                    mRespUserInfoBean.setPhone(Long.valueOf(reqEditUserInfoBean.getPhone()));
                    mRespUserInfoBean.setSpecialityId(reqEditUserInfoBean.getSpecialityId());
                    mRespUserInfoBean.setSpecialityName(reqEditUserInfoBean.getDepartTitle());
                    mRespUserInfoBean.setPositionalTitle(reqEditUserInfoBean.getPositionalTitle());
                    mRespUserInfoBean.setPositionalTitleName(reqEditUserInfoBean.getTeacherTitle());
                    mRespUserInfoBean.setPhone(Long.valueOf(reqEditUserInfoBean.getPhone()));
                }

            }


        }
    }

}
