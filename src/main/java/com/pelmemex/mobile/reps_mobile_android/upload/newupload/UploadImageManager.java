/*
 * Uploads form a chain: uploadNext posts the file at index, and only its success handler calls
 * uploadNext with index + 1. Requests are therefore sequential, and the refs and urls lists passed
 * along the chain grow in file order. The chain ends either when index reaches the list size, with
 * one success callback, or at the first failure, after which no further file is posted. upload and
 * uploadAvator start the same chain with empty lists.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.newupload;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

/**
 * 图片上传：按顺序每个文件发一次 multipart POST（文件字段名 "file"，再加上给定的表单字段）。
 * 服务器应答 {"status":"200","message":…,"result":X}，X 为该文件在服务器上的引用（字符串），
 * 或对象 {"path":引用,"url":完整地址}。引用不是 http 地址时，完整地址按上传地址的主机拼出。
 * 全部成功后回调 result(true, 引用逗号连接, 完整地址逗号连接, null)，顺序与文件相同；
 * 任一文件失败即停止，回调 result(false, "", "", 错误信息)。回调在主线程执行。
 */
public class UploadImageManager {

    /** 文件的表单字段名 */
    public static final String FILE_PARAM = "file";

    /**
     * One client per manager, reused for every request of every chain, with a 60 s timeout.
     */
    private final Context context;
    private final AsyncHttpClient client;

    public UploadImageManager(Context context) {
        this.context = context;
        this.client = new AsyncHttpClient();
        this.client.setTimeout(60 * 1000);
    }

    /**
     * 上传图片
     */
    public void upload(ArrayList<File> files, String url, Map<String, String> params,
                       LoadingCompleteListener listener) {
        // Each call gets fresh result lists, so two uploads on one manager never mix their
        // references.
        uploadNext(files, url, params, listener, 0, new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * 上传头像；应答的 result 为头像地址
     */
    public void uploadAvator(ArrayList<File> files, String url, Map<String, String> params,
                             LoadingCompleteListener listener) {
        // Runs exactly the same chain as upload.
        uploadNext(files, url, params, listener, 0, new ArrayList<String>(), new ArrayList<String>());
    }

    private void uploadNext(final ArrayList<File> files, final String url, final Map<String, String> params,
                            final LoadingCompleteListener listener, final int index,
                            final ArrayList<String> refs, final ArrayList<String> urls) {
        // End of the chain. A null or empty list succeeds at once with two empty strings: zero
        // files give result(true, "", "", null).
        if (files == null || index >= files.size()) {
            listener.result(true, join(refs), join(urls), null);
            return;
        }
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            // The same form fields go into every file's request.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
        File file = files.get(index);
        try {
            // loopj throws FileNotFoundException here for a missing file; the chain stops before
            // posting it, and files already posted are not undone.
            requestParams.put(FILE_PARAM, file);
        } catch (Exception e) {
            listener.result(false, "", "", "文件不存在：" + file);
            return;
        }
        client.post(context, url, requestParams, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String ref;
                String full;
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (!"200".equals(json.optString("status").trim())) {
                        listener.result(false, "", "", json.optString("message"));
                        return;
                    }
                    // optJSONObject returns null when result is a plain string, which selects the
                    // string form; a missing result gives "" and fails below.
                    JSONObject resultObject = json.optJSONObject("result");
                    if (resultObject != null) {
                        ref = resultObject.optString("path");
                        full = resultObject.optString("url");
                    } else {
                        ref = json.optString("result");
                        full = "";
                    }
                } catch (Exception e) {
                    listener.result(false, "", "", "上传应答无法解析");
                    return;
                }
                // Even with status "200", an empty reference counts as a failure and ends the
                // chain.
                if (ref.length() == 0) {
                    listener.result(false, "", "", "上传应答没有文件");
                    return;
                }
                refs.add(ref);
                // A full address given by the server wins; otherwise one is built from the upload
                // url.
                urls.add(full.length() > 0 ? full : absoluteUrl(url, ref));
                // Started from the response callback, so the next file is posted only after this
                // one's answer, and refs keep file order.
                uploadNext(files, url, params, listener, index + 1, refs, urls);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any HTTP failure ends the chain; the error is the exception message or, without
                // an exception, the response text.
                String error = throwable != null ? throwable.getMessage() : responseString;
                listener.result(false, "", "", error);
            }
        });
    }

    /**
     * 引用为 http 地址时原样返回，否则按上传地址的主机拼成完整地址
     */
    private static String absoluteUrl(String uploadUrl, String ref) {
        if (ref.startsWith("http://") || ref.startsWith("https://")) {
            return ref;
        }
        try {
            URI base = new URI(uploadUrl);
            String path = ref.startsWith("/") ? ref : "/" + ref;
            return new URI(base.getScheme(), null, base.getHost(), base.getPort(), null, null, null)
                    .toString() + path;
        } catch (Exception e) {
            // A malformed upload url leaves the reference as it is.
            return ref;
        }
    }

    /**
     * Joins with commas and no trailing comma; an empty list gives "".
     */
    private static String join(ArrayList<String> values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values.get(i));
        }
        return sb.toString();
    }
}
