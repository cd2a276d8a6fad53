/*
 * Binds teacher-title options to a pick list. It highlights the row whose value equals the
 * selection given to the constructor, and styles all other rows plainly.
 */
package com.privono.teacher.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.ResTeacherTitleBean;

import java.util.List;

public class TeacherTitleDapter extends BaseQuickAdapter<ResTeacherTitleBean, BaseViewHolder> {
    /**
     * Assigned only in the constructor, so a new selection needs a new adapter. It may be null.
     */
    private ResTeacherTitleBean mSelectedTeacherTitleBean;

    public TeacherTitleDapter(int layoutResId, List<ResTeacherTitleBean> data, ResTeacherTitleBean selectedTeacherTitleBean) {
        super(layoutResId, data);
        mSelectedTeacherTitleBean = selectedTeacherTitleBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResTeacherTitleBean item) {
        // No null check here: an item must be non-null, because getLabel and getValue are called
        // on it directly.
        TextView teacherTitleTV = helper.getView(R.id.teacher_title_tv);

        teacherTitleTV.setText(item.getLabel());
        // Matches by value with equals, called on the selection's value, rather than by object
        // identity. A null selection leaves every row plain.
        if (null != mSelectedTeacherTitleBean && mSelectedTeacherTitleBean.getValue().equals(item.getValue())) {
            teacherTitleTV.setTextColor(mContext.getResources().getColor(R.color.term_selected_color));
            teacherTitleTV.setBackgroundResource(R.drawable.shape_exam_term_selected_bg);
        } else {
            teacherTitleTV.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
            teacherTitleTV.setBackgroundResource(R.drawable.shape_exam_popup_bg);
        }
    }
}
