/*
 * Shows a fixed set of chat-topic tags in a flow layout. initViews gives the TagFlowLayout a
 * TagAdapter over mVals that inflates one TextView per tag, and onResume makes the status bar
 * transparent.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class PublishShanLiaoActivity extends BaseActivity {

    private TagFlowLayout id_flowlayout;
    LayoutInflater mInflater;
    /**
     * Tags are shown in this array's order, one view each.
     */
    String[] mVals = new String[]
            {
                    "聊美食", "聊电影", "聊音乐", "聊旅行", "聊运动", "聊摄影", "聊其他"
            };

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View view) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is applied again each time the screen comes back to the foreground.
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_shanliao_layout;
    }

    @Override
    protected void initViews() {
        mInflater = LayoutInflater.from(this);

        id_flowlayout = findView(R.id.id_flowlayout);

        id_flowlayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The flow layout is passed as the parent so the tag layout's parameters resolve
                // against it, and false leaves adding the view to the caller.
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv_layout2, id_flowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    @Override
    protected void onErrorPageClick() {
    }
}
