package com.pelmemex.mobile.reps_mobile_android.common.listener;

import android.app.Dialog;
import android.view.View;

/**
 * 点击后关闭对话框
 */
public class CancelButtonClickListener implements View.OnClickListener {

    private final Dialog dialog;

    public CancelButtonClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
