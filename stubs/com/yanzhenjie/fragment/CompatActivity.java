// Stand-in for com.yanzhenjie:fragment 1.0.1 (CompatActivity), not served: the members Album 2.0.2's
// AlbumActivity calls: a stack of NoFragments shown in the container fragmentLayoutId().
package com.yanzhenjie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CompatActivity extends AppCompatActivity {
    private final List<NoFragment> stack = new ArrayList<>();

    protected abstract int fragmentLayoutId();

    @SuppressWarnings("unchecked")
    public <T extends NoFragment> T fragment(Class<T> clazz, Bundle args) {
        return (T) Fragment.instantiate(this, clazz.getName(), args);
    }

    public void startFragment(NoFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!stack.isEmpty()) {
            ft.hide(stack.get(stack.size() - 1));
        }
        ft.add(fragmentLayoutId(), fragment).commit();
        stack.add(fragment);
    }

    // 弹出栈顶页并把它的结果交给上一页；只剩一页时返回 false
    public boolean onBackStackFragment() {
        if (stack.size() < 2) {
            return false;
        }
        NoFragment top = stack.remove(stack.size() - 1);
        NoFragment prev = stack.get(stack.size() - 1);
        getSupportFragmentManager().beginTransaction().remove(top).show(prev).commit();
        if (top.requestCode >= 0) {
            prev.onFragmentResult(top.requestCode, top.resultCode, top.result);
        }
        return true;
    }
}
