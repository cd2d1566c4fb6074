/*
 * Shows the signed-in member's appointments in a paged, pull-to-refresh RecyclerView and lets the
 * member accept, refuse, chat about or video-join each one. initData builds the adapter, wraps it
 * in a header/footer adapter and fetches data at once. Refresh, load-more and the error page all
 * go through getData, which replaces or appends rows in dataList depending on the
 * isRefresh/isLoadMore flags held by the base list class. Button presses come back through the
 * BtnClick methods. These either send a status change with SetPartyStatus and patch that row in
 * place, or open a chat or video screen.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.VideoChatActivity;
import com.privolia.tangxinapp.adapter.MyAppointmentAdapter;
import com.privolia.tangxinapp.base.BaseListFragment;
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

public class FragmentMyAppointment extends BaseListFragment  implements MyAppointmentAdapter.BtnClick{

    /**
     * Shared with the adapter. getData clears or appends to it, and the click handlers index into
     * it by adapter position, so positions stay meaningful only while this list and the adapter
     * agree.
     */
    private ArrayList<AppointmentBean> dataList = new ArrayList<>();
    MyAppointmentAdapter adapter;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        adapter = new MyAppointmentAdapter(mRecyclerView,R.layout.list_item_appointment,dataList);
        // Makes this fragment the receiver of the accept, refuse and video button presses.
        adapter.setBtnClick(this);

        NoHeadSpaceItemDecoration line = new NoHeadSpaceItemDecoration((int) getResources().getDimension(R.dimen.x8));
        mRecyclerView.addItemDecoration(line);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        // The RecyclerView shows the wrapper, but redraws are requested on the inner adapter,
        // which holds the same dataList.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        getData();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        // Retrying from the error page restarts at page 1 as a refresh, so the reply replaces
        // whatever rows were left.
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
        getData();
    }

    @Override
    protected void onLoadMore() {
        // Only fires the request; the page number and flags for a load-more are expected to be set
        // already by the base class.
        getData();
    }

    @Override
    protected void onRefresh() {
        getData();
    }
    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("member_id",""+ MainApp.theApp.userId);
        params.put("page",""+pageIndex);
        // code_sign is computed after member_id and page are in the map, with the same service
        // name that appears in the URL.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberParty.GetMyPartyList"));
        mHttpUtils.doPost("https://api.app.example/?service=App.MemberParty.GetMyPartyList",params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                setNormalView();
                showFootViewNormal();
                // A refresh reply replaces the list: old rows are dropped before the new page is
                // appended, and the refresh header is closed.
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
                // If the reply can't be parsed into a list, nothing is added: the rows stay as
                // they were for a load-more, or the list stays empty after a refresh.
                ArrayList<AppointmentBean> temp = (ArrayList<AppointmentBean>) FastJsonTools.getArrayJson(res,
                        AppointmentBean.class);
                if (temp != null) {
                    dataList.addAll(temp);
                }
                // A missing page, or one shorter than AppConfig.DEFAULT_SIZE, is treated as the
                // last one and the footer switches to its end state. A full page leaves the footer
                // normal, so another load-more can follow.
                if (temp == null || temp != null && temp.size() < AppConfig.DEFAULT_SIZE) {
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // The empty view depends on the whole list, not this page, so an empty later page
                // still shows the rows already loaded.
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
                // On failure the refresh header is closed and the error view shown, and the flags
                // are left as they were.
                mPtrFrame.refreshComplete();
                setErrorView();
            }
        });

    }

    @Override
    public void acceptClick(int position ,int status) {
        // Status 0 (pending) sends an approval. Status 1 (approved) opens a private chat with that
        // member instead. Any other status does nothing.
        if(status == 0){
            SetPartyStatus(position, 1);
        }else if(status == 1){
            RongIM.getInstance().startPrivateChat(getActivity(), dataList.get(position).getMember_id() + "",  dataList.get(position).getUsername());
        }
    }

    @Override
    public void refuseClick(int position) {
        SetPartyStatus(position, -1);
    }

    @Override
    public void videoClick(int position) {
        // Comparing against the literal "1" means a null is_open simply skips the screen instead
        // of throwing.
        if("1".equals(dataList.get(position).getIs_open())){
            //接听视频
            Intent intent = new Intent(getActivity(),VideoChatActivity.class);
            intent.putExtra("member_id",dataList.get(position).getMember_id()+"");
            startActivity(intent);
        }

    }

    /**
     *  status: 约会状态 -1拒绝，0待审核，1通过
     */
    private void SetPartyStatus(final int position,final int status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("party_id",""+dataList.get(position).getId());
        params.put("status",""+status);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberParty.SetPartyStatus"));

        mHttpUtils.doPost("https://api.app.example/?service=App.MemberParty.SetPartyStatus",params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if(progressDialog.isShowing()){progressDialog.dismiss();}
                if(status == 1){
                    T.show(getResources().getString(R.string.accept_yue));
                }else if(status == -1){
                    T.show(getResources().getString(R.string.refuse_yue));
                }
                // On success only the tapped row is updated, with no reload. For example, refusing
                // the row at position 2 sets its status to -1 and redraws.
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
                // A failed change only closes the dialog; the row keeps its old status.
                if(progressDialog.isShowing()){progressDialog.dismiss();}
            }
        });
    }
}
