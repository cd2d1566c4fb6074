/*
 * Collects a cardholder name, a card number and a bank chosen from a picker, then posts them to
 * the server as a new bank card for the signed-in member. processClick checks the three inputs in
 * order and stops at the first missing one, while the picker listener fills bankType and the bank
 * label. On success the screen closes and returns to whichever screen opened it.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.lzy.okgo.cache.CacheMode;

import java.util.Arrays;
import java.util.HashMap;

public class AddBankActivity extends BaseActivity {

    OptionsPickerView bankOptions;
    private EditText et_name;
    private EditText et_num;
    private TextView tv_bank;
    private Button bt_sure;
    /**
     * 1-based position in AppConfig.bank_array; 0 means no bank has been picked yet.
     */
    private int bankType;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_add_bank_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("添加银行卡");
        et_name = findView(R.id.et_name);
        et_num = findView(R.id.et_num);
        tv_bank = findView(R.id.tv_bank);
        bt_sure = findView(R.id.bt_sure);
        initBankPicker();

    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
        tv_bank.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure:
                String num = et_num.getText().toString();
                String name = et_name.getText().toString();
                // Checks run name, then number, then bank, and test only for emptiness; each
                // failure shows a toast and breaks out of the switch, so no request is sent.
                if (TextUtils.isEmpty(name)) {
                    T.show("请输入持卡人姓名");
                    break;
                }
                if (TextUtils.isEmpty(num)) {
                    T.show("请输入银行卡号");
                    break;
                }
                if (bankType == 0) {
                    T.show("请选择银行");
                    break;
                }
                // bankType is sent as its decimal string, so 3 becomes "3".
                AddMemberBank(bankType + "", num, name);
                break;
            case R.id.tv_bank:
                bankOptions.show();
                break;
            case R.id.tv_left:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * 初始化银行选择器
     */
    private void initBankPicker() {
        //条件选择器
        bankOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Shifts the 0-based picker index up by one so that 0 keeps meaning "none picked":
                // choosing the first bank gives bankType 1.
                bankType = options1 + 1;
                tv_bank.setText(AppConfig.bank_array[options1]);
            }
        }).build();
        // 银行列表
        bankOptions.setPicker(Arrays.asList(AppConfig.bank_array));
    }

    /**
     * 添加用户银行卡
     */
    private void AddMemberBank(String bank_type, String bank_account, String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", MainApp.theApp.userId + "");
        params.put("bank_type", bank_type);
        params.put("bank_account", bank_account);
        params.put("name", name);
        // The signature covers the four fields above, which are added before code_sign itself.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberBank.AddMemberBank"));
        mHttpUtils.doPost("https://api.example/?service=App.MemberBank.AddMemberBank", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // The progress dialog opened in showLoadingDialog is closed on both success and
                // failure, and isShowing avoids dismissing one that is not shown.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.show("添加成功");
                finish();

            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();

            }

            @Override
            public void onFail(int errno, String s) {
                // Shows the server's failure message and leaves the form filled in, so the user
                // can retry.
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
    }
}
