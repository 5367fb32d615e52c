// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: own code written from its callers.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2 (not served): one download of a URL into a file. It runs on its own
 * worker thread and reports to the callback on the main thread.
 */
public class HttpHandler<T> implements Runnable {

    /** 两次进度回调之间的最短间隔（毫秒） */
    private static final long PROGRESS_INTERVAL = 100;

    private final String url;
    private final File target;
    private final RequestCallBack<File> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpHandler(String url, String target, RequestCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.callBack = callBack;
    }

    /**
     * Unlike xUtils 2, whose handler can be cancelled and whose callbacks include onStart, this
     * stub has no way to stop a download once its thread starts, and reports only progress,
     * success and failure.
     */
    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(new HttpException(code, conn.getResponseMessage()), "HTTP " + code);
                return;
            }
            long total = -1;
            String length = conn.getHeaderField("Content-Length");
            if (length != null) {
                try {
                    total = Long.parseLong(length.trim());
                } catch (NumberFormatException ignored) {
                }
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long current = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                loading(total, 0);
                long last = System.currentTimeMillis();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (total > 0 && now - last >= PROGRESS_INTERVAL) {
                        loading(total, current);
                        last = now;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The last report always has current equal to total.
            loading(total > 0 ? total : current, current);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<File>(target));
                }
            });
        } catch (IOException e) {
            target.delete();
            fail(new HttpException(e), e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void loading(final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final HttpException e, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, msg);
            }
        });
    }
}
