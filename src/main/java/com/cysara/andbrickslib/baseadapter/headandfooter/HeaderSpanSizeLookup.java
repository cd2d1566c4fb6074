/*
 * GridLayoutManager span lookup that gives the wrapping adapter's footer positions mSpanSize spans
 * and every data position one span.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局中让尾部（加载更多）占满一整行，数据条目各占一格。
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderAndFooterRecyclerViewAdapter mAdapter;
    /**
     * Pass the grid's span count here so that a footer fills a whole row.
     */
    private final int mSpanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        mAdapter = adapter;
        mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return mAdapter.isFooter(position) ? mSpanSize : 1;
    }
}
