/*
 * Binds each exam summary record to a row with classroom, invigilation date, content and exam
 * status. All three labelled lines are built the same way: a spannable string whose label prefix
 * is tinted grey, with the value left in the view's own colour. The place, date and status name
 * come from the summary record rather than from the detail record used by the other detail
 * adapters.
 */
package com.privono.teacher.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.ExamInfoSummaryBean;

import java.util.List;

public class ExamInfoSummaryAdapter extends BaseQuickAdapter<ExamInfoSummaryBean, BaseViewHolder> {
    public ExamInfoSummaryAdapter(int layoutResId, List<ExamInfoSummaryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamInfoSummaryBean item) {
        if (item != null) {
            TextView classroomTV = helper.getView(R.id.classroom_tv);
            TextView teachingTimeTV = helper.getView(R.id.teaching_time_tv);
            TextView titleTV = helper.getView(R.id.title_tv);
            // The span covers indices 0 to 3, the three-character label only. A null place would
            // appear as the text null after the label.
            SpannableString spannableClassroomString = new SpannableString("教室：" +item.getExamPlace());
            ForegroundColorSpan classroomColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            spannableClassroomString.setSpan(classroomColorSpan, 0, 3
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            classroomTV.setText(spannableClassroomString);

            // Index 5 is the length of this label. Changing its text means updating that number,
            // or the grey either cuts into the label or runs into the date.
            SpannableString spannableTeachingTimeString = new SpannableString("监考时间："+item.getExamDate());
            ForegroundColorSpan teachingTimeColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            spannableTeachingTimeString.setSpan(teachingTimeColorSpan, 0, 5
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            teachingTimeTV.setText(spannableTeachingTimeString);

            titleTV.setText(item.getContent());

            TextView examStatusTV = helper.getView(R.id.exma_status_tv);
            // This label is three characters, so the span ends at 3 like the classroom line. The
            // status view is looked up here rather than with the other views, and the order makes
            // no difference.
            SpannableString spannableExamStatusString = new SpannableString("状态："+item.getExamStatusName());
            ForegroundColorSpan examStatusColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            spannableExamStatusString.setSpan(examStatusColorSpan, 0, 3
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            examStatusTV.setText(spannableExamStatusString);
        }
    }
}
