/*
 * Base Activity for paged lists. initViews calls initTopBar and initMulitiStatusView on
 * empty_layout, finds the refresh frame and RecyclerView, and gives the list a vertical
 * LinearLayoutManager. ListPaging then gets a Pager that updates pageIndex and the two flags
 * before calling the subclass's onRefresh or onLoadMore. The footer helpers set the loading
 * footer's state, and ListPaging reads that state to decide whether another page may load.
 */
package com.privolia.tangxinapp.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.common.AppConfig;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.LoadingFooter;
import com.cysara.andbrickslib.baseadapter.headandfooter.RecyclerViewStateUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 列表页基类：顶部栏 + 下拉刷新 + RecyclerView（默认纵向）+ 加载更多，页码从 1 开始
 */
public abstract class BaseListActivity extends BaseActivity {

    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    /**
     * Null here; subclasses assign it.
     */
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * A refresh resets this to 1, and each load-more increments it before onLoadMore runs, so
     * onLoadMore sees the page to fetch: 1, then 2, then 3. Nothing here decrements it.
     */
    protected int pageIndex = 1;
    /**
     * Both are false before the first request; after a refresh or a load-more exactly one of them
     * is true.
     */
    protected boolean isRefresh, isLoadMore;

    @Override
    protected int getLayoutId() {
        return R.layout.base_list_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        initMulitiStatusView(R.id.empty_layout);
        mPtrFrame = findView(R.id.rotate_header_list_view_frame);
        mRecyclerView = findView(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ListPaging.attach(mPtrFrame, mRecyclerView, new ListPaging.Pager() {
            @Override
            public void refresh() {
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                onRefresh();
            }

            @Override
            public void loadMore() {
                // The footer is set to Loading before the request. ListPaging ignores
                // scroll-to-end while the footer is Loading, which blocks duplicate page requests
                // until the subclass sets Normal or TheEnd.
                showFootViewLoading();
                isRefresh = false;
                isLoadMore = true;
                pageIndex++;
                onLoadMore();
            }
        });
        // Runs last so that subclasses can use mRecyclerView and mPtrFrame, which are already set.
        initOtherView();
    }

    protected void showFootViewEnd() {
        // Once the footer is TheEnd, ListPaging stops calling loadMore until the footer state
        // changes.
        RecyclerViewStateUtils.setFooterViewState(this, mRecyclerView, AppConfig.DEFAULT_SIZE, LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(this, mRecyclerView, AppConfig.DEFAULT_SIZE, LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        // Clears the Loading lock so the next scroll to the bottom can request a page.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    protected abstract void initOtherView();

    protected abstract void onLoadMore();

    protected abstract void onRefresh();
}
