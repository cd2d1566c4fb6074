/*
 * Binds a home-list row with avatar, name, age and like count, and sends the yue button tap to an
 * OnBtnClickListener.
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
 * 首页列表样式：头像、昵称、年龄、点赞数，“约她”按钮交给 OnBtnClickListener。
 */
public class GirlAdapter extends MultiItemTypeAdapter<GirlBean> {
    /**
     * Optional; while it is null, tapping the button does nothing.
     */
    private OnBtnClickListener onBtnClickListener;

    public GirlAdapter(RecyclerView recyclerView, int layoutId, List<GirlBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    @Override
    protected void convert(final ViewHolder holder, GirlBean bean, int position) {
        ImageLoader.setImageViewByUrl(mContext, bean.getAvatar(), holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, bean.getUsername());
        // The age is joined to the R.string.old suffix, for example age 22 followed by that
        // suffix.
        holder.setText(R.id.tv_age, bean.getAge() + mContext.getString(R.string.old));
        // Concatenating with "" turns the numeric count into text for setText.
        holder.setText(R.id.tv_support, "" + bean.getSupport_number());
        holder.setOnClickListener(R.id.bt_yue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    // The position is read when tapped rather than at bind time, so it stays right
                    // after the list changes.
                    onBtnClickListener.yueClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnBtnClickListener {
        void yueClick(int position);
    }
}
