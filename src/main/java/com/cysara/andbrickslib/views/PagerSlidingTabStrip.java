/*
 * Horizontally scrolling tab bar for a ViewPager: setViewPager builds one TextView per page from
 * the adapter's titles and registers a page listener. That listener stores the current page and
 * scroll fraction, scrolls the strip to follow and triggers a redraw. onDraw uses that state to
 * paint the sliding indicator, a full-width underline and the dividers between tabs. Page
 * selection recolours the tabs, and every page event is also forwarded to an optional delegate
 * listener.
 */
package com.cysara.andbrickslib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个TextView标签（取adapter的页标题），点击切页，下方指示线跟随滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; it holds the tabs in page order, so a child's index equals its
     * page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * The page at the left of the current scroll, as last reported by onPageScrolled.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way toward currentPosition + 1; it drives the indicator's
     * interpolation.
     */
    private float currentPositionOffset = 0f;
    /**
     * The page whose tab gets selectedTextColor.
     */
    private int selectedPosition = 0;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerWidth;
    private int dividerPadding;
    private int tabPadding;
    private int textSize;
    /**
     * Inset applied to both ends of the indicator.
     */
    private int underLineMargin = 0;
    /**
     * Pixels left before the target tab when auto-scrolling, so the previous tab stays partly
     * visible.
     */
    private int scrollOffset;
    /**
     * Read only by addTab, so a change affects the tabs built by the next setViewPager.
     */
    private boolean shouldExpand = false;
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport makes the tab row at least as wide as the strip, which lets expanded tabs
        // share the full width.
        setFillViewport(true);
        // Needed because a ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerWidth = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        scrollOffset = dp(52);
        // 14sp converted to pixels, which honours the user's font scale.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setAntiAlias(true);
    }

    /**
     * Converts dp to pixels, truncating: 3dp at density 2.625 is 7.875, which gives 7.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager's adapter must be set before this call; its count and titles are read only here,
     * so tabs are rebuilt only by calling this again.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Starts both the indicator and the highlighted tab on the pager's current page.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position selects that page; the page events that follow update the
                // indicator and the colours.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Expanded tabs use width 0 with weight 1 so they split the row evenly; otherwise each tab
        // wraps its text.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    /**
     * Reapplies size, typeface and colour to every tab; it runs after each text setting change and
     * each page selection.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTypeface(typeface, typefaceStyle);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // The scroll target is the tab's left edge plus the pixel offset within the page.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest aligns to the very left; in every other case scrollOffset is
        // subtracted so that the previous tab shows.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        // 指示线：当前标签与下一个标签之间按滑动比例插值
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Blends toward the next tab while the pager is between pages: a current tab at 0..100 and
        // a next tab at 100..250 at offset 0.5 give an indicator from 50 to 175. The last tab has
        // no next tab, so it is never blended.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        // The indicator fills the bottom indicatorHeight pixels, shortened by underLineMargin at
        // each end.
        canvas.drawRect(left + underLineMargin, height - indicatorHeight, right - underLineMargin, height, paint);
        // 底线
        paint.setColor(underlineColor);
        // Drawn after the indicator, so where the two overlap the underline colour is on top; it
        // spans the whole tab row, not just the visible part.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        // 分隔线
        paint.setColor(dividerColor);
        // One divider on the right edge of every tab except the last, inset top and bottom by
        // dividerPadding.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Converts the page fraction into pixels of the current tab's width, so the strip
            // scrolls smoothly alongside the pager.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            // Redraws so that onDraw uses the new position and offset.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, the strip snaps to the final page with no fractional
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        this.indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    /**
     * 指示线左右各缩进的距离
     */
    public void setUnderLineMargin(int px) {
        this.underLineMargin = px;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        // Takes a colour resource id, not a colour value.
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerPadding(int px) {
        this.dividerPadding = px;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setTabPaddingLeftRight(int px) {
        // Like shouldExpand, this applies only to tabs built by a later setViewPager.
        this.tabPadding = px;
    }

    public void setTextSize(int px) {
        // Pixels, not sp; the existing tabs are restyled at once.
        this.textSize = px;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        // Takes a colour resource id, not a colour value.
        this.selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }
}
