/*
 * Binds each notification record to a row showing its title and formatted creation time. There is
 * no read or unread styling, so a reused row only needs these two texts set.
 */
package com.privono.teacher.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.RespNotificationBean;
import com.privono.teacher.utils.Utils;

import java.util.List;

public class PublicInfoAdapter extends BaseQuickAdapter<RespNotificationBean, BaseViewHolder> {
    public PublicInfoAdapter(int layoutResId, List<RespNotificationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RespNotificationBean item) {
        if (item != null) {
            TextView titleTV = helper.getView(R.id.title_tv);
            TextView timeTV = helper.getView(R.id.time_tv);

            titleTV.setText(item.getTitle());
            // Reads createTime rather than sendTime, formatted by Utils.formatTime.
            timeTV.setText(Utils.formatTime(item.getCreateTime()));
        }
    }
}
