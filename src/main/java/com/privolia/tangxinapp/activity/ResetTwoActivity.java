/*
 * Final step of password reset. It reads the phone from the launching Intent and asks for a new
 * password twice. Both entries must be non-empty and identical. It then posts the phone and
 * password, signed the same way as the other requests, to the reset service. On success it shows a
 * confirmation and closes; on failure it shows the server's message and stays open.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;

public class ResetTwoActivity extends BaseActivity {


    private Button bt_sure;
    private EditText et_pwd, et_pwd2;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The phone comes from ResetOneActivity after the code was checked. If the extra is
        // missing it is null and is still put into the request.
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_reset_two_layout;
    }

    @Override
    protected void initViews() {
        bt_sure = findView(R.id.bt_sure);
        et_pwd2 = findView(R.id.et_pwd2);
        et_pwd = findView(R.id.et_pwd);
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    T.show(getResources().getString(R.string.input_password));
                    return;
                }
                String pwd2 = et_pwd2.getText().toString();
                if (TextUtils.isEmpty(pwd2)) {
                    T.show(getResources().getString(R.string.agian_pwd));
                    return;
                }
                // String.equals is exact and case-sensitive: "abc" and "abc " differ and are
                // rejected here before any request is made.
                if (!pwd.equals(pwd2)) {
                    T.show("两次输入的密码不一致");
                    return;
                }
                reset(phone, pwd);
                break;

        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void reset(String phone,String pwd){
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", pwd);
        // Signed over mobile and password only, because code_sign is added to the map after the
        // call.
        String sign = mSignUtils.getCodeSign(params, "App.Member.ResetPwd");
        params.put("code_sign", sign);
        mHttpUtils.doPost("https://api.app-server.example/?service=App.Member.ResetPwd", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.show(getResources().getString(R.string.reset_success));
                // ResetOneActivity already finished itself, so closing here drops the user back to
                // the screen that started the reset flow.
                finish();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String errorMsg) {
                T.show(errorMsg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
