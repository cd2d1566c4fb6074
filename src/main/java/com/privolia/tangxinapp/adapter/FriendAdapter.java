/*
 * Binds a friend or blacklist row by loading the avatar URL into iv_avatar and setting the name.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.FriendBean;

import java.util.List;

/**
 * 好友/黑名单条目：头像与昵称。
 */
public class FriendAdapter extends MultiItemTypeAdapter<FriendBean> {

    public FriendAdapter(RecyclerView recyclerView, int layoutId, List<FriendBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, FriendBean bean, int position) {
        // Loading goes through ImageLoader with the adapter's context, and the row does not wait
        // for the image.
        ImageLoader.setImageViewByUrl(mContext, bean.getAvatar(), holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, bean.getUsername());
    }
}
