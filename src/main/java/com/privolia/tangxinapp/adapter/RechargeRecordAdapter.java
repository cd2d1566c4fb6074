/*
 * Binds rows for the recharge, withdrawal and tangbi record lists from WithdrawBean: tangbi
 * amount, money when present, and a friendly time.
 */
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
 * 充值 / 提现 / 糖币记录条目：糖币、金额（有则显示）、时间。
 */
public class RechargeRecordAdapter extends MultiItemTypeAdapter<WithdrawBean> {

    public RechargeRecordAdapter(RecyclerView recyclerView, int layoutId, List<WithdrawBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WithdrawBean bean, int position) {
        // The tangbi amount is always shown, formatted through adapter_score.
        holder.setText(R.id.tv_score, mContext.getString(R.string.adapter_score, bean.getScore()));
        // 糖币记录里消费的条目没有金额
        holder.setText(R.id.tv_price, StringUtils.isEmpty(bean.getMoney()) ? "" : mContext.getString(R.string.adapter_price, bean.getMoney()));
        String t = bean.getCreate_time();
        // create_time is in seconds and becomes milliseconds by multiplying by 1000; an empty
        // value shows no time.
        holder.setText(R.id.tv_time, StringUtils.isEmpty(t) ? "" : TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(Long.parseLong(t) * 1000, "yyyy-MM-dd HH:mm:ss")));
    }
}
