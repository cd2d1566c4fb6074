/*
 * Connects a pull-to-refresh frame and a RecyclerView to one Pager. A pull calls refresh, and
 * reaching the list's end calls loadMore, but only while the footer state is neither Loading nor
 * TheEnd. The footer state therefore works as the lock against overlapping or unnecessary page
 * loads.
 */
package com.privolia.tangxinapp.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cysara.andbrickslib.baseadapter.headandfooter.EndlessRecyclerOnScrollListener;
import com.cysara.andbrickslib.baseadapter.headandfooter.LoadingFooter;
import com.cysara.andbrickslib.baseadapter.headandfooter.RecyclerViewStateUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 列表基类共用的下拉刷新与滚动到底加载下一页
 */
class ListPaging {

    /**
     * Implemented by both list bases, which update their page counters inside these calls.
     */
    interface Pager {
        void refresh();

        void loadMore();
    }

    /**
     * addOnScrollListener adds rather than replaces, so calling this twice on one list would
     * trigger loadMore twice per scroll to the end.
     */
    static void attach(PtrFrameLayout ptrFrame, final RecyclerView recyclerView, final Pager pager) {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pager.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content cannot scroll further up, so dragging
                // down mid-list scrolls the list instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                // The superclass handling runs before the state check.
                super.onLoadNextPage(view);
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // 正在加载或已到最后一页时不再请求
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                }
                pager.loadMore();
            }
        });
    }
}
