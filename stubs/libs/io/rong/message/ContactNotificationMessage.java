// Stand-in for the RongCloud IM SDK (io.rong.message): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.message;

import com.google.gson.JsonObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 联系人（加好友）通知。encode() 是 {"operation","sourceUserId","targetUserId","message"}。
 * extra 不在 encode() 里：它和发送者信息一起放在中继消息的 extra 字段，由 RongIMClient 收发时处理。
 */
@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends MessageContent {

    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;
    private String extra;

    private ContactNotificationMessage() {
    }

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message) {
        ContactNotificationMessage content = new ContactNotificationMessage();
        content.operation = operation;
        content.sourceUserId = sourceUserId;
        content.targetUserId = targetUserId;
        content.message = message;
        return content;
    }

    public ContactNotificationMessage(byte[] data) {
        JsonObject o = Json.parse(data);
        operation = Json.get(o, "operation");
        sourceUserId = Json.get(o, "sourceUserId");
        targetUserId = Json.get(o, "targetUserId");
        message = Json.get(o, "message");
    }

    @Override
    public byte[] encode() {
        JsonObject o = new JsonObject();
        Json.put(o, "operation", operation);
        Json.put(o, "sourceUserId", sourceUserId);
        Json.put(o, "targetUserId", targetUserId);
        Json.put(o, "message", message);
        return Json.bytes(o);
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
