// Stand-in for the RongCloud push SDK (io.rong.push): this is not the real library. It is a small
// replacement written from the app's own calls.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 接收推送的广播。Intent 的 action 是 {@link #ACTION_MESSAGE_ARRIVED} 或 {@link #ACTION_MESSAGE_CLICKED}，
 * extra {@link #EXTRA_MESSAGE} 是一个 PushNotificationMessage。
 * 到达时 onNotificationMessageArrived 返回 false 就在通知栏显示这条推送，点它再发 ACTION_MESSAGE_CLICKED
 * 给这个接收器，交给 onNotificationMessageClicked。
 * 在 manifest 里声明子类时要带上这两个 action 的 intent-filter。
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";

    private static final String CHANNEL_ID = "rong_push";

    /** @return true 表示应用自己处理，不显示通知 */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** @return true 表示应用自己打开了页面 */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, message)) {
                showNotification(context, message);
            }
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            // The return value is ignored, so a receiver that returns false gets no further
            // handling in this stub; the RongCloud SDK instead treats false as a request for its
            // own default click handling, which opens the app's page for the conversation.
            onNotificationMessageClicked(context, message);
        }
    }

    private void showNotification(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent click = new Intent(ACTION_MESSAGE_CLICKED);
        click.setClass(context, getClass());
        click.putExtra(EXTRA_MESSAGE, message);
        int id = (int) (System.currentTimeMillis() & 0x7fffffff);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click, flags);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new android.app.NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String title = message.getPushTitle() != null ? message.getPushTitle() : message.getSenderName();
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }
}
