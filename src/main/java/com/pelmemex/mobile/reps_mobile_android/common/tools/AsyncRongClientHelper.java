/*
 * Sends requests to a second service through its own AsyncHttpClient. The client's headers carry
 * an app key, a nonce, a timestamp and a SHA-1 signature. getInstance stores the context and
 * lazily creates the singleton and the client. The signature headers are computed once, at
 * creation, so every later request from this client reuses the same nonce, timestamp and
 * signature. All post and get methods resolve paths with the same base-URL rule as
 * AsyncClientHelper.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.security.SHAUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class AsyncRongClientHelper {
    private static AsyncRongClientHelper instance;
    /**
     * Stored as passed in, not as the application context, and replaced on every getInstance call.
     */
    private static Context mContext;

    private static AsyncHttpClient rongCloudClient;

    private AsyncRongClientHelper() {
    }

    public static AsyncRongClientHelper getInstance(Context context) {
        mContext = context;
        initAsynClientHelper();
        // The client, and with it the signed headers, is built only on the first call.
        if (rongCloudClient == null) {
            rongCloudClient = initRongCloudClient();
        }
        return instance;
    }

    private static void initAsynClientHelper() {
        if (instance == null) {
            instance = new AsyncRongClientHelper();
        }

    }

    private static AsyncHttpClient initRongCloudClient() {
        AsyncHttpClient rongCloudClient = new AsyncHttpClient();
        String appKey = VersionConfig.appkeyConfig();
        String appNonce = getRandom();
        String timesTamp = getTimesTamp();

        String sourceKey =  VersionConfig.appsecretConfig();
        // With nonce "42" and timestamp "1000", the hashed string is the secret followed by
        // "421000". Changing the order changes the signature.
        String stringBuilder =sourceKey+appNonce + timesTamp;
        // Signature is the SHA-1 of secret + nonce + timestamp
        String signature = SHAUtil.sha1(stringBuilder);

        // 1000 * 30 ms gives a 30-second timeout, half that of AsyncClientHelper's client.
        rongCloudClient.setTimeout(1000 * 30);
        rongCloudClient.setMaxConnections(5);
        rongCloudClient.addHeader("Accept", "text/plain, */*; q=0.01");
        rongCloudClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        // This Host header is sent with every request, whatever URL is passed in.
        rongCloudClient.addHeader("Host", "api.cn.ronghub.com");

        rongCloudClient.addHeader("App-Key", appKey);
        rongCloudClient.addHeader("Nonce", appNonce);
        rongCloudClient.addHeader("Timestamp", timesTamp);
        rongCloudClient.addHeader("Signature", signature);

        return rongCloudClient;
    }
    /**
     * Milliseconds since the epoch, written as a decimal string.
     */
    private static String getTimesTamp(){
        long time = System.currentTimeMillis();
        //长整型转成字符串
        String timestamp = "" + time;
        return  timestamp ;

    }
    private static String getRandom(){

        // nextInt can return any int, including negatives, so the nonce may start with "-".
        Random random = new Random();
        int random_int = random.nextInt();
        //整型转成字符串
        String str_randomInt = "" + random_int;
        
        return str_randomInt;
    }

    /**
     * Posts the caller's form params as they are, with the signed headers attached.
     */
    public void postRong(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        rongCloudClient.post(mContext, getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Each map entry becomes one form pair. If UTF-8 encoding fails, the stack trace is printed
     * and no request or callback happens.
     */
    public void postMapRong(String url, Map<String, String> valParams, AsyncHttpResponseHandler handler) {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : valParams.entrySet()) {
            paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(paramList, "UTF-8");
            rongCloudClient.post(mContext, getAbsoluteUrl(url), urlEntity, "application/x-www-form-urlencoded; charset=UTF-8", handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a GET with no query string.
     */
    public void getRong(String url, AsyncHttpResponseHandler responseHandler) {
        rongCloudClient.get(mContext, getAbsoluteUrl(url), responseHandler);
    }

    public void getRong(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        rongCloudClient.get(mContext, getUrlByUrlAndParams(url, params), responseHandler);
    }

    /**
     * Appends "?" and the encoded params only when Tools.isEmpty(params) is false.
     */
    private String getUrlByUrlAndParams(String url, RequestParams params) {
        String resultUrl;
        if (Tools.isEmpty(params)) {
            resultUrl = getAbsoluteUrl(url);
        } else {
            resultUrl = getAbsoluteUrl(url) + "?" + (Tools.isEmpty(params) ? "" : params.toString());
        }
        return resultUrl;
    }

    /**
     * A URL containing "http" is kept as is; anything else is prefixed with BASE_NEW_URL.
     */
    private String getAbsoluteUrl(String url) {
        String newUrl;
        if (!url.contains("http")) {
            newUrl = NewNetConfig.NewApiUrl.BASE_NEW_URL + url;
        } else {
            newUrl = url;
        }
        return newUrl;
    }
}
