/*
 * Shows a help list that is fetched in one request with no paging. initData, pull-to-refresh and
 * the error page all call getData. Its success handler replaces dataList, which the adapter
 * shares, and switches between the empty and normal views.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.HelpAdapter;
import com.privolia.tangxinapp.base.BaseListActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.model.HelpBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpListActivity extends BaseListActivity {

    private HelpAdapter adapter;
    private ArrayList<HelpBean> dataList = new ArrayList<>();
    private View view_top_line;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initOtherView() {
        view_top_line = findView(R.id.view_top_line);
        view_top_line.setVisibility(View.GONE);
        tv_title.setText(getResources().getString(R.string.problem));

        adapter = new HelpAdapter(mRecyclerView,
                R.layout.list_item_help, dataList);
        mHeaderAndFooterRecyclerViewAdapter = new
                HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration line = new DividerItemDecoration(
                this, OrientationHelper.VERTICAL);
        mRecyclerView.addItemDecoration(line);
    }

    @Override
    protected void onLoadMore() {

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
        // Sets the shared paging fields like the other list screens, although getData does not
        // send a page.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The map is empty when signed, so code_sign is the only parameter sent.
        params.put("code_sign",
                mSignUtils.getCodeSign(params, "App.Help.GetHelpList"));
        mHttpUtils.doPost("https://api.appserver.example/?service=App.Help.GetHelpList", params, CacheMode.DEFAULT, true,
                new HttpCallBack() {
                    @Override
                    public void showLoadingDialog() {
                    }

                    @Override
                    public void onFail(int errno, String s) {
                        mPtrFrame.refreshComplete();
                        setErrorView();
                    }

                    @Override
                    public void onSuccess(String res, String msg) {
                        // Unlike the friend list, the pull indicator is stopped on every success,
                        // since every request here reloads everything.
                        mPtrFrame.refreshComplete();
                        ArrayList<HelpBean> temp = (ArrayList<HelpBean>) FastJsonTools
                                .getArrayJson(res, HelpBean.class);
                        // The list is replaced only when parsing gives a list; a null result keeps
                        // the rows already shown.
                        if (temp != null) {
                            dataList.clear();
                            dataList.addAll(temp);
                        }
                        adapter.notifyDataSetChanged();

                        // The empty view covers both an empty response and a failed parse on the
                        // first load.
                        if (dataList.size() == 0) {
                            setEmptyView();
                        } else {
                            setNormalView();
                        }
                    }
                });
    }

}
