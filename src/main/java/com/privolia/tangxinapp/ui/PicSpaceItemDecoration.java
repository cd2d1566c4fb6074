/*
 * Spaces a grid so only inner gaps appear while every column loses the same width. The column is
 * taken from the adapter position modulo the span count given to the constructor.
 */
package com.privolia.tangxinapp.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 图片网格间距：只在列与列、行与行之间留 space，各列等宽
 */
public class PicSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public PicSpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        // Example with 3 columns and space 9: offsets are 0 and 6, 3 and 3, 6 and 0. Each item
        // loses 6, and each inner gap is 6+3 or 3+6, which is 9.
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
