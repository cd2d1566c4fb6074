/*
 * RecyclerView adapter base that inflates one layout for every item and binds through the
 * subclass's convert. Clicks and long clicks on a whole item go to one optional listener. The
 * listeners are attached once per holder when it is created, and the position is read at click
 * time. Rebinding a recycled holder therefore never needs new listeners.
 */
package com.cysara.andbrickslib.baseadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysara.andbrickslib.baseadapter.ViewHolder;

import java.util.List;

/**
 * RecyclerView 列表适配器：一个条目布局，子类在 convert 里绑定数据；条目点击/长按交给
 * OnItemClickListener，position 为数据下标（外层 HeaderAndFooterRecyclerViewAdapter 只加尾部，
 * 下标不偏移）。
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final Context mContext;
    protected final List<T> mDatas;
    private final int mLayoutId;
    /**
     * Read on each click, so it may be set or replaced after holders exist; null means clicks are
     * ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(RecyclerView recyclerView, int layoutId, List<T> datas) {
        // The context comes from the RecyclerView, so inflation uses its theme.
        mContext = recyclerView.getContext();
        mLayoutId = layoutId;
        mDatas = datas;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reflects inserts and removals made since binding. NO_POSITION
                // means the item is being removed or layout has not yet caught up with an adapter
                // change, and the click is then dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returns false when there is no listener or no position, which leaves the long
                // press unconsumed; otherwise the listener's result decides.
                return mOnItemClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemClickListener.onItemLongClick(v, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener receives the live position at click time; the position passed here is the
        // one current at bind time.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The return value of onItemLongClick becomes the long click's consumed flag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
