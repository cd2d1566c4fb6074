/*
 * Scroll listener that calls the empty onLoadNextPage hook, for subclasses to override, once
 * scrolling settles with the last data item visible. When the adapter is the footer-wrapping
 * adapter, only inner items are counted, so the footer is not treated as data.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 滑动停下时最后一条数据（不算尾部）已露出，就回调 onLoadNextPage，子类在其中加载下一页。
 * 支持 LinearLayoutManager 及其子类 GridLayoutManager。
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || adapter == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Example: 20 data items plus one footer give a count of 20, so the hook runs once
        // position 19 or the footer at 20 is the last visible row; with no data items, count - 1
        // is -1 and any visible row triggers it.
        int count = adapter instanceof HeaderAndFooterRecyclerViewAdapter
                ? ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerItemCount() : adapter.getItemCount();
        if (last != RecyclerView.NO_POSITION && last >= count - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }
}
