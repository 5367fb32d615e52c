// Stand-in for the RongCloud IM SDK (io.rong.message): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.message;

import com.google.gson.JsonObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 图文消息。encode() 是 {"title","content","imgUrl","url"}。
 * extra 不在 encode() 里：它和发送者信息一起放在中继消息的 extra 字段，由 RongIMClient 收发时处理。
 */
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {

    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String extra;

    public RichContentMessage(byte[] data) {
        JsonObject o = Json.parse(data);
        title = Json.get(o, "title");
        content = Json.get(o, "content");
        imgUrl = Json.get(o, "imgUrl");
        url = Json.get(o, "url");
    }

    @Override
    public byte[] encode() {
        JsonObject o = new JsonObject();
        Json.put(o, "title", title);
        Json.put(o, "content", content);
        Json.put(o, "imgUrl", imgUrl);
        Json.put(o, "url", url);
        return Json.bytes(o);
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
