/*
 * First registration step: the user enters a phone number, requests an SMS code and submits the
 * code for a server check. sendMessage asks the server to send the code and, only on success,
 * starts a 60-second countdown that keeps the code label unclickable. checkMobileCode verifies the
 * phone and code and, on success, opens RegisterTwoActivity with the phone number. This screen is
 * not finished, so it stays on the back stack.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.CountDownTimer;

import java.util.HashMap;

/**
 * 发送验证码
 */

public class RegisterOneActivity extends BaseActivity {

    private EditText et_phone;

    private EditText et_code;

    private TextView tv_code;

    private Button bt_sure;

    private LinearLayout ll_login;
    private TextView tv_xieyi;

    /**
     * Started by sendMessage on success and cancelled in onDestroy.
     */
    private CountDownTimer mTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_register_one_layout;
    }

    @Override
    protected void initViews() {
        et_phone = findView(R.id.et_phone);
        et_code = findView(R.id.et_code);
        tv_code = findView(R.id.tv_code);
        bt_sure = findView(R.id.bt_sure);
        ll_login= findView(R.id.ll_login);
        tv_xieyi = findView(R.id.tv_xieyi);
        // Runs 60000 ms in 1000 ms steps. Each tick shows whole seconds left by integer division:
        // 42500 ms shows "42S".
        mTime = new com.cysara.andbrickslib.utils.CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the label unclickable while counting, so a new SMS cannot be requested
                // until onFinish restores it.
                tv_code.setClickable(false);
                tv_code.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                tv_code.setClickable(true);
                tv_code.setText(getResources().getString(R.string.msg_code));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from touching views of a destroyed
        // activity.
        mTime.cancel();
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        ll_login.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_login:
                finish();
                break;
            case R.id.bt_sure:
                String phone = et_phone.getText().toString();
                // Only emptiness is checked locally. A wrong number or code comes back from the
                // server through onFail.
                if (TextUtils.isEmpty(phone)) {
                    T.show(getResources().getString(R.string.input_account));
                    return;
                }
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    T.show(getResources().getString(R.string.input_code));
                    return;
                }
                checkMobileCode(phone,code);
                break;
            case R.id.tv_code:
                // phone was declared in the bt_sure case. A switch body is one scope, so this case
                // only assigns it.
                phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    T.show(getResources().getString(R.string.input_account));
                    return;
                }
                sendMessage(phone);

                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(this,WebAgreementActivity.class);
                intent.putExtra("from", 2);//注册协议
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
    private void checkMobileCode(String phone,String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code",code);
        params.put("type","1");
        // code_sign is added last, after mobile, code and type, which it is computed with.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.CheckMobileCode"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.CheckMobileCode", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The phone passed on is the one just checked, so step two works with the verified
                // number.
                Intent intent = new Intent(RegisterOneActivity.this,RegisterTwoActivity.class);
                intent.putExtra("phone",phone);
                startActivity(intent);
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
    private void sendMessage(String userPhone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", userPhone);
        // Signed after the mobile number is in the map.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.System.SendRegisterSms"));
        mHttpUtils.doPost("https://api.service.example/?service=App.System.SendRegisterSms", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText(getResources().getString(R.string.msg_code) + "...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(String res, String msg) {
                // The countdown starts only after the server accepts the send request. On failure
                // the label stays clickable for a retry.
                mTime.start();
                // Shows the server's own message rather than a fixed string.
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFail(int errno, String s) {
                mToatUtils.showSingletonToast(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }




}
