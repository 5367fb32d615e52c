/*
 * Builds a parameter set, stamps and signs it, then sends it over HttpURLConnection with the
 * chosen method. pushAll and pushSingle differ only in the method constant, the target URL and the
 * extra channel and push-type keys. Both go through send, which catches request failures and
 * returns either the response body or an error JSON.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.server;

import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 推送消息：把推送请求（RestApi 参数，带签名）同步提交给应用服务器的推送接口，返回服务器应答。
 * 须在工作线程调用。网络出错时返回含 "send_msg_error" 的 JSON，调用方据此重发。
 */
public class BaiduPush {

    public static final String SEND_MSG_ERROR = "send_msg_error";

    /**
     * Used for both the connect and the read timeout, 30 seconds each.
     */
    private static final int TIMEOUT = 30 * 1000;

    private final String httpMethod;

    /**
     * @param httpMethod "POST" 或 "GET"
     */
    public BaiduPush(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * 推送给全部设备
     */
    public String pushAll(String message) {
        RestApi ra = new RestApi(RestApi.METHOD_PUSH_ALL);
        ra.put(RestApi._MESSAGE_TYPE, RestApi.MESSAGE_TYPE_MESSAGE);
        ra.put(RestApi._MESSAGES, message);
        return send(NetConfig.ApiUrl.SEND_MESSAGE_TO_ALL, ra);
    }

    /**
     * 推送给一个设备
     */
    public String pushSingle(String message, String channelId) {
        RestApi ra = new RestApi(RestApi.METHOD_PUSH_SINGLE);
        ra.put(RestApi._MESSAGE_TYPE, RestApi.MESSAGE_TYPE_MESSAGE);
        ra.put(RestApi._MESSAGES, message);
        ra.put(RestApi._CHANNEL_ID, channelId);
        ra.put(RestApi._PUSH_TYPE, RestApi.PUSH_TYPE_USER);
        return send(NetConfig.ApiUrl.SEND_MESSAGE_TO_SINGLE, ra);
    }

    private String send(String url, RestApi ra) {
        // The timestamp is in whole seconds and is added before signing, so the signature covers
        // it.
        ra.put(RestApi._TIMESTAMP, System.currentTimeMillis() / 1000);
        // The signature is computed before _SIGN is added, so it is not part of its own input. It
        // is then sent with the other parameters.
        ra.put(RestApi._SIGN, sign(url, ra));
        HttpURLConnection connection = null;
        try {
            String query = encode(ra);
            boolean post = "POST".equalsIgnoreCase(httpMethod);
            // GET appends the encoded parameters to the URL, joined with & if the URL already has
            // a query. POST sends them as the form body.
            URL target = new URL(post ? url : url + (url.contains("?") ? "&" : "?") + query);
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // For status 400 and above, the body comes from the error stream, which may be null
            // and is then read as an empty string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : read(in);
            if (code >= 400) {
                // A 404 with body "x" becomes an error JSON whose message is "http 404 x".
                return errorJson("http " + code + " " + body);
            }
            return body;
        } catch (Exception e) {
            return errorJson(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 签名：md5(urlencode(请求方法 + 地址 + 按键排序的 k=v + secretKey))
     */
    private String sign(String url, RestApi ra) {
        StringBuilder sb = new StringBuilder();
        // The method text enters the signature exactly as passed to the constructor, while the
        // request itself compares it case-insensitively.
        sb.append(httpMethod).append(url);
        // Pairs are joined as k=v with no separator between pairs, in the order the entry set
        // yields them.
        for (Map.Entry<String, Object> entry : ra.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(RestApi.mSecretKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(URLEncoder.encode(sb.toString(), "UTF-8").getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each digest byte becomes two lowercase hex digits, so 0x0a gives "0a" and the
                // result is always 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }

    private static String encode(RestApi ra) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : ra.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static String errorJson(String message) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, a"b becomes a\"b.
        String text = message == null ? "" : message.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"error\":\"" + SEND_MSG_ERROR + "\",\"message\":\"" + text + "\"}";
    }
}
