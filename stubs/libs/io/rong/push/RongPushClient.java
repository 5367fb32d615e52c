// Stand-in for the RongCloud push SDK (io.rong.push): this is not the real library. It is a small
// replacement written from the app's own calls.
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 推送客户端。
 */
public class RongPushClient {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
    }

    private RongPushClient() {
    }

    /** 清掉本应用在通知栏里的全部通知 */
    public static void clearAllPushNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
