/*
 * Lists the member's consumption records in a paged, pull-to-refresh list supplied by
 * BaseListActivity. initData, onRefresh, onLoadMore and onErrorPageClick all go through getData,
 * which requests the page in pageIndex and then uses the isRefresh and isLoadMore flags to decide
 * whether to replace or extend dataList. The footer switches to its end state once a page comes
 * back shorter than AppConfig.DEFAULT_SIZE, and a list with no rows switches to the empty view.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.PayDetailAdapter;
import com.privolia.tangxinapp.base.BaseListActivity;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.model.PayBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.SpaceItemDecoration;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

public class PayListActivity extends BaseListActivity {

    private PayDetailAdapter adapter;
    /**
     * Passed to PayDetailAdapter; getData changes it in place and then calls notifyDataSetChanged.
     */
    private ArrayList<PayBean> dataList = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initOtherView() {
        tv_title.setText(getResources().getString(R.string.pay_detail));
        adapter = new PayDetailAdapter(mRecyclerView, R.layout.list_item_pay_detail, dataList);
        // The item adapter is wrapped so header and footer views can sit around it, and the
        // wrapper, not the inner adapter, is set on the RecyclerView.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        SpaceItemDecoration line = new SpaceItemDecoration(16);
        mRecyclerView.addItemDecoration(line);
        // Clicks do nothing, and returning false from the long click leaves it unconsumed.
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
            default:
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {
        // Retry starts over from page 1 as a refresh, so the next success clears dataList before
        // adding rows.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", MainApp.theApp.userId + "");
        // pageIndex is sent as it stands; this class changes it only by resetting it to 1 in
        // onErrorPageClick.
        params.put("page", pageIndex + "");
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.ServiceOrder.ConsumptionDetail"));
        mHttpUtils.doPost("https://api.backend.example/?service=App.ServiceOrder.ConsumptionDetail", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String s, String resMsg) {
                setNormalView();
                showFootViewNormal();
                // A refresh clears old rows and ends the pull-to-refresh animation before the new
                // page is added, while a load-more only resets the flags, so its rows are
                // appended.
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
                ArrayList<PayBean> temp = (ArrayList<PayBean>) FastJsonTools.getArrayJson(s, PayBean.class);
                if (temp != null) {
                    dataList.addAll(temp);
                }
                // A null result or a page shorter than AppConfig.DEFAULT_SIZE is treated as the
                // last page; a full page leaves the normal footer so more can be loaded.
                if (temp == null || (temp != null && temp.size() < AppConfig.DEFAULT_SIZE)) {
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // The empty view appears only when the whole list has no rows after this page, not
                // merely when this page brought none.
                if (dataList.size() == 0) {
                    setEmptyView();
                } else {
                    setNormalView();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int i, String s) {
                // On failure the refresh animation is stopped and the error view shown; the flags
                // are left as they were, and onErrorPageClick resets them before retrying.
                mPtrFrame.refreshComplete();
                setErrorView();
            }
        });
    }
}
