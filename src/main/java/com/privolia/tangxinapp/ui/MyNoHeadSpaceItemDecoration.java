/*
 * Gives grid items equal outer and middle gaps with no gap above the first row, and skips items
 * that span the whole row.
 */
package com.privolia.tangxinapp.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格（两列）间距：四周和中间都留 space，第一行上方不留；占满整行的项（如加载更多）不加
 */
public class MyNoHeadSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public MyNoHeadSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both casts require the RecyclerView to use a GridLayoutManager.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = manager.getSpanCount();
        // A full-width item gets no offsets at all, so it lies flush with the list edges.
        if (lp.getSpanSize() == spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        // Example with 2 columns and space 10: column 0 gets left 10 and right 5, column 1 gets
        // left 5 and right 10, so the outer edges and the middle gap each total 10.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Adapter positions below spanCount count as the first row and get no top gap.
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = space;
        }
    }
}
