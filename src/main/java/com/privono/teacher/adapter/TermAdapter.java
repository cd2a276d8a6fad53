/*
 * Binds term records to a pick list. It highlights the row whose id matches the selection given at
 * construction and gives every other row the plain colour and background.
 */
package com.privono.teacher.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.ResTermBean;

import java.util.List;

public class TermAdapter extends BaseQuickAdapter<ResTermBean, BaseViewHolder> {
    /**
     * Set once in the constructor, so a changed selection needs a new adapter. It may be null.
     */
    private ResTermBean mSelectedTermBean;

    public TermAdapter(int layoutResId, List<ResTermBean> data, ResTermBean selectedTermBean) {
        super(layoutResId, data);
        mSelectedTermBean = selectedTermBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResTermBean item) {
        // A null item skips binding, so the reused row keeps its previous name and styling.
        if (item != null) {
            TextView termNameTV = helper.getView(R.id.term_name_tv);
            termNameTV.setText(item.getName());
            // Compared by getId(). A null selection matches no row. Both branches set colour and
            // background because rows are recycled.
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
