/*
 * A dialog with no title that setCancelable(false) keeps open against the back key and taps
 * outside it. The cancel button is the only way the user can close it; it dismisses the dialog and
 * then notifies the optional listener. Each progress call updates both the bar and a percent
 * label.
 */
package com.cysara.appupdateutil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载进度对话框，带取消按钮
 */
public class ProgressBarDialog extends Dialog {

    public interface OnCancelListener {
        void onCancel();
    }

    private OnCancelListener cancelListener;
    private ProgressBar progressBar;
    private TextView tvProgress;

    public ProgressBarDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.update_progress_dialog);
        progressBar = findViewById(R.id.update_progress_bar);
        tvProgress = findViewById(R.id.update_tv_progress);
        findViewById(R.id.update_bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * The same integer drives the bar and the label text, so 42 shows as 42%.
     */
    public void setProgressBar(int progress) {
        progressBar.setProgress(progress);
        tvProgress.setText(progress + "%");
    }
}
