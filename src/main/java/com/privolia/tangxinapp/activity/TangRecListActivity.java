/*
 * A paged list of the current user's coin records, built on BaseListActivity. initData,
 * pull-to-refresh, load-more and the error page all call getData, which posts the user id and
 * pageIndex to the service named in the service field. The isRefresh flag decides whether a reply
 * replaces dataList or appends to it. A page shorter than AppConfig.DEFAULT_SIZE switches the
 * footer to its end state.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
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
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 糖币记录（WithdrawListActivity 换成提现记录的标题和接口）
 */
public class TangRecListActivity extends BaseListActivity {

    /**
     * title and service are protected, so a subclass can reuse this screen for another record list
     * by changing only these two values.
     */
    protected String title = "糖币记录";
    protected String service = "App.Member.GetMemberCoinRecordList";

    private RechargeRecordAdapter adapter;
    private ArrayList<WithdrawBean> dataList = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initOtherView() {
        tv_title.setText(title);
        adapter = new RechargeRecordAdapter(mRecyclerView, R.layout.list_tangbi_rec_item, dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(16));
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
        // Resets to a first-page refresh, so the reply clears any partial list instead of
        // appending to it.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("page", "" + pageIndex);
        params.put("code_sign", mSignUtils.getCodeSign(params, service));
        mHttpUtils.doPost("https://api.app.example/?service=" + service, params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String res, String msg) {
                showFootViewNormal();
                // Old rows are cleared only after a successful reply, so a failed refresh keeps
                // the previous rows behind the error view.
                if (isRefresh) {
                    dataList.clear();
                    mPtrFrame.refreshComplete();
                }
                isRefresh = false;
                isLoadMore = false;
                ArrayList<WithdrawBean> temp = (ArrayList<WithdrawBean>) FastJsonTools.getArrayJson(res, WithdrawBean.class);
                if (temp != null) {
                    dataList.addAll(temp);
                }
                // A null or short page ends paging; for example, with DEFAULT_SIZE of 10, a page
                // of 7 rows shows the end footer, while exactly 10 leaves it normal.
                if (temp == null || temp.size() < AppConfig.DEFAULT_SIZE) {
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // Emptiness is judged on the whole list, so an empty later page keeps the earlier
                // rows on screen.
                if (dataList.size() == 0) {
                    setEmptyView();
                } else {
                    setNormalView();
                }
            }

            @Override
            public void onFail(int errno, String s) {
                // refreshComplete runs on every failure, not only during a refresh, so the
                // pull-to-refresh header always closes.
                mPtrFrame.refreshComplete();
                setErrorView();
            }
        });
    }
}
