// Stand-in for com.yanzhenjie:fragment 1.0.1 (NoFragment), not served: the members Album 2.0.2's
// fragments call: a toolbar hosted by the fragment, results between fragments, finish.
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class NoFragment extends Fragment {
    int requestCode = -1;
    int resultCode = Activity.RESULT_CANCELED;
    Bundle result;
    private Toolbar toolbar;

    // 工具栏菜单交给 onCreateOptionsMenu/onOptionsItemSelected，返回键结束本页
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public void displayHomeAsUpEnabled(int iconResId) {
        toolbar.setNavigationIcon(iconResId);
    }

    public void displayHomeAsUpEnabled(Drawable icon) {
        toolbar.setNavigationIcon(icon);
    }

    public <T extends NoFragment> T fragment(Class<T> clazz, Bundle args) {
        return ((CompatActivity) getActivity()).fragment(clazz, args);
    }

    public void startFragmentForResult(NoFragment fragment, int requestCode) {
        fragment.requestCode = requestCode;
        ((CompatActivity) getActivity()).startFragment(fragment);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Bundle result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    // 与按返回键相同：宿主弹出本页，或没有上一页时自行处理
    public void finish() {
        getActivity().onBackPressed();
    }
}
