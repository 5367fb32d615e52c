/*
 * Handles push notifications from the RongCloud SDK: when one arrives, certain system messages are
 * shown as the app's own notification, and when one is clicked, the app opens a page chosen by the
 * conversation type. On arrival, the push data of a SYSTEM conversation is parsed into a
 * SystemInfo. If its type is "school", "classes" or "homework" and it has an id,
 * NotificationMessage shows it and the SDK's notification is suppressed. On click, the private
 * helpers start NotificationCenterActivity for system pushes and CustomBaseActivity for everything
 * else.
 */
package com.pelmemex.mobile.reps_mobile_android.rongcloud.rongpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.NotificationCenterActivity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SystemInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * rongcloud消息推送
 */
public class MyRongcloudPushMessageReceiver extends PushMessageReceiver {

    /**
     * 消息到达
     *
     * @param context
     * @param pushNotificationMessage
     * @return 返回 true 表示不弹通知，返回 false 表示要弹通知。
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        LogUtils.getInstance().logI("myrongcloudpushmessage", "onNotificationMessageArrived");
        RongPushClient.ConversationType type = pushNotificationMessage.getConversationType();
        if (type == RongPushClient.ConversationType.SYSTEM) {

            // The push data is parsed into a SystemInfo, and the result is checked for null before
            // any field is read.
            SystemInfo systemInfo = GsonHelper.getObjectFormStr(pushNotificationMessage.getPushData(), SystemInfo.class);
            if (systemInfo != null) {
                String title = systemInfo.getType();
                // For example, type "homework" with a non-empty id is posted locally and returns
                // true, so the SDK shows nothing. Type "chat", or "homework" with an empty id,
                // falls through to false, and the SDK shows its default notification.
                if (("school".equals(title) || "classes".equals(title) || "homework".equals(title)) && !Tools.isEmpty(systemInfo.getId())) {
                    NotificationMessage.getInstance(context).SystemMessageNotification(context, systemInfo);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 消息点击回调
     *
     * @param context
     * @param pushNotificationMessage
     * @return 返回 true 表示使用 App 自身功能打开相关页面，返回 false 表示使用融云默认方式打开相关页面。
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        LogUtils.getInstance().logI("myrongcloudpushmessage", "onNotificationMessageClicked");
        ConfigUtils.getUserString(context.getApplicationContext(), "identity");
        // Routes the click by conversation type: SYSTEM goes to the notification center, and any
        // other type goes to the conversation list.
        if (!Tools.isEmpty(pushNotificationMessage.getConversationType())) {

            if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.SYSTEM) {
                notifationCenter(context);
            } else {
                // Passes tag 1 in the bundle under "tag", so CustomBaseActivity can tell which
                // screen to open.
                conversationList(context, 1);
            }
        }
        // Returns true on every path, so even when no activity is started above, the SDK's default
        // opening is suppressed.
        return true;
    }

    private void homeworkContent(Context context, String pushContent) {
        Intent intent = new Intent(context, HomeWorkShowActivity.class);
        Bundle bundle = new Bundle();
        if (!Tools.isEmpty(pushContent) && pushContent.contains("id")) {
            bundle.putString("workId", pushContent.substring(pushContent.lastIndexOf(":") + 1));
            bundle.putString("notificationTag", "update_work");
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void notifationCenter(Context context) {
        Intent intent = new Intent(context, NotificationCenterActivity.class);
        // The context handed to a receiver callback is not an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void conversationList(Context context, int tag) {
        Intent intent = new Intent(context, CustomBaseActivity.class);
        // Needs the new-task flag for the same reason as the notification center launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
