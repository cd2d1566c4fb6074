/*
 * Binds a video-service order row with name, order number, minutes and a status label. Accept and
 * cancel buttons are shown only when setShow(true) was called and the order status is 0. Taps go
 * to a BtnClickListener with the row's click-time position.
 */
package com.privolia.tangxinapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.model.OrderBean;

import java.util.List;

/**
 * 视频服务订单条目：对方昵称、订单号、时长、状态。setShow(true)（自己是服务者）时，
 * 待确认（status 0）的订单显示“接单/取消”，交给 BtnClickListener。
 */
public class OrderAdapter extends MultiItemTypeAdapter<OrderBean> {
    /**
     * False by default, so the buttons stay hidden until setShow(true); a change takes effect only
     * on rows bound afterwards.
     */
    private boolean show;
    private BtnClickListener btnClickListener;

    public OrderAdapter(RecyclerView recyclerView, int layoutId, List<OrderBean> datas) {
        super(recyclerView, layoutId, datas);
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    protected void convert(final ViewHolder holder, OrderBean bean, int position) {
        holder.setText(R.id.tv_name, bean.getUsername());
        holder.setText(R.id.tv_order_no, bean.getOrder_no());
        holder.setText(R.id.tv_minutes, mContext.getString(R.string.adapter_minutes, bean.getService_minutes()));
        // status -2..3 依次对应数组各项
        String[] statuses = mContext.getResources().getStringArray(R.array.adapter_order_status);
        // The +2 offset maps status to array index: -2 becomes 0, 0 becomes 2, and 3 becomes 5. An
        // index outside the array gives an empty label.
        int index = bean.getStatus() + 2;
        holder.setText(R.id.tv_status, index >= 0 && index < statuses.length ? statuses[index] : "");
        // Both conditions must hold; for example an accepted order with show true still hides
        // ll_btn.
        holder.setVisible(R.id.ll_btn, show && bean.getStatus() == 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener == null) {
                    return;
                }
                // Any view other than bt_sure, which here means bt_cancel, goes to cancelClick.
                if (v.getId() == R.id.bt_sure) {
                    btnClickListener.sureClick(holder.getAdapterPosition());
                } else {
                    btnClickListener.cancelClick(holder.getAdapterPosition());
                }
            }
        };
        holder.setOnClickListener(R.id.bt_sure, listener);
        holder.setOnClickListener(R.id.bt_cancel, listener);
    }

    public interface BtnClickListener {
        void sureClick(int position);

        void cancelClick(int position);
    }
}
