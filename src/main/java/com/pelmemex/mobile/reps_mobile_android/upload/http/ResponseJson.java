/*
 * Always yields three string-valued fields, so readers can optString any of them:
 * exceptionJsonFormat(404, null) gives status "404", message "" and result "".
 */
package com.pelmemex.mobile.reps_mobile_android.upload.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传出错时给回调的 JSON 文本，与服务器应答同样的格式 {"status","message","result"}
 */
public class ResponseJson {

    public static String exceptionJsonFormat(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", String.valueOf(code));
            json.put("message", message == null ? "" : message);
            json.put("result", "");
        } catch (JSONException e) {
            // 只放字符串，不会出错
        }
        return json.toString();
    }
}
