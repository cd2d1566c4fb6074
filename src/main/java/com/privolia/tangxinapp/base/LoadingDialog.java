/*
 * ProgressDialog that setCancelable(false) keeps open on the back key; setTitleText changes the
 * message line, not the dialog title.
 */
package com.privolia.tangxinapp.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setTitleText(String text) {
        setMessage(text);
    }
}
