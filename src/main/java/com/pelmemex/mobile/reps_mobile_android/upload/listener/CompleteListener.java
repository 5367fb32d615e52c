package com.pelmemex.mobile.reps_mobile_android.upload.listener;

/**
 * 分块上传完成的回调
 */
public interface CompleteListener {
    /**
     * @param isComplete 是否成功
     * @param result     成功时服务器返回的结果
     * @param error      失败时的错误信息（JSON）
     */
    void result(boolean isComplete, String result, String error);
}
