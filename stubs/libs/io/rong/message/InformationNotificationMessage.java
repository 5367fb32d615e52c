// Stand-in for the RongCloud IM SDK (io.rong.message): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 小灰条提示消息（存进会话，不计未读）。encode() 就是提示文字本身（UTF-8）。
 * extra 不在 encode() 里：它和发送者信息一起放在中继消息的 extra 字段，由 RongIMClient 收发时处理。
 */
@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {

    private String message;
    private String extra;

    public InformationNotificationMessage(String message) {
        this.message = message;
    }

    public InformationNotificationMessage(byte[] data) {
        message = Json.text(data);
    }

    @Override
    public byte[] encode() {
        return message == null ? new byte[0] : message.getBytes(Json.UTF8);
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
