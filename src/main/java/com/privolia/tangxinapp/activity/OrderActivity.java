/*
 * Shows two FragmentOrder pages, built with arguments 0 and 1, in a ViewPager under a styled
 * sliding tab strip. getBundleExtras reads the starting tab from the "index" extra, initViews
 * fills the fragment and title lists, and initTabs wires the adapter, the strip and the start
 * page. The adapter takes its count from titles but its pages from fragments, so both lists must
 * hold the same number of entries in the same order.
 */
package com.privolia.tangxinapp.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.fragment.FragmentOrder;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;
    private TextView tv_back;
    /**
     * Tab to open first, taken from the intent's "index" extra, or 0 when the extra is absent.
     */
    private int index;

    private final List<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_order_layout;
    }

    @Override
    protected void initViews() {
        tv_back = findView(R.id.tv_back);
        // The fragment at each position pairs with the title added at the same position below.
        fragments.add(FragmentOrder.newInstance(0));
        fragments.add(FragmentOrder.newInstance(1));
        titles.add("订单");
        titles.add("接单");
        initTabs();
    }

    @Override
    protected void initListener() {
        tv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void initTabs() {
        tabs = findView(R.id.tabs);
        pager = findView(R.id.pager);
        // A limit of 1 keeps the neighbouring page alive, which with only two pages means both
        // stay loaded.
        pager.setOffscreenPageLimit(1);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.pink_txt));
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));
        tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));
        tabs.setSelectedTextColorResource(R.color.pink_txt);
        tabs.setTypeface(null, Typeface.NORMAL);
        // Sizes are given in dp, converted to pixels for this screen and truncated to int; at a
        // density of 2.0, 14 dp becomes 28 px.
        int ts = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        tabs.setTextSize(ts);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        tabs.setDividerPadding(padding);
        int tabpadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
        tabs.setTabPaddingLeftRight(tabpadding);
        tabs.setShouldExpand(false);
        tabs.setUnderLineMargin((int) getResources().getDimension(R.dimen.x14));
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabs.setIndicatorHeight(lineHeight);
        tabs.setDividerColorResource(android.R.color.transparent);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applied last, once the adapter and the strip are both in place.
        pager.setCurrentItem(index);
    }

    /**
     * Serves pages straight from the prebuilt fragments list; FragmentPagerAdapter keeps the
     * fragments it has added, so getItem is asked for a position only the first time it is shown.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
