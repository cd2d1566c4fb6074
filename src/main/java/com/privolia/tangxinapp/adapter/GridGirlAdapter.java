/*
 * Binds a home-grid cell with avatar, name and age. Two tap targets go to an OnBtnClickListener:
 * tv_yue always, and tv_tel only when the video flag is on. Each listener reads the cell's current
 * adapter position when tapped.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.GirlBean;

import java.util.List;

/**
 * 首页网格样式：大头像、昵称、年龄，“约她”与“视频”（开通视频才显示）交给 OnBtnClickListener。
 */
public class GridGirlAdapter extends MultiItemTypeAdapter<GirlBean> {
    private OnBtnClickListener onBtnClickListener;

    public GridGirlAdapter(RecyclerView recyclerView, int layoutId, List<GirlBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    @Override
    protected void convert(final ViewHolder holder, GirlBean bean, int position) {
        ImageLoader.setImageViewByUrl(mContext, bean.getAvatar(), holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, bean.getUsername());
        holder.setText(R.id.tv_age, bean.getAge() + mContext.getString(R.string.old));
        // The tv_tel target shows only when is_open equals "1", so a hidden cell cannot send
        // telGridClick.
        holder.setVisible(R.id.tv_tel, "1".equals(bean.getIs_open()));
        holder.setOnClickListener(R.id.tv_yue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    // Does nothing while no listener is set; the position comes from the holder
                    // when tapped.
                    onBtnClickListener.yueGridClick(holder.getAdapterPosition());
                }
            }
        });
        holder.setOnClickListener(R.id.tv_tel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    // Same null check and click-time position as the yue target, for the tel
                    // target.
                    onBtnClickListener.telGridClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * yueGridClick serves tv_yue and telGridClick serves tv_tel; each gets the cell's adapter
     * position.
     */
    public interface OnBtnClickListener {
        void yueGridClick(int position);

        void telGridClick(int position);
    }
}
