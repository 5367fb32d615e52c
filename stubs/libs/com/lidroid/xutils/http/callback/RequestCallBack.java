// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: own code written from its callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2 (not served): the callbacks of a download. All of them run on the main
 * thread.
 */
public abstract class RequestCallBack<T> {

    /**
     * 进度：total 为总字节数（未知时为 -1），current 为已收到的字节数
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
