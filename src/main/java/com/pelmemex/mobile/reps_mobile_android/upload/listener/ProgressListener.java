package com.pelmemex.mobile.reps_mobile_android.upload.listener;

/**
 * 文件上传进度的回调
 */
public interface ProgressListener {
    /**
     * @param transferred 已上传的字节数
     * @param total       文件总字节数
     */
    void transferred(long transferred, long total);
}
