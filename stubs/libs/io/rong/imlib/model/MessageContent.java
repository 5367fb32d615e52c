// Stand-in for the RongCloud IM SDK (io.rong.imlib): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imlib.model;

/**
 * 消息内容的基类。子类用 encode() 把内容变成字节（UTF-8 文本）放到中继上，接收方用子类的
 * (byte[]) 构造方法还原。发送者的用户信息由 RongIMClient 另外带在中继的 extra 里，收到后再填回
 * setUserInfo，所以子类的 encode() 不必包含它。
 */
public abstract class MessageContent {

    private UserInfo userInfo;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public abstract byte[] encode();
}
