/*
 * Binds a spending-detail row with the item title, the tangbi amount formatted through
 * adapter_score, and a friendly time.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.model.PayBean;

import java.util.List;

/**
 * 消费明细条目：项目、消耗的糖币、时间。
 */
public class PayDetailAdapter extends MultiItemTypeAdapter<PayBean> {

    public PayDetailAdapter(RecyclerView recyclerView, int layoutId, List<PayBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PayBean bean, int position) {
        holder.setText(R.id.tv_title, bean.getTitle());
        // getScore is passed as a format argument to the adapter_score string resource.
        holder.setText(R.id.tv_score, mContext.getString(R.string.adapter_score, bean.getScore()));
        String t = bean.getCreate_time();
        // Seconds are multiplied by 1000 before formatting; an empty create_time shows nothing,
        // and non-numeric text throws.
        holder.setText(R.id.tv_time, StringUtils.isEmpty(t) ? "" : TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(Long.parseLong(t) * 1000, "yyyy-MM-dd HH:mm:ss")));
    }
}
