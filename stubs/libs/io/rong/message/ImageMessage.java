// Stand-in for the RongCloud IM SDK (io.rong.message): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.message;

import com.google.gson.JsonObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 图片消息。encode() 是 {"imageUri":…}。
 * extra 不在 encode() 里：它和发送者信息一起放在中继消息的 extra 字段，由 RongIMClient 收发时处理。
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private String imageUri;
    private String extra;

    public ImageMessage(byte[] data) {
        JsonObject o = Json.parse(data);
        imageUri = Json.get(o, "imageUri");
    }

    @Override
    public byte[] encode() {
        JsonObject o = new JsonObject();
        Json.put(o, "imageUri", imageUri);
        return Json.bytes(o);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
