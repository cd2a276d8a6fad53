/*
 * Binds each notification record to one list row, showing its title, formatted send time, an
 * optional sender line and a read or unread state. The quick-adapter base calls convert for each
 * row it shows, passing a reused holder, so every branch must set all the views it styles. The
 * isHasLook flag picks the state, and that one choice changes the text colours, the status icon,
 * the detail button background and the status label together.
 */
package com.privono.teacher.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.RespNotificationBean;
import com.privono.teacher.utils.Utils;

import java.util.List;

public class AffairAdapter extends BaseQuickAdapter<RespNotificationBean, BaseViewHolder> {
    public AffairAdapter(int layoutResId, List<RespNotificationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RespNotificationBean item) {
        // A null item binds nothing, so a reused row keeps whatever the previous item left in it.
        if (item != null) {
            TextView titleTV = helper.getView(R.id.title_tv);
            TextView timeTV = helper.getView(R.id.time_tv);
            ImageView readIV = helper.getView(R.id.read_iv);
            TextView scanTV = helper.getView(R.id.scan_detail_tv);
            TextView departTV = helper.getView(R.id.msg_source_tv);
            TextView readStatusTV = helper.getView(R.id.read_status_tv);

            titleTV.setText(item.getTitle());
            timeTV.setText(Utils.formatTime(item.getSendTime()));
            // An empty or null speciality name hides the sender line with GONE so it takes no
            // space. A non-empty one gets a sender label in front and is made visible again, which
            // a reused row needs.
            if (!TextUtils.isEmpty(item.getSpecialityName())) {
                departTV.setText("发送者：" + item.getSpecialityName());
                departTV.setVisibility(View.VISIBLE);
            } else {
                departTV.setVisibility(View.GONE);
            }
            // Both branches set the same six properties. If one is dropped, a reused row keeps
            // that property from the other state.
            if (item.isHasLook()) {
                titleTV.setTextColor(mContext.getResources().getColor(R.color.readed_color));
                timeTV.setTextColor(mContext.getResources().getColor(R.color.readed_color));
                readIV.setImageResource(R.mipmap.course_read);
                scanTV.setBackgroundResource(R.drawable.shape_lookup_detail_btn_bg);
                departTV.setTextColor(mContext.getResources().getColor(R.color.readed_color));
                readStatusTV.setText("已读");
                readStatusTV.setTextColor(mContext.getResources().getColor(R.color.readed_color));
            } else {
                titleTV.setTextColor(mContext.getResources().getColor(R.color.unread_color));
                timeTV.setTextColor(mContext.getResources().getColor(R.color.unread_color));
                readIV.setImageResource(R.mipmap.course_unread);
                scanTV.setBackgroundResource(R.drawable.shape_unlookup_detail_btn_bg);
                departTV.setTextColor(mContext.getResources().getColor(R.color.unread_color));
                readStatusTV.setText("未读");
                readStatusTV.setTextColor(mContext.getResources().getColor(R.color.unread_color));
            }
        }
    }
}
