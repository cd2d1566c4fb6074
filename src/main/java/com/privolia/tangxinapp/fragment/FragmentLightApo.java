/*
 * Shows a single image button, and tapping it opens PublishShanLiaoActivity. initViews looks up
 * the button and initListener routes its clicks to processClick, so initViews has to run before
 * initListener. The fragment loads no data of its own.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.PublishShanLiaoActivity;
import com.privolia.tangxinapp.base.BaseFragment;

public class FragmentLightApo extends BaseFragment{
    private ImageView iv1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_light_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        iv1 =findView(R.id.iv1);

    }

    @Override
    protected void initListener() {
        iv1.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){

            // iv1 is the only view registered for clicks, so this is the only case that does
            // anything.
            case R.id.iv1:
                Intent intent = new Intent(getActivity(), PublishShanLiaoActivity.class);
                startActivity(intent);
                break;

            default:
                break;

        }
    }

    @Override
    protected void onErrorPagerClick() {

    }


}
