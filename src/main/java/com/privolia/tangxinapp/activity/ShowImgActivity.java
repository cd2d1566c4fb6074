/*
 * A full-screen image pager. getBundleExtras copies the imgs list and the start position.
 * initViews then builds a PagerAdapter that creates one zoomable PhotoView per page, plus a
 * counter that a page-change listener keeps current. The ViewPager creates and removes pages as
 * the user swipes, so only the pages near the current one exist as views.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.cysara.andbrickslib.views.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏查看图片：extras imgs（图片地址列表）、position（起始位置）
 */
public class ShowImgActivity extends BaseActivity {

    private HackyViewPager mViewPager;
    private TextView tv_count;
    private ArrayList<String> imgList = new ArrayList<>();
    private int position;

    @Override
    protected void getBundleExtras(Bundle extras) {
        ArrayList<String> imgs = extras.getStringArrayList("imgs");
        // A missing imgs extra leaves the list empty, so the pager has no pages and the counter
        // reads 1/0.
        if (imgs != null) {
            imgList.addAll(imgs);
        }
        position = extras.getInt("position", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_show_img_layout;
    }

    @Override
    protected void initViews() {
        mViewPager = findView(R.id.view_pager);
        tv_count = findView(R.id.tv_count);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new view added to the container and returned as the key that
                // isViewFromObject compares by identity.
                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.setImageViewByUrl(ShowImgActivity.this, imgList.get(position), photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view pairs with addView in instantiateItem, so discarded pages do
                // not stay in the container.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Page indices start at zero, so the third of five images shows 3/5.
                tv_count.setText((page + 1) + "/" + imgList.size());
            }
        });
        mViewPager.setCurrentItem(position);
        // Reads back the current item instead of position because setCurrentItem clamps
        // out-of-range values; for example, position 9 with 3 images shows 3/3.
        tv_count.setText((mViewPager.getCurrentItem() + 1) + "/" + imgList.size());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void onErrorPageClick() {

    }
}
