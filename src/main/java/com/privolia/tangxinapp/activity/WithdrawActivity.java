/*
 * Withdrawal screen: on start it fetches and shows the cash ratio, the bank row opens
 * BankListActivity for a result, and the confirm button posts a withdrawal. The bank id and name
 * come back through onActivityResult and are stored in bankId, which cash() later sends.
 * Submission is blocked until a bank has been chosen and the amount field is non-empty. The
 * top-bar right button opens the withdrawal record list, and the left button closes the screen.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现：显示提现比例，选择银行卡，输入金额提交
 */
public class WithdrawActivity extends BaseActivity {

    /**
     * Request code that ties the BankListActivity result to this screen in onActivityResult.
     */
    private static final int REQUEST_BANK = 100;
    private TextView tv_scale;
    private TextView tv_bank;
    private EditText et_money;
    private Button bt_sure;
    /**
     * Id of the chosen bank card; 0 means none chosen yet, and the confirm button checks for that
     * value.
     */
    private int bankId;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_withdraw_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("提现");
        tv_right.setText("提现记录");
        tv_right.setVisibility(View.VISIBLE);
        tv_scale = findView(R.id.tv_scale);
        tv_bank = findView(R.id.tv_bank);
        et_money = findView(R.id.et_money);
        bt_sure = findView(R.id.bt_sure);
    }

    @Override
    protected void initListener() {
        tv_bank.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only the ratio is loaded up front; nothing is submitted until the user confirms.
        getCashScale();
    }

    @Override
    protected void processClick(View view) {
        // Runs for the top-bar buttons registered by initTopBar and for tv_bank and bt_sure, which
        // initListener registers.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, WithdrawListActivity.class));
                break;
            case R.id.tv_bank:
                startActivityForResult(new Intent(this, BankListActivity.class), REQUEST_BANK);
                break;
            case R.id.bt_sure:
                String money = et_money.getText().toString().trim();
                // bankId stays 0 until a bank result arrives, and a result without a "bankId"
                // extra also gives 0, so both cases stop here.
                if (bankId == 0) {
                    T.show("请选择银行卡");
                    break;
                }
                // The amount is trimmed first, so input of only spaces counts as empty; no other
                // check is made on its value.
                if (TextUtils.isEmpty(money)) {
                    T.show("请输入提现金额");
                    break;
                }
                cash(money);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no data leaves the earlier bank choice as it was.
        if (requestCode == REQUEST_BANK && resultCode == RESULT_OK && data != null) {
            bankId = data.getIntExtra("bankId", 0);
            tv_bank.setText(data.getStringExtra("name"));
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    //提现比例
    private void getCashScale() {
        HashMap<String, String> params = new HashMap<>();
        // The signature is built from an empty map, because this request carries no other fields.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.System.GetCashScale"));
        mHttpUtils.doPost("https://api.app.example/?service=App.System.GetCashScale", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                try {
                    // optString gives an empty string when "value" is missing, so the label then
                    // shows the prefix only; a response that is not JSON is only logged.
                    tv_scale.setText("提现比例：" + new JSONObject(res).optString("value"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {
                // A failed ratio request only shows the server message; the ratio label keeps its
                // layout text.
                T.show(s);
            }
        });
    }

    //提交提现
    private void cash(String money) {
        HashMap<String, String> params = new HashMap<>();
        // userId comes from the application singleton and is sent as text, as is bankId.
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("bank_id", "" + bankId);
        params.put("money", money);
        // code_sign is added after the three fields, so the map passed to getCodeSign already
        // holds them.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.Cash"));
        mHttpUtils.doPost("https://api.app.example/?service=App.Member.Cash", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // The dialog is dismissed only if it is showing, because the callback may run
                // without showLoadingDialog having been called.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The server message is shown when present, otherwise a fixed confirmation.
                T.show(TextUtils.isEmpty(msg) ? "提现申请已提交" : msg);
                // The screen closes only on success; on failure it stays open so the user can try
                // again.
                finish();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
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
}
