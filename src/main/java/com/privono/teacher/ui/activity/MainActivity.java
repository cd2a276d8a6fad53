package com.privono.teacher.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.response.RespMsgNum;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.NotiSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.ui.fragment.AffairFragment;
import com.privono.teacher.ui.fragment.CourseFragment;
import com.privono.teacher.ui.fragment.ExamFragment;
import com.privono.teacher.ui.fragment.MineFragment;
import com.privono.teacher.utils.SharedUserInfo;

import java.lang.reflect.Type;

/**
 * The four tabs: course, exam, affair and mine. All fragments stay added and are shown or hidden,
 * so their broadcast receivers keep working.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    private static final String[] FRAGMENT_TAGS = {"course", "exam", "affair", "mine"};

    private final Gson mGson = new Gson();
    private final Fragment[] mFragments = new Fragment[4];
    private TextView[] mTabLabels;
    private TextView mCourseNumTV;
    private TextView mExamNumTV;
    private TextView mAffairNumTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));

        mTabLabels = new TextView[]{findViewById(R.id.tab_course_tv), findViewById(R.id.tab_exam_tv),
                findViewById(R.id.tab_affair_tv), findViewById(R.id.tab_mine_tv)};
        mCourseNumTV = findViewById(R.id.course_num_tv);
        mExamNumTV = findViewById(R.id.exam_num_tv);
        mAffairNumTV = findViewById(R.id.affair_num_tv);

        // Fragments restored after a re-creation are found by tag; the others are added once.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = fm.findFragmentByTag(FRAGMENT_TAGS[i]);
            if (mFragments[i] == null) {
                mFragments[i] = newFragment(i);
                ft.add(R.id.main_container, mFragments[i], FRAGMENT_TAGS[i]);
            }
        }
        ft.commit();
        selectTab(0);
        getUnreadMsgNum();
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new CourseFragment();
            case 1:
                return new ExamFragment();
            case 2:
                return new AffairFragment();
            default:
                return new MineFragment();
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                ft.show(mFragments[i]);
            } else {
                ft.hide(mFragments[i]);
            }
            mTabLabels[i].setTextColor(getResources().getColor(
                    i == index ? R.color.term_selected_color : R.color.item_title_color));
        }
        ft.commit();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_course_view:
                selectTab(0);
                break;
            case R.id.tab_exam_view:
                selectTab(1);
                break;
            case R.id.tab_affair_view:
                selectTab(2);
                break;
            case R.id.tab_mine_view:
                selectTab(3);
                break;
        }
    }

    /**
     * 获取各标签的未读消息数量
     */
    public void getUnreadMsgNum() {
        NotiSubscribe.unreadMsgNum(SharedUserInfo.getToken(this), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Type dataType = new TypeToken<BaseBean<RespMsgNum>>() {
                }.getType();
                BaseBean<RespMsgNum> baseBean = mGson.fromJson(result, dataType);
                RespMsgNum msgNum = baseBean.getData();
                showNum(mCourseNumTV, msgNum.getCurriculaNoLookNum());
                showNum(mExamNumTV, msgNum.getExamNoLookNum());
                showNum(mAffairNumTV, msgNum.getTransactionNoLookNum());
            }

            @Override
            public void onFault(String errorMsg) {
                Log.d(TAG, "unreadMsgNum: " + errorMsg);
            }
        }));
    }

    private void showNum(TextView numTV, int num) {
        numTV.setText(num > 99 ? "99+" : String.valueOf(num));
        numTV.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }
}
