/*
 * Message content carried as a JSON payload. The SDK gets bytes from encode() when sending and
 * rebuilds the object through the byte[] constructor on receipt. The three fields are set only by
 * the two constructors, and there are no setters.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 应用自定义的融云消息（好友请求、同意、删除好友、绑定孩子、话题评论等），由 SystemApplication 注册。
 * msgType 是事件码，RongCloudConnect.onReceived 按它分发：1001 请求添加好友（content "RRTRequestFriendMsg"，
 * extra 机构名），1002 同意添加（"RRTAgreeFriendMsg"，机构名），1010 删除好友，1008 申请加群（extra 群 id），
 * 1006 / 1007 绑定孩子请求 / 同意，1015 话题消息（content 图片地址，extra TopicMessageInfo 的 JSON）。
 * <p>
 * encode() 是 {"msgType":int,"content":"…","extra":"…"} 的 UTF-8 文本，(byte[]) 构造方法还原它。
 * 发送者的 UserInfo 不在这里面，由 SDK 另外带上。这些是事件通知，不存进会话，也不计未读。
 */
@MessageTag(value = "RRT:RequestFriendMsg", flag = MessageTag.NONE)
public class RRTRequestFriendMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private int msgType;
    private String content;
    private String extra;

    public RRTRequestFriendMessage(int msgType, String content, String extra) {
        this.msgType = msgType;
        this.content = content;
        this.extra = extra;
    }

    /**
     * Null or empty bytes leave msgType at 0 and content and extra null. A payload that is not a
     * JSON object gives the same result.
     */
    public RRTRequestFriendMessage(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        try {
            JsonElement element = new JsonParser().parse(new String(data, UTF8));
            if (element != null && element.isJsonObject()) {
                JsonObject json = element.getAsJsonObject();
                // A missing or null msgType becomes 0. A non-numeric value throws, the catch below
                // swallows it, and content and extra stay null.
                msgType = json.has("msgType") && !json.get("msgType").isJsonNull() ? json.get("msgType").getAsInt() : 0;
                content = text(json, "content");
                extra = text(json, "extra");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strings come back unquoted. An object or array value comes back as its JSON text, so
     * {"id":1} yields that literal string instead of failing.
     */
    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    @Override
    public byte[] encode() {
        JsonObject json = new JsonObject();
        json.addProperty("msgType", msgType);
        // Null fields are left out, and the decoder reads a missing key back as null, so null
        // survives a round trip.
        if (content != null) {
            json.addProperty("content", content);
        }
        if (extra != null) {
            json.addProperty("extra", extra);
        }
        // Example: msgType 1002, content "RRTAgreeFriendMsg" and extra null give
        // {"msgType":1002,"content":"RRTAgreeFriendMsg"} as UTF-8 bytes.
        return json.toString().getBytes(UTF8);
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
