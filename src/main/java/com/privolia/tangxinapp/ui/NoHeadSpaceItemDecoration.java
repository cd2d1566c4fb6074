/*
 * Puts a top gap of space above every list item except the one at adapter position 0.
 */
package com.privolia.tangxinapp.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距，第一项上方不留
 */
public class NoHeadSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public NoHeadSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports position -1 (NO_POSITION) and so also gets the gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = space;
        }
    }
}
