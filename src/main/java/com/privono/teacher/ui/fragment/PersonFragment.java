/*
 * Runs the same user-info query and binding as the profile tab, on the activity_personal_info
 * layout, with only the logout control wired. Each onResume reads the stored access token and
 * requests user info. The success callback parses the BaseBean envelope with Gson and binds the
 * name, the institute and the visibility of the publish row. Logout clears the push alias and
 * restarts at login in a new task.
 */
package com.privono.teacher.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.response.RespUserInfoBean;
import com.privono.teacher.bean.response.ResponseUserBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.UserSubscribe;
import com.privono.teacher.ui.activity.LoginActivity;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.JpushUtils;
import com.privono.teacher.utils.SharedUserInfo;

import java.lang.reflect.Type;

/**
 * 个人信息页面
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Last parsed user info, written only by the success callback and then handed straight to
     * bindData.
     */
    private RespUserInfoBean mRespUserInfoBean;

    public PersonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain tv_password_login, user_name_tv and user_depart_tv for the
        // lookups in initView and bindData to find views.
        View view = inflater.inflate(R.layout.activity_personal_info, null);
        initView(view);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Queried on every resume, so the shown name and institute follow the latest server data.
        querUserInfo();
    }

    private void initView(View view) {

        view.findViewById(R.id.tv_password_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Posting the empty alias starts the unbind report, after whose success the stored
            // user info is cleared. The flags empty the task before login opens, and finish ends
            // the host activity too.
            case R.id.tv_password_login:
                JpushUtils.newInstance(mContext).cleanAlisa();
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                getActivity().finish();
                break;
        }
    }

    /**
     * 查询用户信息
     **/
    private void querUserInfo() {

        //1、token也就是accessToken获取
        ResponseUserBean responseUserBean = SharedUserInfo.getEntity(getActivity());//用户信息的实体类bean对象
        // Without a stored entity nothing is requested and the views keep their layout text.
        if (responseUserBean != null) {//不为空
            String token = responseUserBean.getAccessToken();
            //2、query查询用户信息
            UserSubscribe.queryUserInfo(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    // A fragment that has left its activity has no screen to bind to.
                    if (getView() == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(result)) {
                        Type objectType = new TypeToken<BaseBean<RespUserInfoBean>>() {
                        }.getType();
                        BaseBean<RespUserInfoBean> userInfoBaseBean = mGson.fromJson(result, objectType);
                        if (userInfoBaseBean != null) {

                            mRespUserInfoBean = userInfoBaseBean.getData();
                            bindData(mRespUserInfoBean);
                        }

                    }
                }

                // Failures are ignored and leave the last bound values in place.
                @Override
                public void onFault(String errorMsg) {

                }
            }, getActivity(), true, "正在获取用户信息"));
        }
    }

    /**
     * 绑定用户信息
     * @param respUserInfoBean
     */
    private void bindData(RespUserInfoBean respUserInfoBean) {

        ((TextView) this.getView().findViewById(R.id.user_name_tv)).setText(respUserInfoBean.getName());
        ((TextView) this.getView().findViewById(R.id.user_depart_tv)).setText(respUserInfoBean.getInstituteName());
        // The row is visible only when the role list contains id 1 or 2; any other mix, such as
        // only 3, hides it.
        if(respUserInfoBean.getRoleIdList().contains(Constants.ROLE_SUPER_ADMINISTRATOR) ||
                respUserInfoBean.getRoleIdList().contains(Constants.ROLE_DEPARTMENT_LEADER))
            getActivity().findViewById(R.id.publish_noti_view).setVisibility(View.VISIBLE);
        else
            getActivity().findViewById(R.id.publish_noti_view).setVisibility(View.GONE);

    }

}
