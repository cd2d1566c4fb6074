/*
 * Second registration step: takes the phone number handed over by the previous step, collects a
 * nickname and a password, and passes all three on to SubmitInfoActivity. Nothing is sent to a
 * server here. The login link closes both registration screens instead.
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

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.T;
import com.jaeger.library.StatusBarUtil;
import com.cysara.andbrickslib.utils.ActivityManager;

public class RegisterTwoActivity extends BaseActivity {

    private LinearLayout ll_login;
    private Button bt_sure;
    private EditText et_name, et_pwd;
    private String phone;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads the phone from the launching Intent rather than the extras argument.
        // getStringExtra returns null when the key is absent, and that null is forwarded unchanged
        // on submit.
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_register_two_layout;
    }

    @Override
    protected void initViews() {
        et_name = findView(R.id.et_name);
        et_pwd = findView(R.id.et_pwd);
        bt_sure = findView(R.id.bt_sure);
        ll_login = findView(R.id.ll_login);
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
        ll_login.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                String name = et_name.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so a nickname of just
                // spaces passes. The same holds for the password check below.
                if (TextUtils.isEmpty(name)) {
                    T.show("请输入昵称");
                    return;
                }
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    T.show("请输入密码");
                    return;
                }
                // The three keys phone, username and pwd are the contract with SubmitInfoActivity.
                // This screen stays open beneath it, so going back returns here with the fields
                // still filled.
                Intent intent = new Intent(this, SubmitInfoActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("username", name);
                intent.putExtra("pwd", pwd);
                startActivity(intent);
                break;
            case R.id.ll_login:
                // Finishes RegisterOneActivity through the shared activity stack before finishing
                // itself. Both registration screens close, and the user lands on whatever was
                // below the registration flow.
                ActivityManager.getActivityManager().finishActivity(RegisterOneActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
