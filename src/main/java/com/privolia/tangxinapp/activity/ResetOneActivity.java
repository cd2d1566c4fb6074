/*
 * First step of password reset. A tap on tv_code asks the server to text a code to the entered
 * phone and, if that succeeds, starts a 60-second countdown that blocks resending. Confirming
 * sends the phone and code for checking, and on success this screen is replaced by
 * ResetTwoActivity carrying the phone. Each request builds a parameter map, adds a code_sign
 * computed from that map and the service name, and posts it to the matching service URL.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.CountDownTimer;

import java.util.HashMap;

public class ResetOneActivity extends BaseActivity {

    private EditText et_phone, et_code;
    private TextView tv_code;
    private Button bt_sure;

    /**
     * Created in initViews and cancelled in onDestroy. It is started only from a successful SMS
     * send.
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
        return R.layout.ac_reset_one_layout;
    }

    @Override
    protected void initViews() {
        et_phone = findView(R.id.et_phone);
        et_code = findView(R.id.et_code);
        tv_code = findView(R.id.tv_code);
        bt_sure = findView(R.id.bt_sure);

        // Runs 60000 ms with a 1000 ms tick. The label shows whole seconds left by integer
        // division: 45300 ms remaining gives 45300 / 1000 = 45, displayed as "45S".
        mTime = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set on every tick so tv_code cannot trigger another send while the countdown
                // runs.
                tv_code.setClickable(false);
                tv_code.setText(millisUntilFinished / 1000 + "S");

            }

            @Override
            public void onFinish() {
                // Restores the tap and the original label, so a new code can be requested.
                tv_code.setClickable(true);
                tv_code.setText(getResources().getString(R.string.msg_code));

            }

        };

    }

    @Override
    protected void onDestroy() {
        // Cancelled before the activity goes away, so no later tick or finish touches tv_code
        // after destruction.
        mTime.cancel();
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
        tv_code.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    T.show(getResources().getString(R.string.input_account));
                    return;

                }

                // An empty code stops here with a prompt. Any non-empty value is left for the
                // server to judge in checkMobileCode.
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    T.show(getResources().getString(R.string.input_code));
                    return;
                }
                checkMobileCode(phone, code);

                break;
            case R.id.tv_code:
                // Reuses the phone variable declared in the bt_sure case. All cases of a switch
                // share one scope, so it is assigned here, not redeclared.
                phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    T.show(getResources().getString(R.string.input_account));
                    return;
                }
                sendMessage(phone);
                break;
        }

    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * phone is final because the anonymous callback reads it to pass it on to ResetTwoActivity.
     */
    private void checkMobileCode(final String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("type", "2");
        // The signature is computed from the map as it stands, before code_sign itself is put in.
        String sign = mSignUtils.getCodeSign(params, "App.Member.CheckMobileCode");
        params.put("code_sign", sign);
        mHttpUtils.doPost("https://api.app-server.example/?service=App.Member.CheckMobileCode", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(ResetOneActivity.this, ResetTwoActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                // Finishing here means Back from the next step skips this screen.
                finish();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String errorMsg) {
                // On failure the server's message is shown and the inputs are kept, so the user
                // can correct the code and confirm again.
                T.show(errorMsg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });

    }

    private void sendMessage(String userPhone) {

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", userPhone);
        String sign = mSignUtils.getCodeSign(params, "App.System.SendResetPwdSms");
        params.put("code_sign", sign);
        mHttpUtils.doPost("https://api.app-server.example/?service=App.System.SendResetPwdSms", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // The countdown starts only after the server accepts the send. A failed request
                // leaves tv_code tappable for an immediate retry.
                mTime.start();
                mToatUtils.showSingletonToast(msg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void showLoadingDialog() {
                // Titles the shared progress dialog before showing it, so it reads as the code
                // being requested.
                progressDialog.setTitleText(getResources().getString(R.string.msg_code) + "...");
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String errorMsg) {
                mToatUtils.showSingletonToast(errorMsg);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
