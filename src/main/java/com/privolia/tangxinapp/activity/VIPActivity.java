/*
 * The membership screen. initViews shows the current level from the user saved in
 * SharedPreferencesUtil, and initData or a tap on the error page loads the level list through
 * getList. Tapping a row opens a confirm dialog, and confirming calls buyService with that level's
 * id. On success, getMemberInfo fetches the member again, saves it and redraws the level line.
 * Each request is signed by mSignUtils over its params map and service name.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.UserBean;
import com.privolia.tangxinapp.model.VIPBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.ViewHolder;
import com.cysara.andbrickslib.baseadapter.abslistview.CommonAdapter;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP 等级列表，点击购买（糖币支付），购买后刷新本地保存的用户信息
 */
public class VIPActivity extends BaseActivity {

    private TextView tv_level;
    private ListView lv_vip;
    private CommonAdapter<VIPBean> adapter;
    private ArrayList<VIPBean> dataList = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_vip_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("会员中心");
        initMulitiStatusView(R.id.fl_content);
        tv_level = findView(R.id.tv_level);
        lv_vip = findView(R.id.lv_vip);
        // Each row shows the level name, the price as use_score followed by the coin unit, and the
        // description.
        adapter = new CommonAdapter<VIPBean>(this, R.layout.item_vip, dataList) {
            @Override
            protected void convert(ViewHolder holder, VIPBean bean, int position) {
                holder.setText(R.id.tv_name, bean.getLevel_name());
                holder.setText(R.id.tv_price, bean.getUse_score() + "糖币");
                holder.setText(R.id.tv_desc, bean.getDescribe());
            }
        };
        lv_vip.setAdapter(adapter);
        // Drawn from the locally saved user before any request, so it reflects the stored copy
        // until getMemberInfo runs after a purchase.
        showLevel(MainApp.theApp.mSharedPreferencesUtil.getUserInfo());
    }

    @Override
    protected void initListener() {
        lv_vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's bean is captured, and its id is what buyService sends as
                // level_id.
                showBuyDialog(dataList.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        getList();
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
        getList();
    }

    //当前会员等级
    private void showLevel(UserBean user) {
        // A missing user or an empty expiry time gives the plain member label; otherwise
        // level_last_time is read as Unix seconds.
        if (user == null || StringUtils.isEmpty(user.getLevel_last_time())) {
            tv_level.setText("当前：普通会员");
        } else {
            // Seconds are multiplied by 1000 for the millisecond formatter; for example, 86400
            // becomes 86400000 before formatting as yyyy-MM-dd.
            String time = TimeUtil.getDatebyLong(Long.parseLong(user.getLevel_last_time()) * 1000, "yyyy-MM-dd");
            // Joins VIP with the raw level value, so level 2 reads VIP2.
            tv_level.setText("当前：VIP" + user.getLevel() + "，" + time + "到期");
        }
    }

    private void showBuyDialog(final VIPBean bean) {
        // The first callback confirms and starts the purchase, and the second only closes the
        // dialog; both dismiss it themselves.
        MaterialDialogUtils.showCallBaclDialog(this, "开通" + bean.getLevel_name(),
                "确定花费" + bean.getUse_score() + "糖币开通" + bean.getLevel_name() + "吗？",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        buyService(bean.getId());
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //VIP 列表
    private void getList() {
        HashMap<String, String> params = new HashMap<>();
        // The signature is computed over an empty map, so code_sign is the only field sent.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberLevel.GetList"));
        mHttpUtils.doPost("https://api.app.example/?service=App.MemberLevel.GetList", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                ArrayList<VIPBean> temp = (ArrayList<VIPBean>) FastJsonTools.getArrayJson(res, VIPBean.class);
                // The list is cleared even when parsing yields null, so a retry never doubles the
                // rows.
                dataList.clear();
                if (temp != null) {
                    dataList.addAll(temp);
                }
                adapter.notifyDataSetChanged();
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
                setErrorView();
            }
        });
    }

    //购买 VIP
    private void buyService(int levelId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("level_id", "" + levelId);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.ServiceOrder.BuyService"));
        mHttpUtils.doPost("https://api.app.example/?service=App.ServiceOrder.BuyService", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The member is fetched again after a purchase, so showLevel reflects the new
                // level and expiry rather than the copy read in initViews.
                T.show("开通成功");
                getMemberInfo();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                // On failure the message s is shown as a toast, and the dialog closes if it was
                // open.
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //刷新并保存用户信息
    private void getMemberInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.GetMemberInfo"));
        mHttpUtils.doPost("https://api.app.example/?service=App.Member.GetMemberInfo", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                try {
                    // The raw member_info JSON text, not the parsed bean, is what gets saved,
                    // keyed by the bean's id.
                    String info = new JSONObject(res).optString("member_info");
                    UserBean user = FastJsonTools.getJson(info, UserBean.class);
                    if (user != null) {
                        // Saving before showLevel keeps the stored copy in step with the screen,
                        // so the next visit's initViews shows the new level.
                        MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(user.getId(), info);
                        showLevel(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {
                // A failed refresh shows the message but leaves the old level line on screen and
                // the saved copy unchanged.
                T.show(s);
            }
        });
    }
}
