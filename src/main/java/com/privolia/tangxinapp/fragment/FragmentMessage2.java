/*
 * Hosts three child fragments in a ViewPager under a sliding tab strip. initViews fills two
 * parallel lists, pairing fragments and titles by index. Because BaseFragment runs initViews once
 * per instance, reattaching does not add duplicates. The remaining hooks are empty, since this
 * page only hosts its children.
 */
package com.privolia.tangxinapp.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseFragment;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 消息页：聊天（会话列表）、通知（系统消息）、访客 三个标签
 */
public class FragmentMessage2 extends BaseFragment {

    /**
     * Must hold the same order and count as titles. getCount uses titles.size(), so an extra title
     * without a fragment makes getItem throw IndexOutOfBoundsException.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message2_layout;
    }

    @Override
    protected void initViews() {
        fragments.add(new ConversationListFragment());
        fragments.add(new FragmentMsgList());
        fragments.add(new FragmentRecordList());
        titles.add("聊天");
        titles.add("通知");
        titles.add("访客");
        initTabs();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {

    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: at density 1.5, dp(21) is 31.5, which becomes 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initTabs() {
        tabs = findView(R.id.tabs);
        pager = findView(R.id.pager);
        // 三页都保留，切换时不重建
        pager.setOffscreenPageLimit(2);
        // The child fragment manager is used because these pages are nested inside this fragment.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
        });
        tabs.setBackgroundColor(getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getResources().getColor(R.color.pink_txt));
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));
        tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));
        tabs.setSelectedTextColorResource(R.color.pink_txt);
        tabs.setTypeface(null, Typeface.NORMAL);
        // Receives a pixel value already converted from 14 dp.
        tabs.setTextSize(dp(14));
        tabs.setDividerPadding(dp(6));
        tabs.setTabPaddingLeftRight(dp(21));
        tabs.setShouldExpand(true);
        tabs.setIndicatorHeight(dp(2));
        tabs.setDividerColorResource(android.R.color.transparent);
        tabs.setViewPager(pager);
    }
}
