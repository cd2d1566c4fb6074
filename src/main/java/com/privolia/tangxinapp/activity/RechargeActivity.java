/*
 * Lets the user buy score packages. getData loads the package list into the grid, a tap stores the
 * package id in buy_id, and the confirm button asks the server to create an order for that id and
 * the chosen pay channel. The order response either starts an Alipay payment on a worker thread,
 * whose result comes back through mHandler, or hands a prepared request to WeChat, whose result
 * arrives as an EventBus message. Both success paths call upDateOrder with the order_no kept from
 * order creation, which then refreshes member info and closes the screen.
 */
package com.privolia.tangxinapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.RechargeAdapter;
import com.privolia.tangxinapp.alipay.PayResult;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.EventMessage;
import com.privolia.tangxinapp.model.RechargeBean;
import com.privolia.tangxinapp.model.UserBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity {

    GridView gv_recharge;

    Button bt_sure;

    RechargeAdapter adapter;

    private ArrayList<RechargeBean> dataList = new ArrayList<>();//数据
    /**
     * Stays 0 until a grid item is tapped. processClick treats 0 as "nothing chosen", so a package
     * whose id is 0 could never be bought.
     */
    private int buy_id;//充值选择id
    UserBean user;
    private TextView tv_score;
    private RadioButton rb_wxpay;//微信支付勾选
    private RadioButton rb_alipay;//支付宝支付勾选
    /**
     * Starts at 2, so an order is created for WeChat unless the Alipay row was tapped.
     */
    private int payType = 2;//1支付宝 2微信支付
    RelativeLayout rl_alipay,rl_wxpay;
    /**
     * Set when the server creates an order and read by both payment-result paths. It holds only
     * the most recent order.
     */
    String order_no;
    LinearLayout ll_xieyi;
    private IWXAPI api;//微信支付

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    /**
     * Only type 6 is acted on. The order number sent is whatever getOrderNo last stored, so this
     * must follow a WeChat order created on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> msg) {
        // 是否是微信的消息
        if (msg.getType() == 6) {
            upDateOrder(order_no);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits payment events to this activity's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_recharge_layout;
    }

    @Override
    protected void initViews() {
        // The same app id is used here, in registerApp and in PayReq.appId in wxpay, so the three
        // must match.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        initTopBar();
        tv_title.setText("充值");
        tv_right.setText("充值记录");
        tv_right.setVisibility(View.VISIBLE);
        gv_recharge = findView(R.id.gv_recharge);

        tv_score = findView(R.id.tv_score);
        bt_sure = findView(R.id.bt_sure);

        adapter = new RechargeAdapter(this, R.layout.grid_item_recharge, dataList);
        gv_recharge.setAdapter(adapter);

        gv_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the chosen cell. buy_id then takes the package id, not the grid
                // position: tapping position 2 stores dataList.get(2).getId().
                adapter.setIndex(position);
                buy_id = dataList.get(position).getId();
            }

        });

        // Shows the score cached in shared preferences. getMemberInfo later overwrites both the
        // cache and this label.
        tv_score.setText("" + MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getScore());
        rl_wxpay= findView(R.id.rl_wxpay);
        rl_alipay= findView(R.id.rl_alipay);
        rb_wxpay = findView(R.id.rb_wxpay);
        rb_alipay = findView(R.id.rb_alipay);
        ll_xieyi = findView(R.id.ll_xieyi);
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
        rl_wxpay.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        ll_xieyi.setOnClickListener(this);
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
            case R.id.tv_right:
                Intent intentRecord = new Intent(this, RechargeListActivity.class);
                startActivity(intentRecord);
                break;
            case R.id.bt_sure:
                // buy_id is 0 before any selection, so this blocks order creation until a package
                // is picked.
                if (buy_id == 0) {
                    T.show("请选择充值套餐");
                    return;
                }
                getOrderNo(buy_id, payType);
                break;
            case R.id.rl_wxpay:
                // Each row click sets both radio states by hand and keeps payType in step with
                // them.
                rb_alipay.setChecked(false);
                rb_wxpay.setChecked(true);
                payType = 2;
                break;
            case R.id.rl_alipay:
                rb_alipay.setChecked(true);
                rb_wxpay.setChecked(false);
                payType = 1;
                break;
            case R.id.ll_xieyi:
                Intent intent = new Intent(this,WebAgreementActivity.class);
                intent.putExtra("from", 3);//消费协议
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // code_sign is computed from the map and the service name, so it is put in after every
        // other parameter (here there are none).
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.ScoreConfig.GetScoreConfigList"));
        mHttpUtils.doPost("https://api.service.example/?service=App.ScoreConfig.GetScoreConfigList", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void onSuccess(String res, String msg) {
                ArrayList<RechargeBean> temp = (ArrayList<RechargeBean>) FastJsonTools.getArrayJson(res, RechargeBean.class);
                // A null parse keeps the old list, but the adapter is notified either way.
                if (temp != null) {
                    dataList.clear();
                    dataList.addAll(temp);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errno, String s) {
                setErrorView();
            }
        });


    }

    private void getOrderNo(int buy_type,int pay_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("pay_type", ""+pay_type);
        params.put("buy_type", "" + buy_type);
        // Added last so the signature is computed after member_id, pay_type and buy_type are in
        // the map.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberOrder.CreateOrder"));
        mHttpUtils.doPost("https://api.service.example/?service=App.MemberOrder.CreateOrder", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(res);
                    // pay_type is the value captured when the request was sent, not the current
                    // payType field, so switching rows mid-request does not change the branch. Any
                    // other value starts no payment.
                    if (pay_type == 1){
                        order_no = json.optString("order_no");
                        payV2(json.optString("alipay"));
                    }else if(pay_type == 2){
                        // getJSONObject throws if "wxpay" is absent. The catch below only logs it,
                        // so no payment starts and order_no is left unchanged.
                        JSONObject jsonObjectWX = json.getJSONObject("wxpay");
                        order_no = json.optString("order_no");
                        wxpay(jsonObjectWX);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    private void upDateOrder(String trade_no) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", trade_no);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberOrder.UpdateOrderStatus"));
        mHttpUtils.doPost("https://api.service.example/?service=App.MemberOrder.UpdateOrderStatus", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Requests fresh member data without waiting. Its callback saves it and updates
                // tv_score even though finish follows at once.
                getMemberInfo();
                T.show(getResources().getString(R.string.pay_success));
                finish();
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    private void getMemberInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.GetMemberInfo"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.GetMemberInfo", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String res, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // member_info arrives as a JSON string inside the response and is parsed into
                    // UserBean. The raw string is what gets saved, keyed by the parsed user's id.
                    user = FastJsonTools.getJson(jsonObject.optString("member_info"), UserBean.class);
                    if (user != null) {
                        MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(user.getId(), jsonObject.optString("member_info"));
                        tv_score.setText(""+user.getScore());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.d("payDebug",resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status "9000" leads to the server-side order update. Any other
                        // status, including a cancel, just shows a failure toast.
                        upDateOrder(order_no);
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        mToatUtils.showSingletonToast("充值失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    /**
     * sign is the full order string the server returned under "alipay", passed unchanged to the
     * SDK.
     */
    public void payV2(final String sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs off the main
                // thread. The true argument asks the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(sign, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Carries the result map back to mHandler. what is set to SDK_PAY_FLAG so
                // handleMessage can pick this case.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void wxpay(JSONObject jsonWx) {
        // Fills PayReq from the server's "wxpay" object. optString gives "" for any missing key
        // rather than throwing.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = jsonWx.optString("partnerid");
        request.prepayId= jsonWx.optString("prepayid");
        // Fixed package value that WeChat's app payment request expects.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= jsonWx.optString("noncestr");
        request.timeStamp= jsonWx.optString("timestamp");
        request.sign= jsonWx.optString("sign");
        // Only hands the request to WeChat. The outcome comes back later through eventComing.
        api.sendReq(request);
    }

}
