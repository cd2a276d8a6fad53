/*
 * Binds each detail record to a row with classroom, invigilation time and content text. Each
 * labelled line is a spannable string whose label prefix is tinted grey while the value after it
 * keeps the view's default colour. The time still comes from getStudyTime, the same field used by
 * the course detail rows.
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
import com.privono.teacher.bean.response.RespDetailBean;

import java.util.List;

public class ExamDetailAdapter extends BaseQuickAdapter<RespDetailBean, BaseViewHolder> {
    public ExamDetailAdapter(int layoutResId, List<RespDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RespDetailBean item) {
        if (item != null) {
            TextView classroomTV = helper.getView(R.id.classroom_tv);
            TextView teachingTimeTV = helper.getView(R.id.teaching_time_tv);
            TextView titleTV = helper.getView(R.id.title_tv);

            // The span ends at index 3, the length of the classroom label. The value that follows
            // is not tinted, and a null place concatenates as the text null.
            SpannableString spannableClassroomString = new SpannableString("教室：" + item.getStudyPlace());
            ForegroundColorSpan classroomColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            spannableClassroomString.setSpan(classroomColorSpan, 0, 3
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            classroomTV.setText(spannableClassroomString);

            // The span ends at index 5, the length of this five-character label. If the label's
            // text changes, the end index must change with it.
            SpannableString spannableTeachingTimeString = new SpannableString("监考时间：" + item.getStudyTime());
            ForegroundColorSpan teachingTimeColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            spannableTeachingTimeString.setSpan(teachingTimeColorSpan, 0, 5
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            teachingTimeTV.setText(spannableTeachingTimeString);

            titleTV.setText(item.getContent());
        }
    }
}
