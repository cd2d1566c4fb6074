/*
 * Shows the member's visit records as a paged list with pull-to-refresh and load-more. Each
 * trigger, which is the first load, a refresh, a load-more or a tap on the error page, calls
 * getVisit, which posts member_id and the current pageIndex. The response handler reads the
 * isRefresh and isLoadMore flags from BaseListFragment to decide whether to clear dataList before
 * appending. It then picks the footer state and the empty or normal view.
 */
package com.privolia.tangxinapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.VisitAdapter;
import com.privolia.tangxinapp.base.BaseListFragment;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.VisitBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentRecordList extends BaseListFragment {

    /**
     * The same list object is given to VisitAdapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<VisitBean> dataList = new ArrayList<VisitBean>();
    private VisitAdapter adapter;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        adapter = new VisitAdapter(mRecyclerView, R.layout.list_item_visit, dataList);
        // The adapter is wrapped so a footer can be shown, and the RecyclerView gets the wrapper,
        // not the inner adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration line = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(line);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // Item taps and long presses do nothing.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        getVisit();

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        // Goes back to page 1 and marks a refresh, so the success handler clears the old rows
        // before adding new ones.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getVisit();
    }

    @Override
    protected void onLoadMore() {
        // Sends whatever pageIndex currently holds, because this method does not change it.
        getVisit();
    }

    @Override
    protected void onRefresh() {
        getVisit();
    }


    private void getVisit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("page", "" + pageIndex);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.GetVisitRecord"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.GetVisitRecord", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String res, String msg) {
                setNormalView();
                showFootViewNormal();
                // On a refresh the old rows are dropped so the new page replaces them, both flags
                // are cleared, and the pull indicator is stopped.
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
                ArrayList<VisitBean> temp = (ArrayList<VisitBean>) FastJsonTools.getArrayJson(res, VisitBean.class);
                if (temp != null) {
                    dataList.addAll(temp);
                }

                // A short page means there is nothing more to load
                if (temp == null || (temp != null && temp.size() < AppConfig.DEFAULT_SIZE)) {
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // The empty view appears only when nothing is held after merging, for example a
                // refresh that returns no rows.
                if (dataList.size() == 0) {
                    setEmptyView();
                } else {
                    setNormalView();
                }

            }

            @Override
            public void onFail(int errno, String s) {
                // Failure stops the pull indicator and shows the error page, whose tap restarts
                // from page 1 through onErrorPagerClick.
                mPtrFrame.refreshComplete();
                setErrorView();
                T.show(s);
            }
        });
    }

}
