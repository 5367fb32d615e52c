// Stand-in for the RongCloud IM SDK (io.rong.imlib): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imlib;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 与应用服务器替身上的 IM 中继通信。地址取 Java 系统属性 reps.server（默认 http://127.0.0.1:8090/）。
 * 回答都在 {"status":"200","message":…,"result":…} 里；这里返回整个回答，网络不通时抛 IOException。
 */
final class Relay {

    private static final int TIMEOUT = 10000;

    private Relay() {
    }

    static String base() {
        String base = System.getProperty("reps.server", "http://127.0.0.1:8090/");
        return base.endsWith("/") ? base : base + "/";
    }

    static JsonObject post(String path, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        byte[] bytes = body.toString().getBytes("UTF-8");
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return read(connection);
    }

    static JsonObject get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return read(connection);
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 回答的 status（字符串或数字都按文字比较），没有时为 "" */
    static String status(JsonObject answer) {
        JsonElement status = answer.get("status");
        return status == null || status.isJsonNull() ? "" : status.getAsString();
    }

    static JsonObject result(JsonObject answer) {
        JsonElement result = answer.get("result");
        return result != null && result.isJsonObject() ? result.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            JsonElement element;
            try {
                element = new JsonParser().parse(new String(buffer.toByteArray(), "UTF-8"));
            } catch (RuntimeException e) {
                throw new IOException("not JSON (HTTP " + code + ")");
            }
            if (element == null || !element.isJsonObject()) {
                throw new IOException("not a JSON object (HTTP " + code + ")");
            }
            return element.getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
