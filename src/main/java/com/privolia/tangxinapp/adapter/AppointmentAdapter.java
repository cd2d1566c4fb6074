/*
 * Binds appointment rows and sends their button taps to a BtnClick set by the caller. Each bind
 * sets the avatar, name and type label, and shows buttons by the row's status and video flag. One
 * listener per row tells the buttons apart by view id.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.AppointmentBean;

import java.util.List;

/**
 * 约会条目：头像、昵称、约会类型。状态 0 待审核显示“同意/拒绝”，1 已通过显示“去沟通”，
 * -1 显示“已拒绝”；对方开通视频时显示“视频”。按钮交给 BtnClick，acceptClick 带上当前状态。
 */
public class AppointmentAdapter extends MultiItemTypeAdapter<AppointmentBean> {
    /**
     * Optional; while it is null, button taps do nothing.
     */
    private BtnClick btnClick;

    public AppointmentAdapter(RecyclerView recyclerView, int layoutId, List<AppointmentBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    public void setBtnClick(BtnClick btnClick) {
        this.btnClick = btnClick;
    }

    @Override
    protected void convert(final ViewHolder holder, final AppointmentBean bean, int position) {
        ImageLoader.setImageViewByUrl(mContext, bean.getAvatar(), holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, bean.getUsername());
        // party_type is 1-based: type 2 reads types[1], and 0, negative or too-large values give
        // an empty label.
        String[] types = mContext.getResources().getStringArray(R.array.yue_array);
        int type = bean.getParty_type();
        holder.setText(R.id.tv_type, type >= 1 && type <= types.length ? types[type - 1] : "");
        int status = bean.getStatus();
        // Exactly one of these four views shows for status 0, 1 or -1; any other status hides all
        // of them.
        holder.setVisible(R.id.bt_accept, status == 0);
        holder.setVisible(R.id.bt_refuse, status == 0);
        holder.setVisible(R.id.bt_chat, status == 1);
        holder.setVisible(R.id.tv_refused, status == -1);
        // The video button shows only when is_open is the string "1"; null or any other value
        // hides it.
        holder.setVisible(R.id.bt_video, "1".equals(bean.getIs_open()));
        // A single listener serves all four buttons, and the view id decides which callback runs.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClick == null) {
                    return;
                }
                // The position is read at click time, so it follows rows that have moved since
                // binding.
                int pos = holder.getAdapterPosition();
                if (v.getId() == R.id.bt_refuse) {
                    btnClick.refuseClick(pos);
                } else if (v.getId() == R.id.bt_video) {
                    btnClick.videoClick(pos);
                } else {
                    // Both bt_accept and bt_chat reach this branch, so the status passed along
                    // lets the receiver tell agree from go-chat.
                    btnClick.acceptClick(pos, bean.getStatus());
                }
            }
        };
        holder.setOnClickListener(R.id.bt_accept, listener);
        holder.setOnClickListener(R.id.bt_chat, listener);
        holder.setOnClickListener(R.id.bt_refuse, listener);
        holder.setOnClickListener(R.id.bt_video, listener);
    }

    /**
     * Receiver for the row buttons; each method gets the adapter position read at click time.
     */
    public interface BtnClick {
        /** status 为条目当前状态：0 待审核（同意），1 已通过（去沟通）。 */
        void acceptClick(int position, int status);

        void refuseClick(int position);

        void videoClick(int position);
    }
}
