/*
 * Settings menu. Each row opens its own screen, and this screen stays open beneath it. Logging out
 * clears the saved login through MainApp's shared-preferences helper. It then closes every
 * activity on the shared stack and opens LoginActivity as the only screen left.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.cysara.andbrickslib.utils.ActivityManager;

public class SettingActivity extends BaseActivity {

    private TextView tv_about, tv_feebback, tv_help, tv_pay_detail, tv_withdraw, tv_recharge, tv_huobi;
    private Button bt_exit;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_setting_layout;
    }

    @Override
    protected void initViews() {
        // Runs before tv_title is used on the next line to show the settings title.
        initTopBar();
        tv_title.setText(getResources().getString(R.string.setting));
        tv_about = findView(R.id.tv_about);
        tv_feebback = findView(R.id.tv_feebback);
        tv_help = findView(R.id.tv_help);
        bt_exit = findView(R.id.bt_exit);
        tv_pay_detail = findView(R.id.tv_pay_detail);
        tv_withdraw = findView(R.id.tv_withdraw);
        tv_recharge = findView(R.id.tv_recharge);
        tv_huobi = findView(R.id.tv_huobi);
    }

    @Override
    protected void initListener() {
        tv_about.setOnClickListener(this);
        tv_feebback.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        tv_pay_detail.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        tv_huobi.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // tv_left is not among the views wired in initListener below. This case closes the
            // screen only when a click from that view reaches processClick.
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_feebback:
                intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_help:
                intent = new Intent(this, HelpListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pay_detail:
                intent = new Intent(this, PayListActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_withdraw:
                intent = new Intent(this, WithdrawListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                intent = new Intent(this, RechargeListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_huobi:
                intent = new Intent(this, TangRecListActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_exit:
                // Clears the stored login before closing anything, so LoginActivity opens with no
                // session left. startActivity after finishAllActivity still works, because
                // finishing an activity only schedules its destruction.
                MainApp.theApp.mSharedPreferencesUtil.exitLogin();
                ActivityManager.getActivityManager().finishAllActivity();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
}
