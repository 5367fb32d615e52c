// Stand-in for the RongCloud IMKit SDK (io.rong.imkit): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

/**
 * RongIM.getInstance().getRongIMClient() 返回的对象。
 */
public class RongIMClientWrapper {

    RongIMClientWrapper() {
    }

    /** 连接状态（CONNECTED、KICKED_OFFLINE_BY_OTHER_CLIENT 等）的监听 */
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }
}
