/*
 * Item decoration that adds mSpace pixels above every item, including the first, by setting only
 * the top offset; nothing is drawn in the gap.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目之间留空：每个条目上方空出 space 像素。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, mSpace, 0, 0);
    }
}
