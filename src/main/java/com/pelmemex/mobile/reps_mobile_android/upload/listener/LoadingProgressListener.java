package com.pelmemex.mobile.reps_mobile_android.upload.listener;

/**
 * 一次请求发送进度的回调
 */
public interface LoadingProgressListener {
    /**
     * @param progress      已发送的字节数
     * @param contentLength 请求体总字节数
     */
    void onProgress(int progress, int contentLength);
}
