/*
 * Static helpers that read and change the LoadingFooter held as the first footer of a
 * HeaderAndFooterRecyclerViewAdapter. That first footer is cast to LoadingFooter, so any other
 * view in that slot fails with a ClassCastException. The activity-aware setter creates the footer
 * on first use, hides it for short lists, scrolls to it while loading and attaches the retry
 * click. The two-argument setter and the getter touch only an existing footer.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 读写 RecyclerView 尾部 LoadingFooter 的状态。RecyclerView 的适配器须是
 * HeaderAndFooterRecyclerViewAdapter，否则不做任何事。
 */
public class RecyclerViewStateUtils {

    /**
     * 设置尾部状态，没有尾部时先加一个 LoadingFooter。数据不足一页（少于 pageSize 条）时尾部
     * 记下状态但不显示；NetWorkError 时点击尾部调用 errorListener。
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Returns early while the activity is finishing, so no view is built for a screen that is
        // going away, and when the adapter is not the wrapper.
        if (instance == null || instance.isFinishing() || !(recyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        if (footer == null) {
            // Built with the activity as its context and added once; later calls reuse it.
            footer = new LoadingFooter(instance);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        // Visibility is forced after setState and overrides it. With pageSize 10 and 7 items the
        // footer stays GONE even while Loading. With 10 or more items it shows and, when loading,
        // is scrolled into view as the last position.
        if (adapter.getInnerItemCount() < pageSize) {
            footer.setVisibility(View.GONE);
        } else if (state == LoadingFooter.State.Loading) {
            // 滑到尾部，让“加载中”露出来
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        if (state == LoadingFooter.State.NetWorkError) {
            // The retry listener is attached only for NetWorkError; other states leave the
            // footer's click listener as it is.
            footer.setOnClickListener(errorListener);
        }
    }

    /** 只改已有尾部的状态，没有尾部时不加。 */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        if (recyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) {
            LoadingFooter footer = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
            if (footer != null) {
                footer.setState(state);
            }
        }
    }

    /** 没有尾部时返回 Normal。 */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) {
            LoadingFooter footer = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
            if (footer != null) {
                return footer.getState();
            }
        }
        // Also returned when the adapter is not the wrapper.
        return LoadingFooter.State.Normal;
    }
}
