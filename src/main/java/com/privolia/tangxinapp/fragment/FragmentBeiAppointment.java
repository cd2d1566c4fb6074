/*
 * Lists the appointments other members have sent to the current user and lets the user accept,
 * refuse, start a chat or open a video call. initData wires the adapter and fetches page pageIndex
 * from the received-appointments endpoint. Pull-to-refresh, load-more and the error-page retry all
 * go back through getData. In the success callback, the isRefresh and isLoadMore flags decide
 * whether the shared dataList is cleared first. Button presses arrive through the BtnClick
 * callbacks with a row position; SetPartyStatus posts the status change and then writes it into
 * that row locally.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.VideoChatActivity;
import com.privolia.tangxinapp.adapter.AppointmentAdapter;
import com.privolia.tangxinapp.base.BaseListFragment;
import com.privolia.tangxinapp.common.API;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.AppointmentBean;
import com.privolia.tangxinapp.ui.NoHeadSpaceItemDecoration;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentBeiAppointment extends BaseListFragment implements AppointmentAdapter.BtnClick{
    AppointmentAdapter adapter;
    /**
     * Shared by the adapter and both request callbacks. Rows are addressed by position, so every
     * click index refers into this list.
     */
    private ArrayList<AppointmentBean> dataList = new ArrayList<>();
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        adapter = new AppointmentAdapter(mRecyclerView, R.layout.list_item_appointment,dataList);
        adapter.setBtnClick(this);
        NoHeadSpaceItemDecoration line = new NoHeadSpaceItemDecoration((int) getResources().getDimension(R.dimen.x8));
        mRecyclerView.addItemDecoration(line);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        getData();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        // Resets to the first page in refresh mode, so the next success replaces the list instead
        // of appending to it.
        pageIndex = 1;
        isLoadMore=false;
        isRefresh=true;
        getData();
    }

    @Override
    protected void onLoadMore() {
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }




    private void getData(){
        HashMap<String,String>params=new HashMap<>();
        params.put("member_id",""+MainApp.theApp.userId);
        params.put("page",pageIndex+"");
        // Computed from the map as it stands, so it covers member_id and page and must be put
        // after them.
        params.put("code_sign",mSignUtils.getCodeSign(params,API.GETMEMBERPARTYLIST));
        mHttpUtils.doPost(API.BASE_HTTP+API.GETMEMBERPARTYLIST, params, CacheMode.DEFAULT, true, new HttpCallBack() {

            @Override
            public void onSuccess(String res, String msg) {
                setNormalView();
                showFootViewNormal();
                // A refresh clears the old rows before the new page is added and stops the
                // pull-to-refresh animation.
                if (isRefresh){
                    dataList.clear();
                    isRefresh=false;
                    isLoadMore=false;
                    mPtrFrame.refreshComplete();
                }
                if (isLoadMore){
                    isRefresh=false;
                    isLoadMore=false;
                }
                ArrayList<AppointmentBean> temp = (ArrayList<AppointmentBean>) FastJsonTools.getArrayJson(res,AppointmentBean.class);
                if (temp!=null){
                    dataList.addAll(temp);
                }
                // A short page ends the list: e.g. 7 rows with a page size of 10 show the end
                // footer. A full page of 10 leaves the footer normal, and a following empty or
                // null reply then shows it.
                if (temp==null||temp!=null&&temp.size() < AppConfig.DEFAULT_SIZE){
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // The empty view appears only when the accumulated list is empty, so an empty
                // later page keeps the earlier rows visible.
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
                // The flags are left untouched here; the retry path in onErrorPagerClick resets
                // them.
                mPtrFrame.refreshComplete();
                setErrorView();
            }
        });
    }

    @Override
    public void acceptClick(int position, int status) {//0同意，1去沟通
        if (status==0){
            SetPartyStatus(position,1);
        }else if (status==1){
            RongIM.getInstance().startPrivateChat(getActivity(), dataList.get(position).getMember_id()+"", dataList.get(position).getUsername());
        }
    }

    @Override
    public void refuseClick(int position) {
        SetPartyStatus(position,-1);
    }

    @Override
    public void videoClick(int position) {
        // Putting the constant first means a null flag is also handled; for any value but "1", the
        // tap does nothing.
        if ("1".equals(dataList.get(position).getIs_open())){
            Intent intent =new Intent(getActivity(), VideoChatActivity.class);
            intent.putExtra("member_id",dataList.get(position).getMember_id()+"");
            startActivity(intent);
        }
    }

    private void SetPartyStatus(final int position,final int status){
        HashMap<String,String>params=new HashMap<>();
        params.put("party_id",dataList.get(position).getId()+"");
        params.put("status",status+"");
        params.put("code_sign",mSignUtils.getCodeSign(params,API.SETPARTYSTATUS));
        mHttpUtils.doPost(API.BASE_HTTP+API.SETPARTYSTATUS, params, CacheMode.DEFAULT, true, new HttpCallBack() {

            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (status==1){
                    T.show(getResources().getString(R.string.accept_yue));
                }else if (status==-1){
                    T.show(getResources().getString(R.string.refuse_yue));
                }
                // Writes the sent value into the row so the list redraws without reloading; on
                // failure the row keeps its old status.
                dataList.get(position).setStatus(status);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitle(getResources().getString(R.string.txt_submit));
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }
}
