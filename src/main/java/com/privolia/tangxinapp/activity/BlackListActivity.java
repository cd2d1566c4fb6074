/*
 * Shows the current user's blacklist as a paged, pull-to-refresh list and lets a long-pressed
 * entry be removed after a confirmation dialog. The base class's initial load, refresh, load-more
 * and error-page hooks all call getData, which posts the user id and pageIndex with a code_sign
 * computed over those params. Its success handler reads the shared isRefresh/isLoadMore flags to
 * decide whether to clear dataList before appending the parsed page. Removal runs
 * showRelieveBlack, then the dialog's confirm button, then relieveBlack, which drops the row at
 * the saved position once the server reports success.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.FriendAdapter;
import com.privolia.tangxinapp.base.BaseListActivity;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.FriendBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.DividerItemDecoration;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BlackListActivity extends BaseListActivity {

    /**
     * Backing list handed to FriendAdapter by reference; the adapter renders whatever this holds,
     * so every change here is followed by notifyDataSetChanged.
     */
    private ArrayList<FriendBean> dataList=new ArrayList<>();
    private FriendAdapter adapter;
    private View view_top_line;
    /**
     * Kept in a field because the button callbacks are built before the dialog exists and must
     * dismiss it through this reference.
     */
    private MaterialDialog relieveBlackDialog;
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initOtherView() {
        view_top_line=findView(R.id.view_top_line);
        view_top_line.setVisibility(View.GONE);
        tv_title.setText(getResources().getString(R.string.black_list));
        adapter=new FriendAdapter(mRecyclerView,R.layout.list_item_friend,dataList);
        // Wrapped in the header/footer adapter so the load-more footer driven by
        // showFootViewNormal/showFootViewEnd can sit below the friend rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        DividerItemDecoration line=new DividerItemDecoration(this,OrientationHelper.VERTICAL);
        mRecyclerView.addItemDecoration(line);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the removal confirmation for the long-pressed row, passing its position in
                // dataList.
                showRelieveBlack(position);
                return false;
            }
        });

    }

    @Override
    protected void onLoadMore() {
        // Requests whatever page pageIndex holds when this runs; this method does not change it.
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
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {
        // Resets to page 1 in refresh mode, so the success handler clears dataList and the error
        // view is replaced by a fresh first page.
        pageIndex=1;
        isLoadMore=false;
        isRefresh=true;
        getData();
    }

    private void getData(){
        HashMap<String,String> params=new HashMap<>();
        params.put("member_id", MainApp.theApp.userId+"");
        params.put("page",pageIndex+"");
        // The signature is computed from the map as it stands, so it covers member_id, page and
        // the service name; any param put after this line is outside it.
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.Member.GetMemberBlackList"));
        mHttpUtils.doPost("https://api.example/?service=App.Member.GetMemberBlackList",params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                setNormalView();
                showFootViewNormal();
                // In refresh mode the old rows are dropped and the pull-to-refresh header is
                // closed; both flags are cleared so a later response appends unless a new refresh
                // sets isRefresh again.
                if(isRefresh){
                    dataList.clear();
                    isRefresh=false;
                    isLoadMore=false;
                    mPtrFrame.refreshComplete();
                }
                if(isLoadMore){
                    isRefresh=false;
                    isLoadMore=false;
                }
                ArrayList<FriendBean> temp= (ArrayList<FriendBean>) FastJsonTools.getArrayJson(res,FriendBean.class);
                if(temp!=null){
                    dataList.addAll(temp);
                }
                // A reply that cannot be parsed, or holds fewer rows than AppConfig.DEFAULT_SIZE,
                // is treated as the last page: if DEFAULT_SIZE were 10, a reply of 7 rows switches
                // the footer to its end state.
                if(temp==null||(temp!=null&&temp.size() < AppConfig.DEFAULT_SIZE)){
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // The empty view depends on the whole list, so an empty later page still leaves
                // earlier rows on screen.
                if(dataList.size()==0){
                    setEmptyView();
                }else{
                    setNormalView();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {
                // Closes the refresh header on failure as well; the list is then replaced by the
                // error view, whose click restarts from page 1.
                mPtrFrame.refreshComplete();
                setErrorView();
            }
        });
    }

    /**
     * The position is captured when the dialog opens and is used later, unchanged, by
     * relieveBlack.
     */
    private void showRelieveBlack(final int position){
        relieveBlackDialog= MaterialDialogUtils.showCallBaclDialog(this, "温馨提示", "是否将该用户移出黑名单？", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                relieveBlack(position);
                relieveBlackDialog.dismiss();
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                relieveBlackDialog.dismiss();
            }
        });
        relieveBlackDialog.show();
    }

    /**
     * 移出黑名单
     */
    private void relieveBlack(final int position){
        // Sends the id of the member at position, signed the same way as getData; on success that
        // same index is removed locally instead of reloading the list.
        HashMap<String,String> params=new HashMap<>();
        params.put("member_id",MainApp.theApp.userId+"");
        params.put("black_member_id",dataList.get(position).getId()+"");
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.Member.RelieveBlack"));
        mHttpUtils.doPost("https://api.example/?service=App.Member.RelieveBlack",params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // The progress dialog is opened through showLoadingDialog, so it is dismissed only
                // if it is actually showing.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                T.show("移出成功");
                dataList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }
}
