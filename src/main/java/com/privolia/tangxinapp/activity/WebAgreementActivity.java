/*
 * Shows one of three agreements in a WebView, chosen by the from extra: 1, 2 and 3 each pick both
 * the title and the service that returns the agreement's HTML. initViews sets the title and
 * prepares the WebView, and initData requests the text, which is loaded into the WebView on
 * success.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.WebViewManager;

import java.util.HashMap;

public class WebAgreementActivity extends BaseActivity {
    WebView web;
    private int from;
    WebViewManager manager;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to 0 when the extra is absent, which matches none of the three cases.
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_web_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        // For any from other than 1 to 3 the title is left unchanged.
        if (from == 1)
            tv_title.setText("约会协议");
        else if (from == 2)
            tv_title.setText("隐私协议");
        else if(from==3)
            tv_title.setText("充值协议");


        web = findView(R.id.web);
        manager = new WebViewManager(web);
        manager.enableAdaptive();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getContent(from);
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void getContent(int from) {
        HashMap<String, String> params = new HashMap<>();
        String url = "";
        // Each branch signs an otherwise empty map with its own service name; for other from
        // values the map stays empty and url stays an empty string, and the request is still sent.
        if (from == 1) {
            params.put("code_sign", mSignUtils.getCodeSign(params, "App.Help.DatingAgreement"));
            url = "https://api.app.example/?service=App.Help.DatingAgreement";
        } else if (from == 2) {
            params.put("code_sign", mSignUtils.getCodeSign(params, "App.Help.GetPrivacyAgreement"));
            url = "https://api.app.example/?service=App.Help.GetPrivacyAgreement";
        } else if (from == 3) {
            params.put("code_sign", mSignUtils.getCodeSign(params, "App.Help.GetRechargeAgreement"));
            url = "https://api.app.example/?service=App.Help.GetRechargeAgreement";
        }

        mHttpUtils.doPost(url, params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The response body itself is the page; getHtmlData wraps it and it is loaded with
                // about:blank as the base URL.
                web.loadDataWithBaseURL("about:blank", StringUtils.getHtmlData(res), "text/html", "utf-8", null);
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }
}
