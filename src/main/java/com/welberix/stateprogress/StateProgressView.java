/*
 * A horizontal step indicator: each item in the list gets a dot with a label under it, and a line
 * is colored up to a fraction given by percent. startAnim turns a step index into that fraction
 * and hands it to setSmoothPercent, whose ValueAnimator calls setPercent on each frame. setPercent
 * stores the value and invalidates, and onDraw recomputes every position from the current size, so
 * items must be set before startAnim has any effect.
 */
package com.welberix.stateprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welberix.smooth.ISmoothTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向状态进度条：各状态一个圆点和文字，进度线以动画走到当前状态
 */
public class StateProgressView extends View implements ISmoothTarget {
    /**
     * Pink for the line, dots and labels already reached.
     */
    private static final int COLOR_DONE = 0xFFFF5C8D;
    /**
     * Gray for the track and the dots not yet reached.
     */
    private static final int COLOR_TODO = 0xFFDDDDDD;
    /**
     * Darker gray for the labels not yet reached.
     */
    private static final int COLOR_TEXT = 0xFF666666;

    /**
     * One Paint shared by lines, dots and text; onDraw resets its color before each shape, and
     * because the style is left as fill the dots are drawn solid.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private final float radius;
    private final float lineWidth;
    /**
     * A fraction from 0 to 1 of the distance from the first dot to the last.
     */
    private float percent = 0f;
    /**
     * Kept so that a new animation can cancel the one still running.
     */
    private ValueAnimator animator;

    public StateProgressView(Context context) {
        this(context, null);
    }

    public StateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(6);
        lineWidth = dp(2);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setItems(List<String> list) {
        // Copies the list, so later changes to the caller's list do not affect the view.
        items.clear();
        items.addAll(list);
        // The item count does not change the measured height, but a relayout is still requested
        // together with the redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 进度动画走到第 state 个状态（从0开始）
     */
    public void startAnim(int state, long duration) {
        // With fewer than 2 items there is no line to move along, and size minus 1 would be 0 in
        // the division below.
        if (items.size() < 2) {
            return;
        }
        // Clamps the index: with 5 items, state 9 becomes 4 and state -1 becomes 0.
        int index = Math.max(0, Math.min(state, items.size() - 1));
        // Example: 5 items and state 2 give 2/4 = 0.5, which is the middle dot.
        setSmoothPercent((float) index / (items.size() - 1), duration);
    }

    @Override
    public float getPercent() {
        return percent;
    }

    @Override
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void setSmoothPercent(float percent) {
        // The default duration is 500 ms.
        setSmoothPercent(percent, 500);
    }

    @Override
    public void setSmoothPercent(float percent, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current percent, so an interrupted animation carries on from where the
        // line is now instead of jumping.
        animator = ValueAnimator.ofFloat(this.percent, percent);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setPercent, which also triggers the redraw.
                setPercent((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is the top padding, the dot diameter, an 8dp gap, the text line height and the
        // bottom padding; onDraw centers the same content height.
        int height = (int) (getPaddingTop() + radius * 2 + dp(8) + (fm.descent - fm.ascent) + getPaddingBottom());
        // Width follows the parent spec; height honours an exact or at-most spec and otherwise
        // uses the computed height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        // An empty list draws nothing, not even the track.
        if (n == 0) {
            return;
        }
        // 每项占等宽一格，圆点在格子中间
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / n;
        float startX = getPaddingLeft() + cell / 2;
        // Example: a 300px width with no padding and 3 items gives cell 100, startX 50 and endX
        // 250.
        float endX = startX + cell * (n - 1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 圆点加文字整体上下居中
        float contentHeight = radius * 2 + dp(8) + (fm.descent - fm.ascent);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - contentHeight) / 2 + radius;
        // At percent 0.5 in that example, progressX is 150.
        float progressX = startX + (endX - startX) * percent;

        paint.setStrokeWidth(lineWidth);
        paint.setColor(COLOR_TODO);
        // The full gray track is drawn first, then the pink part on top of it up to progressX.
        canvas.drawLine(startX, cy, endX, cy, paint);
        paint.setColor(COLOR_DONE);
        canvas.drawLine(startX, cy, progressX, cy, paint);

        // Baseline of the labels; ascent is negative, so subtracting it moves the text fully below
        // the dot plus the gap.
        float textY = cy + radius + dp(8) - fm.ascent;
        for (int i = 0; i < n; i++) {
            float cx = startX + cell * i;
            // The 0.5px tolerance lets float rounding still mark the reached dot: at 150 it counts
            // as done when progressX is 150.
            boolean done = cx <= progressX + 0.5f;
            paint.setColor(done ? COLOR_DONE : COLOR_TODO);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(done ? COLOR_DONE : COLOR_TEXT);
            canvas.drawText(items.get(i), cx, textY, paint);
        }
    }
}
