/*
 * Base screen: onCreate registers the activity with ActivityManager, builds the shared HTTP,
 * signing, loading-dialog and toast helpers, then runs the subclass hooks in a fixed order. Every
 * click listener set to this class goes to processClick. The optional status-view helpers switch
 * between normal, empty and error states once initMulitiStatusView has run. onDestroy closes the
 * dialog and unregisters the activity.
 */
package com.privolia.tangxinapp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.httputils.HttpUtils;
import com.privolia.tangxinapp.httputils.SignUtils;
import com.privolia.tangxinapp.utils.ToastUtils;
import com.cysara.andbrickslib.utils.ActivityManager;

/**
 * 页面基类：onCreate 中依次 getBundleExtras -> setContentView(getLayoutId()) -> initViews -> initListener -> initData，
 * 本类即点击监听，点击交给 processClick
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected HttpUtils mHttpUtils;
    protected SignUtils mSignUtils;
    protected LoadingDialog progressDialog;
    protected ToastUtils mToatUtils;
    protected TextView tv_left, tv_title, tv_right;
    private StatusViews statusViews;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so it appears in ActivityManager for its whole life; onDestroy removes
        // it again.
        ActivityManager.getInstance().addActivity(this);
        mHttpUtils = new HttpUtils(this);
        mSignUtils = new SignUtils(this);
        progressDialog = new LoadingDialog(this);
        mToatUtils = new ToastUtils(this);
        // getBundleExtras is skipped when the intent has no extras, so subclasses must not depend
        // on it being called.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // The layout is set before initViews so findView can find its views; initListener and
        // initData then run on those views.
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed only if showing, so it is not left attached to a destroyed
        // activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The generic return lets callers assign without a cast; a wrong target type fails at the
        // assignment.
        return findViewById(id);
    }

    /**
     * 顶部栏：左右按钮的点击交给 processClick
     */
    protected void initTopBar() {
        tv_left = findView(R.id.tv_left);
        tv_title = findView(R.id.tv_title);
        tv_right = findView(R.id.tv_right);
        // The title gets no listener; only the left and right buttons reach processClick.
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * 多状态布局：id 为容器，其第一个子 View 为正常内容
     */
    protected void initMulitiStatusView(int id) {
        // Taps on the error page call onErrorPageClick, which subclasses use to reload.
        statusViews = new StatusViews(findView(id), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorPageClick();
            }
        });
    }

    protected void setNormalView() {
        // Does nothing until initMulitiStatusView has created statusViews, and the same holds for
        // empty and error.
        if (statusViews != null) statusViews.normal();
    }

    protected void setEmptyView() {
        if (statusViews != null) statusViews.empty();
    }

    protected void setErrorView() {
        if (statusViews != null) statusViews.error();
    }

    @Override
    public void onClick(View v) {
        // Every listener set to this activity ends here, so subclasses switch on the view id in
        // processClick.
        processClick(v);
    }

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View view);

    protected abstract void onErrorPageClick();
}
