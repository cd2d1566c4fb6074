/*
 * Binds a recharge package grid cell with tangbi and price, and highlights the cell whose position
 * equals the index set through setIndex.
 */
package com.privolia.tangxinapp.adapter;

import android.content.Context;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.model.RechargeBean;

import java.util.List;

/**
 * 充值套餐网格（GridView）：糖币数与价格，setIndex 选中的一格高亮，初始无选中。
 */
public class RechargeAdapter extends CommonAdapter<RechargeBean> {
    /**
     * -1 matches no position, so no cell is highlighted until setIndex is called.
     */
    private int index = -1;

    public RechargeAdapter(Context context, int layoutId, List<RechargeBean> datas) {
        super(context, layoutId, datas);
    }

    public void setIndex(int index) {
        this.index = index;
        // Redraws every cell, so the old highlight is cleared and the new one painted.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, RechargeBean bean, int position) {
        holder.setText(R.id.tv_score, mContext.getString(R.string.adapter_score, bean.getScore()));
        holder.setText(R.id.tv_price, mContext.getString(R.string.adapter_price, bean.getPrice()));
        // Every cell sets its background on each bind, which keeps recycled views from carrying
        // over a stale highlight.
        holder.itemView.setBackgroundResource(position == index ? R.color.adapter_selected : R.color.adapter_white);
    }
}
