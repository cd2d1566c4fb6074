/*
 * Shows the user's appointments as two swipeable tabs, sent and received, each backed by its own
 * child fragment, plus a header button that opens the friend list. The base fragment's hooks drive
 * setup. initViews fills the fragments and titles lists and then calls initTabs, which attaches a
 * pager adapter that reads both lists by position and styles the tab strip. initListener
 * dereferences iv_right, so it depends on initViews having run first.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.FriendListActivity;
import com.privolia.tangxinapp.base.BaseFragment;
import com.cysara.andbrickslib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FragmentAppointment extends BaseFragment {
    /**
     * Parallel to titles: index i holds the page whose tab label is titles.get(i), so both lists
     * must be filled in the same order and count.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private MyPagerAdapter adapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
ImageView iv_right;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_layout;
    }

    @Override
    protected void initListener() {
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), FriendListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        iv_right=findView(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        // The lists are appended to, not reset, so this expects one call per fragment instance; a
        // second call would double the tabs.
        fragments.add(new FragmentMyAppointment());
        fragments.add(new FragmentBeiAppointment());
        titles.add("我发出的约会");
        titles.add("我收到的约会");

        // Must come after the lists are filled, because the adapter takes its count from titles
        // when it is attached.
        initTabs();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {

    }

    private void initTabs() {
        tabs = findView(R.id.tabs);
        pager = findView(R.id.pager);
        // With two pages, a limit of 1 keeps both child fragments alive, so switching tabs does
        // not reload them.
        pager.setOffscreenPageLimit(1);
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setBackgroundColor(getResources().getColor(R.color.white));//背景颜色
        tabs.setIndicatorColor(getResources().getColor(R.color.pink_txt));//下标颜色
        tabs.setUnderlineColor(getResources().getColor(R.color.trans));//底部时间线颜色
        tabs.setTextColor(getResources().getColor(R.color.tab_sliding_txt_color));//默认颜色
        tabs.setSelectedTextColorResource(R.color.pink_txt);//选中后的颜色
        tabs.setTypeface(null, Typeface.NORMAL);//字体样式，这里默认样式
        // Converts dp to pixels for the current density and truncates the result; e.g. 14dp at
        // density 2.0 gives 28px, and at 1.5 gives 21px.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, this.getResources().getDisplayMetrics());
        tabs.setTextSize(textSize);
        int dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources().getDisplayMetrics());
        tabs.setDividerPadding(dividerPadding);//中间分割线的padding
        int tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, this.getResources().getDisplayMetrics());
        tabs.setTabPaddingLeftRight(tabPadding);//每个tab自己的padding
        tabs.setShouldExpand(true);//是否铺满
        //设置底部line的左右边距
        tabs.setUnderLineMargin((int) getResources().getDimension(R.dimen.x14));
        //设置下标选中线的高度
        int indicatorH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
        tabs.setIndicatorHeight(indicatorH);
        tabs.setDividerColorResource(android.R.color.transparent);//中间的线
        // Binds the strip to the pager after the adapter is set, so the strip can read the page
        // titles.
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
            }
        });
        pager.setCurrentItem(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the title count, so fragments needs at least as many entries, or
            // getItem would throw.
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }




}
