package com.pelmemex.mobile.reps_mobile_android.upload.listener;

/**
 * 一次请求（或一组图片上传）完成的回调
 */
public interface LoadingCompleteListener {
    /**
     * @param isSuccess 是否成功
     * @param response  服务器返回的结果；图片上传时为各文件的服务器引用，按文件顺序用逗号连接
     * @param path      图片上传时为各文件的完整地址，按文件顺序用逗号连接
     * @param error     失败时的错误信息
     */
    void result(boolean isSuccess, String response, String path, String error);
}
