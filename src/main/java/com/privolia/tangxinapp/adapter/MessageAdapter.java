/*
 * Binds a message row with title, a friendly relative time, and an unread dot shown while status
 * is false.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.model.MessageBean;

import java.util.List;

/**
 * 消息条目：标题、时间，未读（status 为 false）时显示小红点。
 */
public class MessageAdapter extends MultiItemTypeAdapter<MessageBean> {

    public MessageAdapter(RecyclerView recyclerView, int layoutId, List<MessageBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MessageBean bean, int position) {
        holder.setText(R.id.tv_title, bean.getTitle());
        // The dot is the inverse of status: false (unread) shows it, true hides it.
        holder.setVisible(R.id.v_dot, !bean.isStatus());
        String t = bean.getCreate_time();
        // create_time is in seconds and is multiplied by 1000 for milliseconds, so "60" becomes
        // 60000. An empty value shows nothing, and non-numeric text throws from parseLong.
        holder.setText(R.id.tv_time, StringUtils.isEmpty(t) ? "" : TimeUtil.getTimeFriendly(
                TimeUtil.getDatebyLong(Long.parseLong(t) * 1000, "yyyy-MM-dd HH:mm:ss")));
    }
}
