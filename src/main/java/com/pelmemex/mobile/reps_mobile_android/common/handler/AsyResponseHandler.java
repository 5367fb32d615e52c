/*
 * Wraps an async HTTP response handler so subclasses receive the body of a 200 or 201 reply as
 * text through onSuccessReturn, while errors end in a toast. When built with a context and the
 * progress flag, onStart shows a modal ProgressDialog and onFinish dismisses it, so the two calls
 * pair within one request. Failures go through onFailure to showFailure, which checks connectivity
 * and, with no network, can send an Activity to the Wi-Fi settings screen. These include
 * exceptions thrown while handling a success.
 */
package com.pelmemex.mobile.reps_mobile_android.common.handler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.NetUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TextHelper;

import org.apache.http.Header;

public abstract class AsyResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Null when the no-argument constructor is used; then no dialog or toast is ever shown,
     * because isShowProgress stays false and showFailure returns early.
     */
    private Context context;
    /**
     * Set in onStart and cleared in onFinish; keeping it in a field lets onFinish dismiss the same
     * dialog that onStart showed.
     */
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private boolean isShowProgress = false;

    /**
     *  创建新实体
     */
    public AsyResponseHandler() {
        super();
    }

    /**
     *  请求传入上下文
     * @param context
     */
    public AsyResponseHandler(Context context) {
        super();
        this.context = context;
    }

    /**
     *  请求传入上下文和是否显示滚动框
     * @param context
     * @param isShow
     */
    public AsyResponseHandler(Context context, boolean isShow) {
        super();
        this.context = context;
        this.isShowProgress = isShow;
    }

    /**
     * 成功完成数据请求
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
        System.out.println("得到的返回码"+statusCode);
        // Any exception from reading the body or from onSuccessReturn is caught and passed to
        // onFailure here, so a failing subclass never reaches the library.
        try {
            // Only 200 and 201 reach onSuccessReturn; any other code passed here ends with no
            // callback and no onFailure, so the subclass hears nothing.
            switch (statusCode) {
                case 200:
                case 201:
                    String jsonStr = TextHelper.getStringValue(content);
                    onSuccessReturn(jsonStr);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            String re = e.getMessage();
            System.out.println(re);
            // This handler's own onFailure runs with the original status, so a parse error in a
            // 200 reply shows the same network_failed toast as a server failure.
            onFailure(statusCode, headers, content, e);
        }

    }

    /**
     * 服务器请求返回数据错误
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] content,
                          Throwable throwable) {
        // The body is turned into text, but showFailure picks its toast from the network state
        // only and does not display this text.
        String jsonStr = TextHelper.getStringValue(content);
        showFailure(jsonStr);
    }

    /**
     * 完成数据请求执行
     */
    @Override
    public void onFinish() {
        super.onFinish();
        // Dismissal happens here rather than in onSuccess or onFailure, so the dialog closes on
        // every outcome, including after the exception path.
        if (isShowProgress) {
            displayProgress();
        }
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    /**
     * 请求重试
     */
    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
    }

    /**
     * 请求开始时候触发
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isShowProgress) {
            showProgress();
        }
    }

    public void afterRefreshToken() {
        // Sends the library's retry message with 2 as the retry number, which arrives in onRetry.
        sendRetryMessage(2);
    }

    public void errorRefreshToken() {
        showFailure();

    }

    /**
     * 成功后返回
     *
     * @param jsonStr
     */
    public abstract void onSuccessReturn(String jsonStr);

    /**
     * 显示加载条
     */
    private void showProgress() {
        // Uses context directly; the only constructor that sets the progress flag also takes the
        // context, which must not be null here. setCancelable(false) keeps the user from closing
        // the dialog before onFinish.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 关闭加载条
     *
     */
    private void displayProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second call a no-op, so dismissing twice is harmless.
            progressDialog = null;
        }
    }

    private void showFailure() {
    }

    /**
     * Does nothing without a context; Wi-Fi settings open only from an Activity. With no network
     * (state 0) it shows network_failed and opens Wi-Fi settings with request code 0x6c (108);
     * with a network the server's failure only shows network_failed, as AsyJsonResponseHandler does.
     */
    public void showFailure(String content) {
        if (context == null) {
            return;
        }
        int netWorkState = NetUtil.getNetworkState(context);

        if (netWorkState == 0) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.network_failed),
                    Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(
                    Settings.ACTION_WIFI_SETTINGS);
            if (context instanceof Activity) {
                Activity ctx = (Activity) context;
                ctx.startActivityForResult(intent, 0x6c);
            }
        } else {
            Toast.makeText(context,
                    context.getResources().getString(R.string.network_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
