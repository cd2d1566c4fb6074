/*
 * A TextView that draws itself as a badge with white, centered, single-line text. The constructor
 * captures the background color from the layout, onMeasure widens the view to at least its height,
 * and onSizeChanged replaces the background with a rounded drawable whose corner radius is half
 * the height, so equal sides give a circle.
 */
package com.privolia.tangxinapp.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读数红点：圆形（数字多时为圆角条）背景的白字TextView
 */
public class DragPointView extends TextView {
    /**
     * Read in the constructor, before onSizeChanged replaces the background with a
     * GradientDrawable; read any later, it would no longer find a ColorDrawable.
     */
    private final int bgColor;

    /**
     * 红点被拖走（清除未读）时的回调
     */
    public interface OnDragListencer {
        void onDragOut();
    }

    public DragPointView(Context context) {
        this(context, null);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine();
        // 取布局里设置的背景色，没有则用红色
        bgColor = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.RED;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽不小于高，保证一位数时是正圆
        int h = getMeasuredHeight();
        if (getMeasuredWidth() < h) {
            // Example: a measured 20 by 30 becomes 30 by 30, so a single digit sits in a circle
            // rather than an oval.
            setMeasuredDimension(h, h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        // Half the height turns both ends into semicircles: 30 by 30 with radius 15 is a circle,
        // and 50 by 30 is a pill.
        bg.setCornerRadius(h / 2f);
        setBackground(bg);
    }
}
