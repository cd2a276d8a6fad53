/*
 * Binds department records to a pick list and highlights the row whose id equals the selection
 * given to the constructor.
 */
package com.privono.teacher.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.RespDepartBean;

import java.util.List;

public class DepartAdapter extends BaseQuickAdapter<RespDepartBean, BaseViewHolder> {
    /**
     * Set only in the constructor, so changing the highlight means building a new adapter. It may
     * be null.
     */
    private RespDepartBean mSelectedDepartBean;

    public DepartAdapter(int layoutResId, List<RespDepartBean> data, RespDepartBean selectedDepartBean) {
        super(layoutResId, data);
        mSelectedDepartBean = selectedDepartBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, RespDepartBean item) {
        if (item != null) {
            TextView departNameTV = helper.getView(R.id.depart_name_tv);
            departNameTV.setText(item.getName());
            // A null selection highlights no row. Both branches set the text colour and the
            // background, so a reused row loses any earlier highlight.
            if (null != mSelectedDepartBean && mSelectedDepartBean.getId() == item.getId()) {
                departNameTV.setTextColor(mContext.getResources().getColor(R.color.term_selected_color));
                departNameTV.setBackgroundResource(R.drawable.shape_exam_term_selected_bg);
            } else {
                departNameTV.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
                departNameTV.setBackgroundResource(R.drawable.shape_exam_popup_bg);
            }
        }
    }
}
