package com.privono.teacher.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.RespDepartBean;

import java.util.List;

/**
 * Department picker list. The row whose id matches the bean passed at construction is drawn as
 * selected.
 */
public class DepartAdapter extends BaseQuickAdapter<RespDepartBean, BaseViewHolder> {
    private RespDepartBean mSelectedTermBean;

    public DepartAdapter(int layoutResId, List<RespDepartBean> data, RespDepartBean selectedTermBean) {
        super(layoutResId, data);
        mSelectedTermBean = selectedTermBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, RespDepartBean item) {
        if (item != null) {
            TextView termNameTV = helper.getView(R.id.depart_name_tv);
            termNameTV.setText(item.getName());
            // Selection is compared by getId(), not by object. A null selection leaves every row
            // unselected. Both branches set colour and background because rows are recycled.
            if (null != mSelectedTermBean && mSelectedTermBean.getId() == item.getId()) {
                termNameTV.setTextColor(mContext.getResources().getColor(R.color.term_selected_color));
                termNameTV.setBackgroundResource(R.drawable.shape_exam_term_selected_bg);
            } else {
                termNameTV.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
                termNameTV.setBackgroundResource(R.drawable.shape_exam_popup_bg);
            }
        }
    }
}
