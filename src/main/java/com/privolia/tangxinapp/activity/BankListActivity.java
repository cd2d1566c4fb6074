/*
 * Lists the signed-in member's bank cards and lets the user pick one, returning its id and name to
 * the caller as an OK result. The list reloads on every resume, so a card added through
 * AddBankActivity appears on return; pull-to-refresh and the error page retry reload the same way.
 * getData fills the list the adapter was built on and switches between the empty, normal and error
 * views.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.BankAdapter;
import com.privolia.tangxinapp.base.BaseListActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.model.BankBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

public class BankListActivity extends BaseListActivity {


    /**
     * The adapter keeps this same list object, so getData updates it in place instead of replacing
     * it.
     */
    private ArrayList<BankBean> dataList = new ArrayList<>();
    private BankAdapter adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also covers the first display, since initData does nothing.
        getData();
    }


    @Override
    protected void initData() {

    }


    @Override
    protected void processClick(View view) {

        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(BankListActivity.this, AddBankActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    protected void initOtherView() {
        tv_title.setText("银行卡");
        // The right-hand action opens AddBankActivity; the card added there shows up through the
        // reload in onResume.
        tv_right.setText("添加");
        tv_right.setVisibility(View.VISIBLE);
        adapter = new BankAdapter(mRecyclerView, R.layout.list_item_bank, dataList);
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration line = new DividerItemDecoration(this, OrientationHelper.VERTICAL);
        mRecyclerView.addItemDecoration(line);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // Returns the tapped card's id and name in the bankId and name extras for a caller
                // that started this screen for a result.
                intent.putExtra("bankId", dataList.get(position).getId());
                intent.putExtra("name", dataList.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
    }

    @Override
    protected void onErrorPageClick() {
        getData();
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected void onRefresh() {
        getData();
    }

    //获取用户银行卡列表
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", MainApp.theApp.userId + "");
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberBank.GetMemberBankList"));
        mHttpUtils.doPost("https://api.example/?service=App.MemberBank.GetMemberBankList", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // Stops the pull-to-refresh indicator on both success and failure.
                mPtrFrame.refreshComplete();
                ArrayList<BankBean> temp = (ArrayList<BankBean>) FastJsonTools.getArrayJson(res, BankBean.class);
                // If parsing gives null, the previous cards are kept; otherwise the list is
                // replaced with the new set.
                if (temp != null) {
                    dataList.clear();
                    dataList.addAll(temp);

                }
                adapter.notifyDataSetChanged();
                // An empty list, including one that was never filled, shows the empty view.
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
            public void onFail(int errno, String s) {
                mPtrFrame.refreshComplete();
                // Retrying from the error view goes through onErrorPageClick, which calls getData
                // again.
                setErrorView();
            }
        });
    }
}
