/*
 * Holds one app-wide Volley request queue. Each init call replaces any existing queue, and
 * getRequestQueue throws until init has run, so callers fail at once instead of getting null.
 */
package com.pelmemex.mobile.reps_mobile_android.bitmapcache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列，由 SystemApplication.onCreate 调用 init 建立。
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return mRequestQueue;
    }
}
