/*
 * Fills the BaseActivity hooks for a static about page. initViews sets the title and shows the
 * version name read through APKVersionCodeUtils, and a click on tv_left finishes the activity. The
 * other hooks stay empty because the page loads no data and has no error state.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.cysara.andbrickslib.utils.APKVersionCodeUtils;

/**
 * 关于我们：应用名与版本号
 */
public class AboutActivity extends BaseActivity {

    private TextView tv_version;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_about_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("关于我们");
        tv_version = findView(R.id.tv_version);
        tv_version.setText("版本号：" + APKVersionCodeUtils.getVerName(this));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {
        // Only tv_left is handled; any other click falls through with no effect.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
