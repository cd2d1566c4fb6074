/*
 * Hosts a RongIM private chat. It reads the conversation URI from the launching intent and puts
 * its title query parameter in the top bar. It then attaches a FragmentConversationEx, given that
 * same URI, to the rong_content container.
 */
package com.privolia.tangxinapp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.fragment.FragmentConversationEx;

/**
 * 单聊页：RongIM.startPrivateChat 以 rong://包名/conversation/private?targetId=..&title=.. 打开
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_conversation_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        Uri uri = getIntent().getData();
        tv_title.setText(uri.getQueryParameter("title"));
        // After a configuration change the fragment manager restores the earlier fragment, so
        // adding one only when none exists avoids stacking a second conversation fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.rong_content) == null) {
            FragmentConversationEx fragment = new FragmentConversationEx();
            // The URI is set before the transaction commits, so the fragment already has it when
            // it attaches.
            fragment.setUri(uri);
            getSupportFragmentManager().beginTransaction().add(R.id.rong_content, fragment).commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {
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
