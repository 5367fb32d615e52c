/*
 * ProgressDialog whose only addition is a constructor passing a context and theme resource id
 * straight to the platform dialog.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载安装包时的进度框，样式由调用方传入的主题决定；进度用 ProgressDialog 自带的
 * setProgressStyle / setMax / setProgress / setMessage。
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
