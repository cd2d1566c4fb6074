/*
 * Shows a paged list of member profiles that the user can filter, refresh, page through and view
 * as either a list or a two-column grid. Every reload goes through getData, which posts the filter
 * fields, the page number and the location to the App.Home.Index service. Its callback uses the
 * shared pageIndex, isRefresh and isLoadMore flags to decide whether to replace or append to
 * girlsList. Pull-to-refresh, scrolling to the end, the error page and filter events posted
 * through EventBus all set those flags before they call getData. The list adapter and the grid
 * adapter wrap the same girlsList, so switching layouts keeps the loaded rows.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.InviteActivity;
import com.privolia.tangxinapp.activity.SelectActivity;
import com.privolia.tangxinapp.activity.ShowPersonInfoActivity;
import com.privolia.tangxinapp.activity.VIPActivity;
import com.privolia.tangxinapp.activity.VideoChatActivity;
import com.privolia.tangxinapp.adapter.GirlAdapter;
import com.privolia.tangxinapp.adapter.GridGirlAdapter;
import com.privolia.tangxinapp.base.BaseFragment;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.model.EventMessage;
import com.privolia.tangxinapp.model.GirlBean;
import com.privolia.tangxinapp.ui.MyNoHeadSpaceItemDecoration;
import com.privolia.tangxinapp.ui.NoHeadSpaceItemDecoration;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.EndlessRecyclerOnScrollListener;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderSpanSizeLookup;
import com.cysara.andbrickslib.baseadapter.headandfooter.LoadingFooter;
import com.cysara.andbrickslib.baseadapter.headandfooter.RecyclerViewStateUtils;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.DensityUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHome extends BaseFragment implements GirlAdapter.OnBtnClickListener,GridGirlAdapter.OnBtnClickListener {
    // 请求接口个浏览 排序 年龄段 认证 有无照片 所在地区 lat lon
    private int sort;
    /**
     * Filter values default to 0 and are sent as-is until a filter event replaces them.
     */
    private int old;
    private int is_authentication;
    private int has_photo;
    private int city;


    /**
     * The divider and spacing decorations are created once, so setList and setGrid can remove the
     * exact instance the other added.
     */
    NoHeadSpaceItemDecoration line;

    MyNoHeadSpaceItemDecoration space;


    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;

    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    /**
     * pageIndex is 1-based, and at most one of isRefresh and isLoadMore is true while a request is
     * in flight; the callbacks clear both.
     */
    protected int pageIndex = 1;
    protected boolean isRefresh, isLoadMore;

    private GirlAdapter adapter;
    private GridGirlAdapter adapterGrid;
    private ArrayList<GirlBean> girlsList = new ArrayList<>();


    // listview switch
    private boolean flag_grid = false;
    private ImageView iv_mk;


    private ImageView iv_select;
    /**
     * Built once in initViews and reused by both "yue" clicks whenever the score check fails.
     */
    private MaterialDialog vipDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> msg) {
        switch (msg.getType()) {
            case AppConfig.REFRESH_HOME_GIRLS:

                break;
            case AppConfig.REFRESH_HOME_GIRLS_SELECT:
                // The payload is five comma-separated integers in the order sort, old, has_photo,
                // is_authentication, city; for example "1,2,0,1,5" gives sort=1, old=2,
                // has_photo=0, is_authentication=1, city=5. A non-numeric part throws
                // NumberFormatException, and fewer than five parts throws
                // ArrayIndexOutOfBoundsException.
                String[] params = msg.getData().split(",");
                sort = Integer.parseInt(params[0]);
                old = Integer.parseInt(params[1]);
                has_photo = Integer.parseInt(params[2]);
                is_authentication = Integer.parseInt(params[3]);
                city = Integer.parseInt(params[4]);
                // A new filter always restarts at page 1 and replaces the list instead of
                // appending to it.
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                getData();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so filter events reach the fragment for
        // its whole lifetime, even while its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        initMulitiStatusView(R.id.empty_layout);
        initRefreshView();
        // This must run before initListener, which dereferences adapter and adapterGrid, and
        // before any data arrives, since the callbacks notify both adapters.
        setupRecyclerView();
        iv_mk = findView(R.id.iv_mk);


        iv_select = findView(R.id.iv_select);

        // Builds the dialog now so that the click handlers can call vipDialog.show() directly.
        showVIPDialog();
    }

    @Override
    protected void initListener() {
        iv_mk.setOnClickListener(this);
        iv_select.setOnClickListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), ShowPersonInfoActivity.class);
                // The position indexes girlsList directly; both adapters hold the same list, so
                // the same lookup works in either layout.
                intent.putExtra("target_member_id", girlsList.get(position).getId());
                intent.putExtra("support_number", girlsList.get(position).getSupport_number());
                intent.putExtra("is_open", girlsList.get(position).getIs_open());
                intent.putExtra("index",position);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapterGrid.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), ShowPersonInfoActivity.class);
                intent.putExtra("target_member_id", girlsList.get(position).getId());
                intent.putExtra("support_number", girlsList.get(position).getSupport_number());
                intent.putExtra("is_open", girlsList.get(position).getIs_open());
                intent.putExtra("index",position);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mk:
                if (flag_grid) {
                    iv_mk.setImageResource(R.mipmap.iv_grid);
                    // flag_grid false means the list layout is active: the first tap switches to
                    // the grid, and the flag is flipped after the switch.
                    setList();
                } else {
                    iv_mk.setImageResource(R.mipmap.iv_grid);
                    setGrid();
                }
                flag_grid = !flag_grid;

                break;

            case R.id.iv_select:
                Intent intent = new Intent(getActivity(), SelectActivity.class);
                startActivity(intent);
                break;

            default:
                break;

        }
    }

    @Override
    protected void onErrorPagerClick() {
        // Retrying from the error page restarts from page 1 as a full refresh.
        pageIndex = 1;
        isRefresh = true;
        isLoadMore = false;
        getData();
    }

    private void initRefreshView() {
        mPtrFrame = findView(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                isRefresh = true;
                isLoadMore = false;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is only allowed when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DensityUtils.dip2px(getActivity(), 15), 0, DensityUtils.dip2px(getActivity(), 10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // With false, refresh starts when the finger is released, not as soon as the pull distance
        // is reached; the header stays visible until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setupRecyclerView() {
        mRecyclerView = findView(R.id.recyclerview);
        // Added once; the same listener keeps working after setAdapter or setLayoutManager is
        // called again.
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        adapter = new GirlAdapter(mRecyclerView, R.layout.list_item_homegirl, girlsList);
        adapter.setOnBtnClickListener(this);
        line = new NoHeadSpaceItemDecoration((int) getResources().getDimension(R.dimen.x8));

        adapterGrid = new GridGirlAdapter(mRecyclerView, R.layout.grid_item_homegirl, girlsList);
        adapterGrid.setOnBtnClickListener(this);
        space = new MyNoHeadSpaceItemDecoration((int) getResources().getDimension(R.dimen.x10));

        setList();

    }

    private void setList() {
        // Swaps the grid spacing for the list divider so that only one decoration applies at a
        // time.
        mRecyclerView.removeItemDecoration(space);
        mRecyclerView.addItemDecoration(line);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // A new wrapper is made on every switch, so the field always refers to the adapter
        // currently attached.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
    }

    private void setGrid() {
        // The adapter must be attached first, because the span lookup below reads it back through
        // mRecyclerView.getAdapter().
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapterGrid);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);


        mRecyclerView.removeItemDecoration(line);
        mRecyclerView.addItemDecoration(space);

        GridLayoutManager layoutManger = new GridLayoutManager(getActivity(), 2);
        // 因为 Header/Footer 只有一个,所以这时候需要调用spanSizeLookup
        layoutManger.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), layoutManger.getSpanCount()));
        mRecyclerView.setLayoutManager(layoutManger);
    }

    @Override
    public void yueGridClick(int position) {
        // A score of 99 or more opens the invite screen for that profile; anything lower shows the
        // VIP dialog. Unlike getData, this does not check getUserInfo() for null.
        if (MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getScore()>=99) {
            Intent intent = new Intent(getActivity(), InviteActivity.class);
            intent.putExtra("id", girlsList.get(position).getId());
            startActivity(intent);
        }else{
            vipDialog.show();
        }
    }

    @Override
    public void telGridClick(int position) {
        // The video call starts only when is_open is the string "1". member_id is passed as a
        // String here, unlike the int id extras.
        if ("1".equals(girlsList.get(position).getIs_open())) {
            // 开通才发起视频聊天
            Intent intent = new Intent(getActivity(), VideoChatActivity.class);
            // Concatenating with "" turns the id into a String extra.
            intent.putExtra("member_id", "" + girlsList.get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    public void yueClick(int position) {
        // Same score gate as yueGridClick, used by the list-layout button.
        if (MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getScore()>=99) {
            Intent intent = new Intent(getActivity(), InviteActivity.class);
            intent.putExtra("id", girlsList.get(position).getId());
            startActivity(intent);
        }else{
            vipDialog.show();
        }
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // Skips the request while a page is already loading or after a short page has marked
            // the end, so repeated scroll events do not send duplicate requests.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }

            showFootViewLoading();
            isRefresh = false;
            isLoadMore = true;
            // pageIndex is advanced before the request; onFail moves it back if the request fails.
            pageIndex++;
            getData();
        }
    };

    protected void showFootViewEnd() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, AppConfig.DEFAULT_SIZE, LoadingFooter.State.TheEnd, null);
    }

    protected void showFootViewLoading() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, AppConfig.DEFAULT_SIZE, LoadingFooter.State.Loading, null);
    }

    protected void showFootViewNormal() {
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sort",""+sort);
        params.put("old",""+old);
        params.put("has_photo",""+has_photo);
        params.put("city",""+city);
        params.put("is_authentication",""+is_authentication);
        // With no stored user info, orientation is sent as "0".
        if (MainApp.theApp.mSharedPreferencesUtil.getUserInfo()!=null) {
            params.put("orientation", "" + MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getOrientation());
        }else{
            params.put("orientation", "0");
        }
        params.put("page", ""+pageIndex);
        params.put("lat",""+MainApp.theApp.latitude);
        params.put("lon",""+MainApp.theApp.longitude);
        // The signature is computed over the map after every other field is in place, so any
        // parameter added after this line is not covered by code_sign.
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.Home.Index"));

        mHttpUtils.doPost("https://api.server.example/?service=App.Home.Index", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String res, String msg) {
                // Every success starts by resetting the footer to Normal; a short page sets it to
                // TheEnd a few lines later.
                setNormalView();

                showFootViewNormal();
                if (isRefresh) {
                    // A refresh clears the old rows only once the new page has arrived, so the
                    // list stays visible while loading.
                    girlsList.clear();
                    isRefresh = false;
                    isLoadMore = false;
                    mPtrFrame.refreshComplete();
                }
                if (isLoadMore) {

                    isRefresh = false;
                    isLoadMore = false;
                }
                ArrayList<GirlBean> temp = (ArrayList<GirlBean>) FastJsonTools.getArrayJson(res, GirlBean.class);

                if (temp != null) {
                    girlsList.addAll(temp);
                }

                // A null parse result or a page with fewer than AppConfig.DEFAULT_SIZE items,
                // including an empty one, marks the end so that scrolling stops requesting more
                // pages.
                if (temp == null || (temp != null && temp.size() < AppConfig.DEFAULT_SIZE)) {
                    showFootViewEnd();
                }
                // Both adapters are notified because they share girlsList, which keeps the
                // inactive layout current for the next switch.
                adapter.notifyDataSetChanged();
                adapterGrid.notifyDataSetChanged();
                if (girlsList.size() == 0)
                    setEmptyView();
                else
                    setNormalView();

            }

            @Override
            public void onFail(int errno, String s) {
                if (isRefresh)
                    mPtrFrame.refreshComplete();
                if (isLoadMore) {
                    // This undoes the increment from onLoadNextPage: if loading page 3 fails,
                    // pageIndex goes back to 2, and the next scroll asks for page 3 again.
                    pageIndex--;
                    showFootViewNormal();
                }
                isRefresh = false;
                isLoadMore = false;
                // Any failure, whether it comes from a refresh or a load-more, switches the
                // fragment to its error view; onErrorPagerClick then reloads from page 1.
                setErrorView();

            }
        });
    }

    /**
     * vip dialog
     */
    private void showVIPDialog() {
        vipDialog = MaterialDialogUtils.showCallBaclDialog(getActivity(), getResources()
                .getString(R.string.remind), getResources().getString(R.string.lighting_fail), getResources()
                .getString(R.string.recharge_now), getResources().getString(R.string.think_again), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The positive button opens the VIP screen; both buttons dismiss the same stored
                // dialog instance.
                Intent intent = new Intent(getActivity(), VIPActivity.class);
                startActivity(intent);
                vipDialog.dismiss();
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                vipDialog.dismiss();
            }
        });
    }
}
