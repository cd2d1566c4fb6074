/*
 * Builds MaterialDialog instances without showing them: a two-button confirm dialog with default
 * or caller-given button labels, and a dialog around a caller-supplied view. The short confirm
 * overload fills in the default labels and delegates to the long one.
 */
package com.cysara.andbrickslib.utils.dialog;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 常用 MaterialDialog：返回构建好的对话框，由调用者 show()
 */
public class MaterialDialogUtils {

    /**
     * 确定/取消 两个按钮的对话框
     */
    public static MaterialDialog showCallBaclDialog(Context context, String title, String content,
                                                    MaterialDialog.SingleButtonCallback positive,
                                                    MaterialDialog.SingleButtonCallback negative) {
        return showCallBaclDialog(context, title, content, "确定", "取消", positive, negative);
    }

    public static MaterialDialog showCallBaclDialog(Context context, String title, String content,
                                                    String positiveText, String negativeText,
                                                    MaterialDialog.SingleButtonCallback positive,
                                                    MaterialDialog.SingleButtonCallback negative) {
        // The callbacks run when the positive or negative button is pressed; the returned dialog
        // still has to be shown by the caller.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .onPositive(positive)
                .onNegative(negative)
                .build();
    }

    /**
     * 自定义内容的对话框
     */
    public static MaterialDialog showCustomDialog(Context context, String title, View view) {
        // customView with false does not wrap the view in a scroll view, so tall content must
        // scroll by itself.
        return new MaterialDialog.Builder(context)
                .title(title)
                .customView(view, false)
                .build();
    }
}
