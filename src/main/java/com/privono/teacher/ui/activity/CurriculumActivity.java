/*
 * Shows a teacher's timetable for one term and lets the user move a week back or forward. On
 * creation it fetches the terms and takes the first term's id. It then asks for the schedule on
 * today's date; each later request sends the date in handleTime, which the week buttons move by
 * seven days. Each schedule reply becomes a list of MySubject items, one per course with a
 * non-empty section, which is handed to the TimetableView together with the week the reply
 * reports. The week buttons are marked not clickable at start and are made clickable again once a
 * schedule reply or failure arrives.
 */
package com.privono.teacher.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.privono.teacher.R;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.MySubject;
import com.privono.teacher.bean.response.ResTermBean;
import com.privono.teacher.bean.response.RespTableDayBean;
import com.privono.teacher.bean.response.RespTableItemBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.net.netsubscribe.CurriculumSechduSubscribe;
import com.privono.teacher.net.netsubscribe.SchoolSubscribe;
import com.privono.teacher.statusbar.StatusBarUtil;
import com.privono.teacher.utils.SharedUserInfo;
import com.privono.teacher.utils.ToastUtils;
import com.privono.teacher.utils.Utils;
import com.zhuangfei.timetable.TimetableView;
import com.zhuangfei.timetable.listener.ISchedule;
import com.zhuangfei.timetable.model.Schedule;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CurriculumActivity extends BaseActivity {

    /**
     * Seven days in milliseconds: 60*60*1000*24*7 = 604,800,000. This fits in an int, so the int
     * product does not overflow before it is widened to long.
     */
    private static final long PER_WEEK_TIME = 60 * 60 * 1000 *24 *7;

    private TextView mTitleTextView;
    private TimetableView mTimetableView;
    /**
     * Week of term from the latest schedule reply. It is 0 until the first reply arrives, and the
     * previous button tests it against 1.
     */
    private int currentWeek;
    private TextView mPreviousWeekTV;
    private TextView mNextWeekTV;
    /**
     * Epoch milliseconds of the date whose schedule is requested. queryTerm sets it to the current
     * time, and each week button moves it by PER_WEEK_TIME before sending.
     */
    private long handleTime;
    /**
     * Week reported by the first schedule reply, treated as the present week. It is set only while
     * it is still 0, so later replies never change it.
     */
    private int thisWeekIndex;
    /**
     * Id of the first term returned by queryTerm, reused by every week-button request.
     */
    private int termId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_color));
        mTitleTextView = findViewById(R.id.tv_title);
        mTitleTextView.setText(getResources().getText(R.string.my_curriculum));
        mPreviousWeekTV = findViewById(R.id.previous_textview);
        // Both week buttons stay not clickable until a schedule request has finished, since termId
        // and handleTime are only set by the term reply.
        mPreviousWeekTV.setClickable(false);
        mNextWeekTV = findViewById(R.id.next_textview);
        mNextWeekTV.setClickable(false);


        // Only starts the term request; its success chains the first schedule request for today.
        queryTerm();

        initTimetableView();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.next_textview:
                // Moves forward one week with no upper bound checked here. The server's reply
                // decides which week is then shown.
                handleTime += PER_WEEK_TIME;

                getCurriculumScheduel(termId, Utils.formatTimeByYearMonthDay(String.valueOf(handleTime)));
                break;
            case R.id.previous_textview:
                // Going back stops at week 1, judged by currentWeek from the last reply. In that
                // case handleTime is left unchanged and nothing is sent.
                if(currentWeek == 1){
                    ToastUtils.getInstance().showShortToastSafe("当前已经是第一周");
                    return;
                }

                handleTime -= PER_WEEK_TIME;

                getCurriculumScheduel(termId, Utils.formatTimeByYearMonthDay(String.valueOf(handleTime)));
                break;
            default:
                break;
        }
    }


    /*初始化课程表*/
    private void initTimetableView() {

        mTimetableView = findViewById(R.id.id_timetableView);
        //设置GUI点击事件
        mTimetableView.callback(new ISchedule.OnItemClickListener() {
            @Override
            public void onItemClick(View v, List<Schedule> scheduleList) {
                // For a tapped cell only the first schedule is shown, as its name and room joined
                // by "@".
                if(scheduleList != null && scheduleList.size() > 0){
                    Schedule schedule= scheduleList.get(0);
                    if(schedule != null   ){
                        String showMsg =  schedule.getName()+ "@" + schedule.getRoom();
                        ToastUtils.getInstance().showShortToastSafe(showMsg);
                    }
                }

            }
        });
    }


    /**
     * Requests the courses for date in the given term. On success it rebuilds the whole subject
     * list and replaces the timetable's source, so nothing from an earlier week is kept.
     */
    private void getCurriculumScheduel(int termId, String date) {
        String accessToken = SharedUserInfo.getToken(CurriculumActivity.this);

        CurriculumSechduSubscribe.getCurrriculumSchedule(accessToken,date, termId
                , new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    Type type = new TypeToken<BaseBean<List<RespTableDayBean>>>() {
                    }.getType();
                    BaseBean<List<RespTableDayBean>> baseBean = mGson.fromJson(data, type);

                    if (baseBean != null) {

                        List<MySubject> subjects = new ArrayList<>();


                        if(baseBean.getData() !=null  && baseBean.getData().size()>0){

                            // Both the title and currentWeek come from the first day entry's
                            // weekOfTerm. Example: if the first reply is week 5, thisWeekIndex
                            // becomes 5. After Next, a week 6 reply sets currentWeek to 6 while
                            // thisWeekIndex stays 5.
                            mTitleTextView.setText(getResources().getText(R.string.my_curriculum)+"(第"+baseBean.getData().get(0).getWeekOfTerm()+"周)");
                            currentWeek = baseBean.getData().get(0).getWeekOfTerm();
                            if(thisWeekIndex == 0){
                                thisWeekIndex = currentWeek;
                            }
                        }

                        // Builds one MySubject per course per day entry. A day whose course list
                        // is null adds nothing.
                        for(int i=0;baseBean.getData() != null && i<baseBean.getData().size();i++)
                        {
                            List<RespTableItemBean> respTableItemBeans = baseBean.getData().get(i).getCourseList();
                            if(respTableItemBeans == null){
                                continue;
                            }

                            for(int j=0;j<respTableItemBeans.size();j++)
                            {
                                MySubject subject = new MySubject();
                                RespTableDayBean respTableDayBean = baseBean.getData().get(i);
                                RespTableItemBean respTableItemBean = respTableItemBeans.get(j);
                                subject.setDay(respTableDayBean.getDay());


                                subject.setName(respTableItemBean.getCousreName());

                                subject.setRoom(respTableItemBean.getStudyPlace());
                                subject.setColorRandom(-1);

                                String timeSection = respTableItemBean.getSection();

                                // A course without a section is dropped, even though it is already
                                // half filled, because its start and step come from the section.
                                if(TextUtils.isEmpty(timeSection)){
                                    continue;
                                }

                                // A section is a string of two-digit period numbers: the first
                                // is the start and their count the step. Example: "0304" gives
                                // start 3 and step 2, "0910" start 9 and step 2, "01" start 1
                                // and step 1.
                                subject.setStart(Integer.parseInt(timeSection.substring(0, 2)));
                                subject.setStep(timeSection.length() / 2);
                                // Each subject carries a one-element week list holding only its
                                // day entry's week, so the timetable shows it for that week alone.
                                List<Integer> weekList = Arrays.asList(respTableDayBean.getWeekOfTerm());

                                subject.setWeekList(weekList);
                                subjects.add(subject);

                            }
                        }
                        // The buttons are re-enabled after any successful reply, including one
                        // with no courses.
                        mPreviousWeekTV.setClickable(true);
                        mNextWeekTV.setClickable(true);
                        // If the reply is for the present week, the view simply takes it as its
                        // current week. Otherwise the view is forced to currentWeek and redrawn.
                        // Its date header is then updated, and the date listener is given both the
                        // present and the shown week.
                        if(currentWeek == thisWeekIndex){
                            mTimetableView.source(subjects).curWeek(thisWeekIndex).showView();
                        }else{
                            //强制设置周次
                            mTimetableView.changeWeekForce(currentWeek);
                            mTimetableView.source(subjects).showView();
                            mTimetableView.updateDateView();
                            mTimetableView.onDateBuildListener().onUpdateDate(thisWeekIndex,currentWeek);
                            //只更新周次
                            mTimetableView.changeWeekOnly(currentWeek);

                        }

                    }
                }

            }

            @Override
            public void onFault(String errorMsg) {
                // A failure also re-enables the buttons. handleTime keeps the week it was already
                // moved to, so the next tap moves on from there.
                mPreviousWeekTV.setClickable(true);
                mNextWeekTV.setClickable(true);
                ToastUtils.getInstance().showShortToastSafe(errorMsg);
            }
        }, mContext, true, "正在加载中......"));
    }

    /**
     * Fetches the terms and uses the first one returned. Only then are termId and handleTime set
     * and the first schedule requested; an empty list just shows a toast and no schedule is
     * loaded.
     */
    private void queryTerm() {
        String accessToken = SharedUserInfo.getToken(mContext);
        SchoolSubscribe.queryTermOpt(accessToken, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    Type type = new TypeToken<BaseBean<List<ResTermBean>>>() {
                    }.getType();
                    BaseBean<List<ResTermBean>> baseBean = mGson.fromJson(data, type);
                    List<ResTermBean> resTermBeans = baseBean.getData();
                    if(resTermBeans!=null && resTermBeans.size()>0){
                        termId = resTermBeans.get(0).getId();
                        handleTime = System.currentTimeMillis();
                        getCurriculumScheduel(resTermBeans.get(0).getId(), Utils.formatTimeByYearMonthDay(String.valueOf(handleTime)));
                    }else {
                        ToastUtils.getInstance().showShortToastSafe("数据加载错误");
                    }

                }
            }

            @Override
            public void onFault(String errorMsg) {
                ToastUtils.getInstance().showShortToastSafe("错误信息:" + errorMsg);
            }
        }, mContext, true, "正在加载中......"));
    }

}
