/*
 * Wraps an inner adapter, shows its items at unchanged positions, and appends footer views after
 * them. Positions below the inner count go straight to the inner adapter for view type, creation
 * and binding. Positions at or past that count map to footers through view types offset by
 * TYPE_FOOTER. A whole-set change on the inner adapter is re-announced here so the RecyclerView
 * refreshes.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 RecyclerView.Adapter，在数据条目后面加尾部 View（如 LoadingFooter）。
 * 数据条目的位置与内层适配器一致；内层 notifyDataSetChanged 会转发给本适配器。
 */
@SuppressWarnings("unchecked")
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 尾部的 viewType 从这里起，内层适配器的 viewType 须小于它
    private static final int TYPE_FOOTER = 100000;

    /**
     * Raw type, so inner view holders pass through unchecked; this is why the warning is
     * suppressed for the whole class.
     */
    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * Footer views in display order: index i is shown at position innerCount + i.
     */
    private final List<View> mFooterViews = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Only onChanged is overridden, so the inner adapter's notifyDataSetChanged reaches the
        // RecyclerView through this adapter.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        // A full refresh, so the new footer's position and view type are picked up.
        notifyDataSetChanged();
    }

    public View getFooterView() {
        // Only the first footer is returned, or null when none has been added.
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public int getInnerItemCount() {
        return mInnerAdapter.getItemCount();
    }

    public boolean isFooter(int position) {
        return position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        // Example: with 5 inner items, position 6 is footer index 1 and gets type 100001;
        // onCreateViewHolder subtracts TYPE_FOOTER to find that view again.
        return position < innerCount ? mInnerAdapter.getItemViewType(position) : TYPE_FOOTER + position - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER) {
            // Wraps the existing footer View instead of inflating one; the anonymous subclass is
            // needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(mFooterViews.get(viewType - TYPE_FOOTER)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers are prebuilt views and have nothing to bind.
        if (!isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }
}
