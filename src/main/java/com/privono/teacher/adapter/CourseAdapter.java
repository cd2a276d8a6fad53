/*
 * Binds each notification record to a list row with its title, formatted send time and read
 * status. convert runs on a reused holder for each row. isHasLook picks between read and unread
 * styling, which changes the text colours, the status icon, the detail button background and the
 * status label as one set.
 */
package com.privono.teacher.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.RespNotificationBean;
import com.privono.teacher.utils.Utils;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter<RespNotificationBean, BaseViewHolder> {
    public CourseAdapter(int layoutResId, List<RespNotificationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RespNotificationBean item) {
        // A null item leaves the row as it was, including the styling from the item it last
        // showed.
        if (item != null) {
            TextView titleTV = helper.getView(R.id.title_tv);
            TextView timeTV = helper.getView(R.id.time_tv);
            ImageView readIV = helper.getView(R.id.read_iv);
            TextView scanTV = helper.getView(R.id.scan_detail_tv);
            TextView readStatusTV = helper.getView(R.id.read_status_tv);

            titleTV.setText(item.getTitle());
            // Utils.formatTime turns the raw send time into display text, and the format is
            // decided there.
            timeTV.setText(Utils.formatTime(item.getSendTime()));
            // Each branch sets all five styled properties, so a reused row never mixes the read
            // look with the unread look.
            if (item.isHasLook()) {
                titleTV.setTextColor(mContext.getResources().getColor(R.color.readed_color));
                timeTV.setTextColor(mContext.getResources().getColor(R.color.readed_color));
                readIV.setImageResource(R.mipmap.course_read);
                scanTV.setBackgroundResource(R.drawable.shape_lookup_detail_btn_bg);
                readStatusTV.setTextColor(mContext.getResources().getColor(R.color.readed_color));
                readStatusTV.setText("已读");
            } else {
                titleTV.setTextColor(mContext.getResources().getColor(R.color.unread_color));
                timeTV.setTextColor(mContext.getResources().getColor(R.color.unread_color));
                readIV.setImageResource(R.mipmap.course_unread);
                scanTV.setBackgroundResource(R.drawable.shape_unlookup_detail_btn_bg);
                readStatusTV.setTextColor(mContext.getResources().getColor(R.color.unread_color));
                readStatusTV.setText("未读");
            }
        }
    }
}
