/*
 * Shows short toasts so that only the latest one stays on screen.
 */
package com.privolia.tangxinapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例 Toast：新消息替换正在显示的那条
 */
public class ToastUtils {
    private final Context mContext;
    private Toast mToast;

    public ToastUtils(Context context) {
        // The application context, so the long-lived field does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public void showSingletonToast(String text) {
        if (mToast != null) {
            // Cancelling the previous toast removes it at once instead of letting it queue ahead
            // of the new one.
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
