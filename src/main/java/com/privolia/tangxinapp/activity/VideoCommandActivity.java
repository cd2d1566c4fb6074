/*
 * Collects a text review and star rating for the order named by the "order_no" intent extra and
 * posts them as a signed evaluation request. An empty text is refused with a prompt, and a
 * successful post shows a toast and closes the screen.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;

public class VideoCommandActivity extends BaseActivity {

    private EditText et_content;
    private RatingBar rb;
    private Button bt_sure;

    private String order_no;
    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from getIntent() directly; a missing extra leaves order_no null, and it is still
        // sent.
        order_no=getIntent().getStringExtra("order_no");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_video_command_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("服务评价");
        et_content= findView(R.id.et_content);
        rb= findView(R.id.rb);
        bt_sure= findView(R.id.bt_sure);
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.bt_sure:
                String content=et_content.getText().toString();
                // Only emptiness is checked, so whitespace-only text is sent as is.
                if(TextUtils.isEmpty(content)){
                    T.show("请您评价一下吧");
                    return;
                }
                // The star count passes through as the RatingBar's float value.
                evaluate(content,rb.getRating());
                    break;
        }
    }

    private void evaluate(String description,float star){
        HashMap<String ,String> params=new HashMap<>();
        params.put("order_no",order_no);
        params.put("description",description);
        // The float becomes text, so a rating of 4 is sent as "4.0" and a rating of 3.5 as "3.5".
        params.put("star",star+"");
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.VideoService.Evaluate"));
        mHttpUtils.doPost("https://api.videochat.example/?service=App.VideoService.Evaluate",params, CacheMode.DEFAULT, true,new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                progressDialog.dismiss();
                T.show("评论成功");
                finish();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                // On failure the dialog closes with no message and the screen stays open, so the
                // user can submit again.
                progressDialog.dismiss();
            }
        });
    }
}
