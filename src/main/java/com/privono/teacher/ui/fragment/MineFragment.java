/*
 * Shows the signed-in user's name and institute on a profile tab and sends each menu row to
 * another screen. initView makes this fragment the click listener for every row, and onClick
 * starts the matching activity. Each onResume re-queries user info with the stored access token.
 * The success callback parses the JSON into mRespUserInfoBean and passes it to bindData, which
 * fills the text views and shows the publish-notification row only for administrative roles. The
 * cached bean is shared state between the query and the click handler. Logout clears the push
 * alias and restarts at the login screen in a fresh task.
 */
package com.privono.teacher.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.privono.teacher.net.netsubscribe.TestNotiSubScribe;
import com.privono.teacher.net.netsubscribe.UserSubscribe;
import com.privono.teacher.ui.activity.CurriculumActivity;
import com.privono.teacher.ui.activity.LoginActivity;
import com.privono.teacher.ui.activity.NewsActivity;
import com.privono.teacher.ui.activity.PersonalInfoActivity;
import com.privono.teacher.ui.activity.PublicMsgActivity;
import com.privono.teacher.ui.activity.PublishNotiActivity;
import com.privono.teacher.ui.activity.SettingsActivity;
import com.privono.teacher.utils.Constants;
import com.privono.teacher.utils.JpushUtils;
import com.privono.teacher.utils.SharedUserInfo;

import java.lang.reflect.Type;

public class MineFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Last user info parsed from a successful query. It stays null until the first success and
     * keeps its old value when a later query fails; while it is null, the user-info row opens
     * nothing.
     */
    private RespUserInfoBean mRespUserInfoBean;

    public MineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, the layout's root layout parameters are not resolved against
        // container; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_mine, null);

        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queried on every resume, so coming back from another screen, such as personal info,
        // refreshes the name, institute and role-dependent row.
        querUserInfo();
    }

    private void initView(View view) {

        // All seven rows share this fragment as listener and are told apart by view id in onClick.
        view.findViewById(R.id.user_info_view).setOnClickListener(this);
        view.findViewById(R.id.my_course_view).setOnClickListener(this);
        view.findViewById(R.id.publish_noti_view).setOnClickListener(this);
        view.findViewById(R.id.public_msg_view).setOnClickListener(this);
        view.findViewById(R.id.my_news_view).setOnClickListener(this);
        view.findViewById(R.id.tv_password_login).setOnClickListener(this);
        view.findViewById(R.id.settings_view).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.my_course_view:
                Intent courseIntent = new Intent(getActivity(), CurriculumActivity.class);
                startActivity(courseIntent);
                break;
            case R.id.my_news_view:
                Intent newsIntent = new Intent(getActivity(), NewsActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.public_msg_view:
                Intent publicIntent = new Intent(getActivity(), PublicMsgActivity.class);
                startActivity(publicIntent);
                break;
            case R.id.publish_noti_view:
                Intent  publishIntent = new Intent(getActivity(), PublishNotiActivity.class);
                startActivity(publishIntent);
                break;
            case R.id.settings_view:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            // cleanAlisa posts an empty alias, and once the server accepts that unbind the stored
            // user info is cleared. NEW_TASK with CLEAR_TASK drops every activity in the task so
            // Back cannot return here, and finish also ends the host.
            case R.id.tv_password_login:
                JpushUtils.newInstance(mContext).cleanAlisa();
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                getActivity().finish();
                break;
            case R.id.user_info_view:

                // Skipped until a query has filled the bean, so taps before the first success do
                // nothing.
                if(mRespUserInfoBean != null){
                    Intent userInfoIntent = new Intent(getActivity(), PersonalInfoActivity.class);
                    userInfoIntent.putExtra(Constants.USER_INFO_KEY, mRespUserInfoBean);
                    startActivity(userInfoIntent);
                }
                break;
            default:break;
        }

    }

    /**
     * 查询用户信息
     **/
    private void querUserInfo() {

        //1、token也就是accessToken获取
        ResponseUserBean responseUserBean = SharedUserInfo.getEntity(getActivity());//用户信息的实体类bean对象
        // With no stored user entity no request is made and the views keep their layout text. The
        // response is a BaseBean envelope whose data part becomes the cached bean.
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

                // Failures are ignored, so the screen and mRespUserInfoBean keep whatever the last
                // success set.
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
        // The publish-notification row is shown only when the role list contains 1 (super
        // administrator) or 2 (department leader); for example, a list holding only 3 hides it.
        // The row is looked up through the activity's view tree, not through getView().
        if(respUserInfoBean.getRoleIdList().contains(Constants.ROLE_SUPER_ADMINISTRATOR) ||
                respUserInfoBean.getRoleIdList().contains(Constants.ROLE_DEPARTMENT_LEADER)){
            getActivity().findViewById(R.id.publish_noti_view).setVisibility(View.VISIBLE);
        }
        else {
            getActivity().findViewById(R.id.publish_noti_view).setVisibility(View.GONE);
        }

    }

    /**
     * 测试定时任务
     */
    private void testSchedulen() {
        // Calls TestNotiSubScribe.testSchedulenNotification with the stored token and logs either
        // outcome under the tag scheduletest.
        String token = SharedUserInfo.getToken(getActivity());

        TestNotiSubScribe.testSchedulenNotification(token, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("scheduletest",result);
            }

            @Override
            public void onFault(String errorMsg) {
                Log.i("scheduletest", errorMsg);
            }
        }));


    }
}
