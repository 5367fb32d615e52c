// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: own code written from its callers.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Stand-in for xUtils 2 (not served): only download. The URL is fetched into the target file on
 * a worker thread; progress, success (with the file as result) or failure come back on the main
 * thread.
 */
public class HttpUtils {

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, callBack);
        new Thread(handler, "download").start();
        return handler;
    }
}
