/*
 * Draws a thin grey line under each visible RecyclerView child. getItemOffsets reserves the line's
 * height as bottom space, so onDraw paints into room that no item covers. The line spans the
 * RecyclerView's width minus its left and right padding, and the orientation argument is not read.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表的分割线：每个条目下方一条 1px 浅灰线，左右与 RecyclerView 内边距对齐。
 * 应用里只用竖向（orientation 为 1 / VERTICAL）。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;

    public DividerItemDecoration(Context context, int orientation) {
        mPaint.setColor(0xFFE5E5E5);
        // Half a dp rounded down, with a floor of one pixel: density 1.0 gives 0 and then 1,
        // density 3.0 gives 1, and density 4.0 gives 2.
        mHeight = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts at the child's visual bottom, including its bottom margin and any translation
            // during item animations, so the line follows items while they move.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
