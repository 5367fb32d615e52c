// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: own code written from its callers.
package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (not served): the outcome handed to RequestCallBack.onSuccess.
 */
public class ResponseInfo<T> {

    /** 下载得到的结果（下载时为目标文件） */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
