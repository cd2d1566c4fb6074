/*
 * Binds a visitor row with avatar, name and the visit time shown in friendly form.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.VisitBean;

import java.util.List;

/**
 * 访客记录条目：头像、昵称、来访时间（create_time 为秒）。
 */
public class VisitAdapter extends MultiItemTypeAdapter<VisitBean> {

    public VisitAdapter(RecyclerView recyclerView, int layoutId, List<VisitBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, VisitBean bean, int position) {
        ImageLoader.setImageViewByUrl(mContext, bean.getAvatar(), holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, bean.getUsername());
        String t = bean.getCreate_time();
        // The seconds value is scaled by 1000 to milliseconds, then formatted as "yyyy-MM-dd
        // HH:mm:ss" for getTimeFriendly; an empty value shows nothing and non-numeric text throws.
        holder.setText(R.id.tv_time, StringUtils.isEmpty(t) ? "" : TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(Long.parseLong(t) * 1000, "yyyy-MM-dd HH:mm:ss")));
    }
}
