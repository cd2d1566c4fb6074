/*
 * Shows one news item: it fetches the item by id in the app language, puts its title in the top
 * bar and its HTML body in a WebView, and unless the flag extra is true also reports the item as
 * read for the current user. Both requests are started from initData and share the base
 * progressDialog.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.model.MessageBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.WebViewManager;

import java.util.ArrayList;
import java.util.HashMap;

public class WebDetailActivity extends BaseActivity {
    WebView web;
    WebViewManager manager;
    /**
     * id is sent as news_id in both requests and is 0 if the extra is missing.
     */
    private int from, id;
    private boolean flag;
    private TextView tv_time;

    @Override
    protected void getBundleExtras(Bundle extras) {
        from = getIntent().getIntExtra("from", 0);
        id = getIntent().getIntExtra("id", 0);
        // When true, initData skips the read report.
        flag = getIntent().getBooleanExtra("flag", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_web_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        web = findView(R.id.web);
        manager = new WebViewManager(web);
        manager.enableAdaptive();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getContent();
        // getContent and read are started back to back and are not ordered against each other.
        if (!flag)
            read();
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

    private void getContent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("news_id", id + "");
        // Any language code starting with zh, such as zh or zh_CN, requests the cn text; every
        // other language gets en.
        if (MainApp.theApp.cur_lan.startsWith("zh"))
            params.put("lang", "cn");
        else
            params.put("lang", "en");
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.News.NewsInfo"));
        mHttpUtils.doPost("https://api.app.example/?service=App.News.NewsInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The response is an array; only its first element is shown, and an empty or
                // unparsable response leaves the title and page unchanged.
                ArrayList<MessageBean> temps = (ArrayList<MessageBean>) FastJsonTools.getArrayJson(res, MessageBean.class);
                if (temps != null && temps.size() > 0) {
                    MessageBean bean = temps.get(0);
                    tv_title.setText(bean.getTitle());
                    web.loadDataWithBaseURL("about:blank", StringUtils.getHtmlData(bean.getContent()), "text/html", "utf-8", null);
                }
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

    private void read() {
        HashMap<String, String> params = new HashMap<>();
        params.put("news_id", id + "");
        params.put("member_id", MainApp.theApp.userId + "");
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.News.ReadNews"));
        // Sent with member_id so the read is tied to the logged-in user; the response body is
        // ignored.
        mHttpUtils.doPost("https://api.app.example/?service=App.News.ReadNews", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // Both requests show and dismiss the same progressDialog, so the isShowing check
                // lets whichever finishes second skip the dismiss.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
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
