package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.model.WithdrawBean;

import java.util.List;

/**
 * 充值记录条目：到账糖币、支付金额、时间。
 */
public class RechargeRecordAdapter extends MultiItemTypeAdapter<WithdrawBean> {

    public RechargeRecordAdapter(RecyclerView recyclerView, int layoutId, List<WithdrawBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WithdrawBean bean, int position) {
        holder.setText(R.id.tv_score, mContext.getString(R.string.adapter_score, bean.getScore()));
        holder.setText(R.id.tv_price, mContext.getString(R.string.adapter_price, bean.getMoney()));
        String t = bean.getCreate_time();
        holder.setText(R.id.tv_time, StringUtils.isEmpty(t) ? "" : TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(Long.parseLong(t) * 1000, "yyyy-MM-dd HH:mm:ss")));
    }
}
