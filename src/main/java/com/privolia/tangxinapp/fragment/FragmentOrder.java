/*
 * Shows one of two paged video-service order lists for the signed-in member, chosen by the type
 * argument: 0 for orders the member placed, 1 for orders where the member provides the service.
 * newInstance stores the type, and onCreate reads it back and registers with EventBus. initData
 * builds the adapter, wires the row and button clicks and loads data through getData, which
 * replaces or appends rows according to the base class's refresh and load-more flags. Confirming
 * or cancelling an order posts a REFRESH_ORDER event. eventComing then reloads from page 1 in
 * every FragmentOrder still registered, including this one, so open order lists refresh together.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.VideoServiceActivity;
import com.privolia.tangxinapp.adapter.OrderAdapter;
import com.privolia.tangxinapp.base.BaseListFragment;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.EventMessage;
import com.privolia.tangxinapp.model.OrderBean;
import com.privolia.tangxinapp.ui.NoHeadSpaceItemDecoration;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentOrder extends BaseListFragment {


    /**
     * Shared with OrderAdapter and indexed by adapter position in both click listeners.
     */
    private ArrayList<OrderBean> dataList = new ArrayList<>();
    OrderAdapter adapter;
    /**
     * Stays 0 when no arguments were given, so a fragment created without newInstance shows the
     * placed-orders list.
     */
    private int type;

    @Override
    protected void initListener() {

    }

    /**
     * Storing the type in the argument Bundle lets onCreate read it back even after the system
     * recreates the fragment.
     */
    public static FragmentOrder newInstance(int type) {
        FragmentOrder fragment = new FragmentOrder();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // Paired with unregister in onDestroy, so the bus drops this fragment once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        adapter = new OrderAdapter(mRecyclerView, R.layout.list_item_order, dataList);
        // Only the provider list (type 1) gets setShow(true); every other type value gets false.
        if (type == 1) {
            adapter.setShow(true);
        } else {
            adapter.setShow(false);
        }
        NoHeadSpaceItemDecoration line = new NoHeadSpaceItemDecoration((int) getResources().getDimension(R.dimen.x8));
        mRecyclerView.addItemDecoration(line);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Cancelled (-1) and completed (-2) orders only show a toast; any other status
                // opens the video service screen.
                if (dataList.get(position).getStatus() == -1) {
                    T.show("订单已取消");
                } else if (dataList.get(position).getStatus() == -2) {
                    T.show("订单已完成");
                } else {
                    Intent intent = new Intent(getActivity(), VideoServiceActivity.class);
                    // The target is the other party. In the placed-orders list (type 0) that is
                    // the service provider; otherwise it is the member who placed the order.
                    if (type == 0) {
                        intent.putExtra("mTargetId", dataList.get(position).getService_member_id());
                    } else {
                        intent.putExtra("mTargetId", dataList.get(position).getMember_id());
                    }
                    intent.putExtra("order_no", dataList.get(position).getOrder_no());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Both buttons read the order number from the row at click time and act on that, not on
        // the position.
        adapter.setBtnClickListener(new OrderAdapter.BtnClickListener() {
            @Override
            public void sureClick(int position) {
                ConfirmService(dataList.get(position).getOrder_no());
            }

            @Override
            public void cancelClick(int position) {
                CannelService(dataList.get(position).getOrder_no());
            }
        });
        getData();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPagerClick() {
        pageIndex = 1;
        isLoadMore = false;
        isRefresh = true;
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

    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        //member_id	int	用户ID
        //type	int	0:下单用户为自己，1:服务提供者为自己
        //page	int	页数
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("type", "" + type);
        params.put("page", "" + pageIndex);
        // code_sign is computed after member_id, type and page are all in the map, with the same
        // service name as in the URL.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.GetMemberVideoService"));
        mHttpUtils.doPost("https://api.app.example/?service=App.VideoService.GetMemberVideoService", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                setNormalView();
                showFootViewNormal();
                // A refresh reply replaces the list and closes the refresh header; a load-more
                // reply appends to it.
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
                // An unparsable reply adds nothing, leaving the current rows, or an empty list
                // after a refresh.
                ArrayList<OrderBean> temp = (ArrayList<OrderBean>) FastJsonTools.getArrayJson(res,
                        OrderBean.class);
                if (temp != null) {
                    dataList.addAll(temp);
                }
                // A missing page, or one with fewer rows than AppConfig.DEFAULT_SIZE, marks the
                // end and switches the footer. A full page keeps the footer normal so loading can
                // continue.
                if (temp == null || temp != null && temp.size() < AppConfig.DEFAULT_SIZE) {
                    showFootViewEnd();
                }
                adapter.notifyDataSetChanged();
                // The empty view depends on the whole list, so an empty later page does not hide
                // rows already shown.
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
                // Failure closes the refresh header and shows the error view, with the flags left
                // unchanged.
                mPtrFrame.refreshComplete();
                setErrorView();
            }
        });

    }

    //接单
    private void ConfirmService(String order_no) {
        // Sends only the order number. On success it leaves dataList alone and broadcasts
        // REFRESH_ORDER, so every registered order list reloads, this one included.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_no", order_no);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.ConfirmService"));
        mHttpUtils.doPost("https://api.app.example/?service=App.VideoService.ConfirmService", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                progressDialog.dismiss();
                T.show("接单成功");
                //发送消息,更新订单
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType(AppConfig.REFRESH_ORDER);
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                // On failure no event is posted, so the list keeps showing the order as it was.
                progressDialog.dismiss();
            }
        });

    }

    //取消
    private void CannelService(String order_no) {
        // Follows the same steps as ConfirmService, but calls the cancel service and shows a
        // different toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_no", order_no);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.CancelService"));
        mHttpUtils.doPost("https://api.app.example/?service=App.VideoService.CancelService", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                progressDialog.dismiss();
                T.show("取消成功");
                //发送消息,更新订单
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType(AppConfig.REFRESH_ORDER);
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread, so getData and the list
     * updates start there even if the event was posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> msg) {
        // Other event types are ignored. REFRESH_ORDER resets to page 1 as a refresh, so the reply
        // replaces the rows instead of appending to them.
        if (msg.getType() == AppConfig.REFRESH_ORDER) {
            pageIndex = 1;
            isRefresh = true;
            isLoadMore = false;
            getData();
        }

    }

}
