/*
 * Signs a member in with phone number and password, and routes the screen's other links to
 * registration, password reset and the agreement page. The JPush registration ID is stored in
 * shared preferences when data loads and read back into every login request. A login response that
 * parses as a user becomes the app-wide user id and the saved login info. The app then opens
 * MainActivity and closes this screen.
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

import cn.jpush.android.api.JPushInterface;

import com.privolia.tangxinapp.MainActivity;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.UserBean;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.HashMap;

public class LoginActivity extends BaseActivity{
    private TextView tv_reset,tv_xieyi;
    private EditText et_phone, et_pwd;
    private LinearLayout ll_register;
    private Button bt_sure;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar color is set after super.onCreate so it applies to the window the base
        // class has just set up.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.colorAccent));//设置状态栏颜色（顶部线条）
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_login_layout;
    }

    @Override
    protected void initViews() {
        bt_sure = findView(R.id.bt_sure);
        ll_register=findView(R.id.ll_register);
        et_phone = findView(R.id.et_phone);
        et_pwd = findView(R.id.et_pwd);
        tv_reset = findView(R.id.tv_reset);
        tv_xieyi = findView(R.id.tv_xieyi);
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener for all four views; processClick tells them apart by
        // view id.
        bt_sure.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Stored here so login() can send it as jpush_id; the value is whatever JPush reports at
        // this moment, which may be empty if registration has not completed.
        MainApp.theApp.mSharedPreferencesUtil.saveJpush(JPushInterface.getRegistrationID(this));
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.bt_sure:
                String phone = et_phone.getText().toString();
                // An empty phone or password shows a prompt and breaks out of the switch, so
                // login() is not called; whitespace-only input is not empty and passes.
                if (TextUtils.isEmpty(phone)){
                    T.show(getResources().getString(R.string.input_account));
                    break;
                }
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)){
                    T.show(getResources().getString(R.string.input_password));
                    break;
                }
                login(phone,pwd);
                break;
            case R.id.ll_register:
                Intent intent = new Intent(this,RegisterOneActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_reset:
                Intent intent2 = new Intent(this,ResetOneActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_xieyi:
                Intent intent3 = new Intent(this,WebAgreementActivity.class);
                // The "from" value of 2 tells WebAgreementActivity which page to show.
                intent3.putExtra("from",2);
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void login(String phone,String pwd){
        HashMap<String, String> params = new HashMap<>();
        params.put("username",phone);
        params.put("password",pwd);
        // Location comes from the app-wide fields as they stand when the user taps sign-in.
        params.put("longitude",""+ MainApp.theApp.longitude);
        params.put("latitude",""+ MainApp.theApp.latitude);
        params.put("jpush_id",MainApp.theApp.mSharedPreferencesUtil.getJpushId());
        // The signature covers the five parameters put above, so code_sign must be added last.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.Login"));
        mHttpUtils.doPost("https://api.server.example/?service=App.Member.Login", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res,String msg) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // If the response does not parse into a UserBean, the dialog is closed but the
                // user stays on this screen with no message.
                UserBean user = FastJsonTools.getJson(res, UserBean.class);
                if (user!=null) {
                    // The user id is set in memory before MainActivity starts, and the full raw
                    // response is persisted as the login info.
                    MainApp.theApp.userId = user.getId();
                    MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(user.getId(), res);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish() removes this screen, so Back from MainActivity does not return to
                    // the login form.
                    finish();
                }
            }

            @Override
            public void showLoadingDialog() {
                // The dialog title is switched to the signing-in text before showing, since the
                // same progressDialog is shared with other requests.
                progressDialog.setTitleText(getResources().getString(R.string.logining));
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                // Shows the server's failure message, then closes the dialog if it is still open.
                T.show(s);
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

            }
        });
    }
}
