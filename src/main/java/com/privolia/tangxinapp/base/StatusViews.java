/*
 * Switches a container between three views: its existing first child, an added empty-state
 * TextView and an added error TextView. show makes exactly one of the three visible, and clicks on
 * the error view run the supplied callback.
 */
package com.privolia.tangxinapp.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privolia.tangxinapp.R;

/**
 * 多状态布局：正常内容（容器的第一个子 View）、空页面、错误页面（点击重试）
 */
class StatusViews {
    private final View content;
    private final TextView empty, error;

    StatusViews(ViewGroup container, View.OnClickListener onErrorClick) {
        // Takes whichever child is at index 0 when this runs. For an empty container this is null,
        // and show then throws NullPointerException.
        content = container.getChildAt(0);
        empty = addText(container, R.string.status_empty);
        error = addText(container, R.string.status_error);
        error.setOnClickListener(onErrorClick);
    }

    private static TextView addText(ViewGroup container, int text) {
        TextView view = new TextView(container.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        // FrameLayout parameters match the parent in both directions, so in a FrameLayout each
        // added text covers the whole area on top of the content.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    void show(View shown) {
        // Passing a view other than these three hides all of them.
        for (View v : new View[]{content, empty, error}) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }

    void normal() {
        show(content);
    }

    void empty() {
        show(empty);
    }

    void error() {
        show(error);
    }
}
