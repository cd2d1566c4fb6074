/*
 * Footer view for a paged list: a centred row with a small spinner and a label, whose visibility
 * and text follow a State. setState is the one place that maps a state to the footer's visibility,
 * the spinner and the text. The constructor calls it, so a new footer starts hidden. onMeasure
 * reports zero size while the footer is GONE, so a hidden footer takes no space in the
 * RecyclerView.
 */
package com.cysara.andbrickslib.baseadapter.headandfooter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表尾部的加载状态：Normal 不显示，Loading 显示进度与“加载中”，TheEnd 提示没有更多，
 * NetWorkError 提示点击重试。
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        // Uses RecyclerView.LayoutParams because this view is added to a RecyclerView as an item;
        // it is full width, and its height wraps the content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // 12dp in pixels, e.g. 36px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setPadding(padding, 0, 0, 0);
        addView(mTextView);
        setState(State.Normal);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RecyclerView 也会测量 GONE 的条目，隐藏时不占位
        if (getVisibility() == GONE) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Normal hides the whole footer; every other state shows it, with the spinner visible only
        // while Loading.
        setVisibility(state == State.Normal ? GONE : VISIBLE);
        mProgressBar.setVisibility(state == State.Loading ? VISIBLE : GONE);
        // Normal sets no text and leaves the previous label on the hidden view.
        if (state == State.Loading) {
            mTextView.setText("加载中...");
        } else if (state == State.TheEnd) {
            mTextView.setText("没有更多了");
        } else if (state == State.NetWorkError) {
            mTextView.setText("网络不给力，点击重试");
        }
    }
}
