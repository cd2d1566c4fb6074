/*
 * Builds each fragment's root view once and reuses it on later onCreateView calls. The first call
 * creates the helper objects, inflates getLayoutId() and runs initViews, initListener and initData
 * in that order. Later calls return the cached view after removing it from any parent it still
 * has. Subclasses get findView for lookups and processClick as the single target for clicks on
 * `this`. They also get an optional status overlay: initMulitiStatusView sets it up, the
 * setNormal/Empty/ErrorView methods switch it, and tapping its error view calls onErrorPagerClick.
 */
package com.privolia.tangxinapp.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privolia.tangxinapp.httputils.HttpUtils;
import com.privolia.tangxinapp.httputils.SignUtils;
import com.privolia.tangxinapp.utils.ToastUtils;

/**
 * Fragment 基类：视图与 initViews -> initListener -> initData 每个实例只走一次
 * （FragmentTabHost 切换时会重新 attach 同一个 Fragment）
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * These four helpers are null until the first onCreateView, because they need getActivity().
     */
    protected HttpUtils mHttpUtils;
    protected SignUtils mSignUtils;
    protected LoadingDialog progressDialog;
    protected ToastUtils mToatUtils;
    /**
     * A non-null value means inflation and the three init hooks have already run for this
     * instance.
     */
    private View mRootView;
    /**
     * Stays null unless a subclass calls initMulitiStatusView, so the three setters below do
     * nothing without it.
     */
    private StatusViews statusViews;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a reattach the cached view can still be a child of the old container. Adding a view
        // that already has a parent throws IllegalStateException, so the else branch detaches it
        // first.
        if (mRootView == null) {
            mHttpUtils = new HttpUtils(getActivity());
            mSignUtils = new SignUtils(getActivity());
            progressDialog = new LoadingDialog(getActivity());
            mToatUtils = new ToastUtils(getActivity());
            // attachToRoot is false because the fragment framework adds the returned view itself;
            // true would return the container instead of the inflated layout.
            mRootView = inflater.inflate(getLayoutId(), container, false);
            // initViews runs before initListener so that listeners can be set on views that
            // already exist.
            initViews();
            initListener();
            initData();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Searches the cached root, so it only works from initViews onward. The return type is
        // inferred at the call site, and a wrong target type fails there with ClassCastException.
        return mRootView.findViewById(id);
    }

    /**
     * The id must name a ViewGroup whose first child is the normal content. Each call adds two
     * more overlay views to that group.
     */
    protected void initMulitiStatusView(int id) {
        statusViews = new StatusViews(findView(id), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorPagerClick();
            }
        });
    }

    protected void setNormalView() {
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
        // Any view given `this` as its click listener ends up in processClick.
        processClick(v);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    protected abstract void onErrorPagerClick();
}
