/*
 * Each instance owns one AsyncHttpClient. doPost turns the Gson body into a UTF-8 application/json
 * entity, posts it with the stored context and relays upload progress. Each outcome, including a
 * body that cannot become an entity, reaches completeListener.result, and the third argument is
 * null in every case here. Failures carry an error JSON from ResponseJson, so callers should read
 * the first flag rather than the status inside that JSON.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingProgressListener;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 分块上传用的 HTTP 请求：以 JSON 为请求体 POST，应答为 {"status","message","result"}。
 * status 为 200 时回调成功并给出 result 的文本，否则回调失败并给出错误 JSON。
 * 回调在发起请求的线程（主线程）上执行。
 */
public class HttpManager {

    private static final String CONTENT_TYPE = "application/json";

    private final Context context;
    private final AsyncHttpClient client;

    public HttpManager(Context context) {
        this.context = context;
        this.client = new AsyncHttpClient();
        // 60,000 ms, which the client uses both for connecting and for waiting on the socket.
        this.client.setTimeout(60 * 1000);
    }

    /**
     * @param progressListener 可为 null
     */
    public void doPost(final String url, JsonObject body, final LoadingProgressListener progressListener,
                       final LoadingCompleteListener completeListener) {
        StringEntity entity;
        try {
            entity = new StringEntity(body.toString(), "UTF-8");
        } catch (Exception e) {
            // A failure before any request is sent, reported with code 50002 and no response text.
            completeListener.result(false, null, null, ResponseJson.exceptionJsonFormat(50002, e.getMessage()));
            return;
        }
        entity.setContentType(CONTENT_TYPE);
        client.post(context, url, entity, CONTENT_TYPE, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                if (progressListener != null) {
                    progressListener.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    String status = json.optString("status");
                    // Trimmed, so " 200 " also succeeds; a missing status reads as "" and fails
                    // with code 50000 from parseCode.
                    if ("200".equals(status.trim())) {
                        // A missing result field yields an empty string and is still reported as
                        // success.
                        completeListener.result(true, json.optString("result"), null, null);
                    } else {
                        completeListener.result(false, responseString, null,
                                ResponseJson.exceptionJsonFormat(parseCode(status), json.optString("message")));
                    }
                } catch (Exception e) {
                    // Here the HTTP code goes into the error JSON: an HTML page served with 200
                    // gives status "200" while isComplete is false.
                    completeListener.result(false, responseString, null,
                            ResponseJson.exceptionJsonFormat(statusCode, "bad response: " + e.getMessage()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The response text can be null for a network error; ResponseJson turns a null
                // message into "".
                String message = throwable != null ? throwable.getMessage() : responseString;
                completeListener.result(false, responseString, null,
                        ResponseJson.exceptionJsonFormat(statusCode, message));
            }
        });
    }

    /**
     * A non-numeric status falls back to 50000: "abc" gives 50000 and " 404 " gives 404.
     */
    private static int parseCode(String status) {
        try {
            return Integer.parseInt(status.trim());
        } catch (Exception e) {
            return 50000;
        }
    }
}
