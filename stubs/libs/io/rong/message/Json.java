// Stand-in for the RongCloud IM SDK (io.rong.message): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * 内置消息类型的编码：一个 JSON 对象的 UTF-8 文本。
 */
final class Json {

    static final Charset UTF8 = Charset.forName("UTF-8");

    private Json() {
    }

    /** 不是 JSON 对象时返回 null */
    static JsonObject parse(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(new String(data, UTF8));
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String text(byte[] data) {
        return data == null ? null : new String(data, UTF8);
    }

    static String get(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    static byte[] bytes(JsonObject o) {
        return o.toString().getBytes(UTF8);
    }
}
