/*
 * Parses JSON text into objects and lists with one shared Gson. All tree parsing goes through
 * parse, which turns empty or malformed input into null, and every list is built by toList, which
 * converts element by element. When the input is not the expected shape, single objects and
 * getObjectListFromStr give null, while the fromJsonArray variants give an empty list.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson 解析工具。列表方法总是返回真正的 ArrayList（调用方会强转、会按 Serializable 保存）。
 */
public class GsonHelper {

    /**
     * Gson instances are thread-safe, so one instance is shared by all calls.
     */
    private static final Gson gson = new Gson();

    /**
     * 解析对象，字符串为空或解析失败时返回 null
     */
    public static <T> T getObjectFormStr(String json, Class<T> cls) {
        if (Tools.isEmpty(json)) {
            return null;
        }
        try {
            // Parse errors and type mismatches are logged and turned into null instead of
            // propagating.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtils.getInstance().logE("GsonHelper", "getObjectFormStr " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * 解析 JSON 数组，字符串为空或不是数组时返回 null
     */
    public static <T> ArrayList<T> getObjectListFromStr(String jsonArray, Class<T> cls) {
        JsonElement element = parse(jsonArray);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        // Unlike fromJsonArray, this returns null rather than an empty list when the text is not
        // an array.
        return toList(element.getAsJsonArray(), cls);
    }

    /**
     * 解析顶层 JSON 数组；不是数组时返回空列表
     */
    public static <T> ArrayList<T> fromJsonArray(String json, Class<T> cls) {
        JsonElement element = parse(json);
        if (element == null || !element.isJsonArray()) {
            return new ArrayList<T>();
        }
        return toList(element.getAsJsonArray(), cls);
    }

    /**
     * 解析 JSON 对象中 key 下的数组；没有该数组时返回空列表
     */
    public static <T> ArrayList<T> fromJsonArray(String json, String key, Class<T> cls) {
        JsonElement element = parse(json);
        if (element == null || !element.isJsonObject()) {
            return new ArrayList<T>();
        }
        // For example, {"data":[...]} with key "data" gives the list, while {"data":{}} or a
        // missing key gives an empty list.
        JsonElement array = element.getAsJsonObject().get(key);
        if (array == null || !array.isJsonArray()) {
            return new ArrayList<T>();
        }
        return toList(array.getAsJsonArray(), cls);
    }

    /**
     * JSON 对象中 key 的值：基本类型返回其值本身，对象或数组返回其 JSON 文本，没有或为 null 时返回 null
     */
    public static String fromJsonResult(String json, String key) {
        JsonElement element = parse(json);
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonElement value = element.getAsJsonObject().get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            // A number 5 comes back as "5", a string "x" comes back as x without quotes, and a
            // nested object comes back as compact JSON.
            return value.getAsString();
        }
        return value.toString();
    }

    public static String Object2Json(Object object) {
        return gson.toJson(object);
    }

    /**
     * 缩进格式化 JSON 文本（用于日志），不是 JSON 时原样返回
     */
    public static String format(String json) {
        JsonElement element = parse(json);
        if (element == null || !(element.isJsonObject() || element.isJsonArray())) {
            return json;
        }
        // A new builder is made on each call. HTML escaping is off, so characters such as < and =
        // appear literally in logs.
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(element);
    }

    private static JsonElement parse(String json) {
        if (Tools.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed text is turned into null, so callers only have one failure case to check.
            return new JsonParser().parse(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> ArrayList<T> toList(JsonArray array, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            for (JsonElement item : array) {
                list.add(gson.fromJson(item, cls));
            }
        } catch (Exception e) {
            // 有一项解析不了时整个列表作废
            LogUtils.getInstance().logE("GsonHelper", "list of " + cls.getSimpleName() + ": " + e);
            // One element that fails to convert empties the whole list, so a caller gets an empty
            // list and never a partial one.
            list.clear();
        }
        return list;
    }
}
