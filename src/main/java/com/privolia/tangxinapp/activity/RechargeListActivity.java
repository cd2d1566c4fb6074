/*
 * Shows the member's recharge history as a paged list. getData requests page pageIndex for the
 * current member. Its callback clears the list on a refresh, appends the parsed records, marks the
 * end of data when a page is short, and switches between the empty and normal views. Initial load,
 * pull-to-refresh, load-more and the error page all go through getData, and the inherited
 * isRefresh, isLoadMore and pageIndex fields decide how each result is merged.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.RechargeRecordAdapter;
import com.privolia.tangxinapp.base.BaseListActivity;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.model.WithdrawBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.SpaceItemDecoration;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值列表
 */

public class RechargeListActivity extends BaseListActivity {

    private RechargeRecordAdapter adapter;
    private ArrayList<WithdrawBean> dataList = new ArrayList<>();//数据

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initOtherView() {
        tv_title.setText("充值记录");

        // The record adapter is wrapped so the inherited header/footer adapter can show the
        // footers that getData toggles.
        adapter = new RechargeRecordAdapter(mRecyclerView, R.layout.list_tangbi_rec_item, dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        SpaceItemDecoration line = new SpaceItemDecoration(16);
        mRecyclerView.addItemDecoration(line);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    @Override
    protected void onLoadMore() {
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {
        // Resetting to page 1 with isRefresh set makes the next success clear stale rows before
        // adding page 1.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        // The page number comes from the inherited pageIndex; this method never changes it.
        params.put("page", "" + pageIndex);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.GetPayRecordList"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.GetPayRecordList", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String res, String msg) {
                setNormalView();
                showFootViewNormal();
                // On a refresh the old rows are dropped and the pull-to-refresh spinner is stopped
                // before new rows go in.
                if (isRefresh) {
                    dataList.clear();
                    isRefresh = false;
                    isLoadMore = false;
                    mPtrFrame.refreshComplete();
                }
                if (isLoadMore) {
                    isRefresh = false;
                    isLoadMore = false;
                }
                ArrayList<WithdrawBean> temp = (ArrayList<WithdrawBean>) FastJsonTools.getArrayJson(res, WithdrawBean.class);
                if (temp != null) {
                    dataList.addAll(temp);
                }
                // A null or short page means there are no more records. A page with fewer items
                // than AppConfig.DEFAULT_SIZE shows the end footer, while a full page leaves
                // load-more available.
                if (temp == null || (temp != null && temp.size() < AppConfig.DEFAULT_SIZE)) {
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // With no rows at all, even after a successful request, the empty view replaces
                // the list.
                if (dataList.size() == 0) {
                    setEmptyView();
                } else {
                    setNormalView();
                }
            }

            @Override
            public void onFail(int errno, String s) {
                // Stops the refresh spinner on failure too, so pull-to-refresh does not stay
                // spinning.
                mPtrFrame.refreshComplete();
                setErrorView();
            }
        });
    }
}
