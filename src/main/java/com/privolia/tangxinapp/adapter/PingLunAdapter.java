/*
 * Binds a ListView row of a video-service review with reviewer name, a star rating from getStar,
 * and the review text.
 */
package com.privolia.tangxinapp.adapter;

import android.content.Context;
import android.widget.RatingBar;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.model.PingLunBean;

import java.util.List;

/**
 * 视频服务评价列表（ListView）：评价人、星级、内容。
 */
public class PingLunAdapter extends CommonAdapter<PingLunBean> {

    public PingLunAdapter(Context context, int layoutId, List<PingLunBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PingLunBean bean, int position) {
        // The RatingBar cast below assumes rb_star in the layout is a RatingBar.
        holder.setText(R.id.tv_name, bean.getUsername());
        ((RatingBar) holder.getView(R.id.rb_star)).setRating(bean.getStar());
        holder.setText(R.id.tv_content, bean.getDescription());
    }
}
