/*
 * Lists the member's messages page by page. initData wraps the adapter in a header-and-footer
 * adapter, adds a divider and a vertical layout manager, then loads the first page. Refresh,
 * load-more and the error-page click all go through getNews. Its success handler uses the
 * inherited isRefresh and isLoadMore flags to decide whether to clear the list before appending.
 * Tapping an item opens a feedback detail for type 2 and a web detail page for any other type.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.FeedBackDetailActivity;
import com.privolia.tangxinapp.activity.WebDetailActivity;
import com.privolia.tangxinapp.adapter.MessageAdapter;
import com.privolia.tangxinapp.base.BaseListFragment;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.MessageBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMsgList extends BaseListFragment {

    private MessageAdapter adapter;
    /**
     * The adapter is built over this same list. getNews changes it in place and then notifies the
     * adapter, so the list is never reassigned.
     */
    private ArrayList<MessageBean> dataList = new ArrayList<>();

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        adapter = new MessageAdapter(mRecyclerView, R.layout.list_item_message, dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // vertical list divider
        DividerItemDecoration line = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(line);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Type 2 messages open the feedback detail. Every other type opens the web detail,
                // which also receives the item's status as "flag".
                if (dataList.get(position).getType() == 2){
                    Intent intent = new Intent(getActivity(), FeedBackDetailActivity.class);
                    intent.putExtra("id", dataList.get(position).getId());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                    intent.putExtra("id", dataList.get(position).getId());
                    intent.putExtra("flag", dataList.get(position).isStatus());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        getNews();
    }


    @Override
    protected void processClick(View v) {
    }

    @Override
    protected void onErrorPagerClick() {
        // Restarts from page 1 in refresh mode, so a successful reload replaces the shown items
        // instead of adding to them.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getNews();
    }

    @Override
    protected void onLoadMore() {
        getNews();
    }

    @Override
    protected void onRefresh() {
        getNews();
    }

    private void getNews() {

        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        // pageIndex is an inherited field; getNews reads it but never changes it.
        params.put("page", "" + pageIndex);
        String code_sign = mSignUtils.getCodeSign(params, "App.News.GetNewsList");
        params.put("code_sign", code_sign);

        mHttpUtils.doPost("https://api.service.example/?service=App.News.GetNewsList", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String res, String msg) {
                //成功代码
                setNormalView();
                showFootViewNormal();
                // A refresh clears the old items before the new page is appended and ends the
                // pull-to-refresh animation. Both flags are reset, so the next response is
                // appended unless a new refresh sets them again.
                if (isRefresh) { //下拉刷新
                    dataList.clear();
                    isRefresh = false;
                    isLoadMore = false;
                    mPtrFrame.refreshComplete();
                }
                if (isLoadMore) { //上拉加载更多
                    isRefresh = false;
                    isLoadMore = false;
                }
                ArrayList<MessageBean> temp = (ArrayList<MessageBean>) FastJsonTools.getArrayJson(res, MessageBean.class);
                if (temp != null) {
                    dataList.addAll(temp);
                }

                // A null parse or a page shorter than AppConfig.DEFAULT_SIZE shows the end footer.
                // A full page keeps the normal footer shown at the start of this handler, so
                // another load can follow.
                if (temp == null || (temp != null && temp.size() < AppConfig.DEFAULT_SIZE)) { //最后一页
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // The empty view appears only when no items have built up across all pages, so an
                // empty later page keeps the loaded items visible.
                if (dataList.size() == 0) {
                    setEmptyView();
                } else {
                    setNormalView();
                }
            }

            @Override
            public void onFail(int errno, String s) {
                //失败代码
                mPtrFrame.refreshComplete();
                setErrorView();
                T.show(s);
            }
        });
    }
}
