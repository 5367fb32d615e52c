/*
 * Builds, posts and cancels status-bar notifications for friend and account-binding requests,
 * homework and school or class notices, circle likes and comments, group messages and pushes. One
 * lazily created instance holds a single NotificationCompat.Builder. Each public entry method
 * either resets it through init or fills in the existing one, then hands it to showNotification.
 * showNotification posts under id 1 and, when given a non-empty id string, also uses that string
 * as the tag. It records the tag in one of three lists (tags, noticetags, classtags), so the
 * cancal methods can later remove the tagged notifications of one kind only.
 */
package com.pelmemex.mobile.reps_mobile_android.rongcloud.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AddFriendListActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassNoticeActivity2;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.MyStayBindListActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.TopicMessageActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatMessage;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.HistoryMessages;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.NoticePushMessage;
import com.pelmemex.mobile.reps_mobile_android.chat.message.RRTRequestFriendMessage;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SystemInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SystemNoticeData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicMessageInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 小通知栏
 */
public class NotificationMessage {
    /**
     * Legacy Notification object that showNotify fills and posts under id 0, outside the builder
     * path.
     */
    private Notification notification;
    private Context context;
    /**
     * Shared instance; the Context handed to the first getInstance call is the one kept for the
     * manager and for builders.
     */
    private static NotificationMessage notificationMessage;
    /**
     * Shared builder; a call that skips init keeps every setting the previous notification left on
     * it, apart from those it sets again.
     */
    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;
    private NotificationManager manager;
    public final int NOTIFY_ID = 0;
    /**
     * Id of every notification posted by showNotification. Android keys notifications by tag and
     * id together, so untagged posts replace one another while posts with distinct tags coexist.
     */
    public final int NOTIFY_ID_TWO = 1;
    /**
     * Tags of friend or binding requests posted with a user id and of homework notices, removed by
     * cancalTagNotification.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<String> noticetags = new ArrayList<String>();// 学校通知
    private ArrayList<String> classtags = new ArrayList<String>();// 班级通知
    /**
     * Request code for notice and homework PendingIntents; it is raised before each system
     * message, so the first one uses 2.
     */
    private int notification_tag = 1;
    /**
     * Context for the PendingIntents of friend, binding, topic, group and push notifications.
     */
    private final SystemApplication application;

    private NotificationMessage(Context context) {
        application = SystemApplication.getInstance();
        this.context = context;
        // The manager is looked up once here; a null result makes showNotification and the cancel
        // methods do nothing.
        manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
    }

    /**
     * Replaces the builder, so title, text, ticker and tap action from an earlier notification do
     * not carry over; sets time, default alerts, a high priority and the small icon.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setLights(0xff00ff00, 300, 300).setPriority(Notification.PRIORITY_HIGH).setSmallIcon(R.mipmap.logo);
    }

    /**
     * Only the first call creates the instance; later calls ignore their context argument.
     */
    public static NotificationMessage getInstance(Context context) {
        if (notificationMessage == null)
            notificationMessage = new NotificationMessage(context);
        return notificationMessage;
    }

    // 配置通知栏属性
    public void showNotificationSetting(Message message) {
        // Message type 1001 fills the builder as a friend request and 1006 as a binding request;
        // for any other type only init's settings are present when it is posted.
        init();
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof RRTRequestFriendMessage) {
            RRTRequestFriendMessage requestFriendMessage = (RRTRequestFriendMessage) messageContent;
            UserInfo userInfo = requestFriendMessage.getUserInfo();
            int type = requestFriendMessage.getMsgType();
            switch (type) {
            case 1001:
                setUpNotification(userInfo);
                break;
            case 1006:
                setUpMessageNotification(userInfo);
                break;
            }
            // 创建唯一的tag
            if (userInfo != null && !Tools.isEmpty(userInfo.getUserId())) {
                // With a user id the request is posted under that id as tag and the id is kept in
                // tags, so requests from different users show side by side; without one it
                // replaces the untagged id 1 notification.
                showNotification(tags, userInfo.getUserId());
            } else {
                showNotification(tags, "");
            }

        }
    }

    /**
     * Posts a friend-request notification untagged for any RRTRequestFriendMessage without looking
     * at its type, replacing the current untagged id 1 notification.
     */
    public void setUpBuild(Message message) {
        init();
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof RRTRequestFriendMessage) {
            RRTRequestFriendMessage addFriendCustomMessage = (RRTRequestFriendMessage) messageContent;
            UserInfo userInfo = addFriendCustomMessage.getUserInfo();
            setUpNotification(userInfo);
            createNotification();
            showNotification(tags, "");
        }

    }

    /**
     * An id that Tools.isEmpty accepts as non-empty becomes both tag and list entry. For example,
     * notice id "42" is posted as notify("42", 1, n) and added to the given list. Posting the same
     * id twice replaces the notification but stores the id twice.
     */
    private void showNotification(ArrayList<String> tag, String id) {
        if (manager == null || mBuilder == null)
            return;
        mNotification = mBuilder.build();
        // Plain assignment replaces any flags the builder produced, leaving auto-cancel so a tap
        // removes the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        if (Tools.isEmpty(id)) {
            manager.notify(NOTIFY_ID_TWO, mNotification);
        } else {
            manager.notify(id, NOTIFY_ID_TWO, mNotification);
            tag.add(id);
        }

    }
    /**
     * Posts a binding request untagged, so it replaces the current untagged id 1 notification.
     */
    public void setBindChildMessage(Message message){
    	init();
    	MessageContent messageContent = message.getContent();
    	if(messageContent instanceof RRTRequestFriendMessage){
    		RRTRequestFriendMessage addFriendCustomMessage = (RRTRequestFriendMessage) messageContent;
            UserInfo info = (UserInfo) addFriendCustomMessage.getUserInfo();
            setUpMessageNotification(info);
            showNotification(tags, "");
    	}
    }
    private void createNotification() {
    }

    /**
     * A null userInfo gives the text without a name; the builder is created here if no earlier
     * call made one.
     */
    private void setUpNotification(UserInfo userInfo) {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(context);
        }
        String content = "";
        if (userInfo != null) {
            content = userInfo.getName() + "请求添加好友";
        } else {
            content = "请求添加好友";
        }

        Intent intent = new Intent(application, AddFriendListActivity.class);
        intent.putExtra("ronginfo", userInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every friend-request notification share
        // one PendingIntent. Its ronginfo extra is overwritten by the latest request, so tapping
        // an older notification delivers the newest user info.
        PendingIntent contentIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle("添加好友通知").setContentText(content).setTicker("好友通知")
                .setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.logo);

    }

    private void setUpMessageNotification(UserInfo userInfo) {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(context);
        }
        String content = "";
        if (userInfo != null) {
            content = userInfo.getName() + "请求绑定帐号";
        } else {
            content = "请求绑定帐号";
        }

        Intent intent = new Intent(application, MyStayBindListActivity.class);
        intent.putExtra("ronginfo", userInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Also request code 0, but the target activity differs from the friend-request intent, so
        // the two PendingIntents keep separate extras.
        PendingIntent contentIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle("请求绑定帐号").setContentText(content).setTicker("绑定帐号")
                .setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.logo);

    }

    /**
     * 系统消息通知 (作业或通知)
     * 
     * @param context
     * @param info
     */
    public void SystemMessageNotification(Context context, SystemInfo info) {
        PendingIntent contentIntent = null;
        // Types other than homework, classes or school keep noticetags and get neither title nor
        // tap action, since init cleared them.
        ArrayList<String> list = noticetags;
        // Raised before the intent is built so each homework, class or school notice gets its own
        // request code, and therefore its own PendingIntent with its own extras.
        notification_tag++;
        init();
        // Text, auto-cancel, time and icon are common to every type; title, intent and tag list
        // depend on the type below.
        mBuilder.setContentText(info.getContent()).setAutoCancel(true).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.logo);
        String str = info.getType();
        // equals is called on the type, so info.getType() must not be null.
        if (str.equals("homework")) {
            list = tags;
            // The homework id opens HomeWorkShowActivity and becomes the tag, which goes into tags
            // rather than a notice list.
            contentIntent = homeworkContent(context, info.getId()); // 作业处理
            mBuilder.setContentTitle(info.getName()).setContentIntent(contentIntent);
        } else if (str.equals("classes")) {
            list = classtags;
            contentIntent = noticeIntent(context, info);
            mBuilder.setContentTitle("班级通知：" + info.getTitle()).setContentIntent(contentIntent);
        } else if (str.equals("school")) {
            list = noticetags;
            contentIntent = noticeIntent(context, info);
            mBuilder.setContentTitle("学校通知：" + info.getTitle()).setContentIntent(contentIntent);
        }
        // 创建一个notification
        showNotification(list, info.getId());
    }

    /**
     * 作业通知
     */
    private PendingIntent homeworkContent(Context context, String id) {
        // Without an id the activity receives an empty bundle, with neither workId nor the
        // update_work notificationTag.
        Intent intent = new Intent(context, HomeWorkShowActivity.class);
        Bundle bundle = new Bundle();
        if (!Tools.isEmpty(id)) {
            bundle.putString("workId", id);
            bundle.putString("notificationTag", "update_work");
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each homework notification uses the current notification_tag as request code, so each
        // keeps its own workId.
        return PendingIntent.getActivity(context, notification_tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 动态通知
     * 
     * @param context
     * @param message
     */
    public void systemTopicNotification(Context context, String message) {
        // The message is JSON that GsonHelper turns into TopicMessageInfo; an empty message posts
        // nothing.
        if (Tools.isEmpty(message))
            return;
        TopicMessageInfo topicMessageInfo = GsonHelper.getObjectFormStr(message, TopicMessageInfo.class);
        // No init call, so the default alerts, priority and any leftover settings of the previous
        // notification stay on the builder.
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(context);
        }
        String content = null;
        if (topicMessageInfo != null) {
            // A praise value of 1 picks the like text. Otherwise non-empty remark content picks
            // the named comment text, and anything else gives the comment text without a name. If
            // parsing gave null, content stays null and the notification has no text.
            if (!Tools.isEmpty(topicMessageInfo.getPraise()) && topicMessageInfo.getPraise() == 1) {
                content = topicMessageInfo.getName() + "点赞了我的圈子";
            } else if (!Tools.isEmpty(topicMessageInfo.getRemarkContent())) {
                content = topicMessageInfo.getName() + "评论了我的圈子";
            } else {
                content = "评论了我的圈子";
            }
        }
        Intent intent = new Intent(application, TopicMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every topic notification shares this request-code-0 PendingIntent, which carries no
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Title and ticker both fall back to the fixed label when no name was parsed.
        mBuilder.setContentTitle(topicMessageInfo != null && !Tools.isEmpty(topicMessageInfo.getName()) ? topicMessageInfo.getName() : "评论消息").setContentText(content).setTicker(topicMessageInfo != null && !Tools.isEmpty(topicMessageInfo.getName()) ? topicMessageInfo.getName() : "评论消息")
                .setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.logo);
        // Posted untagged, so a new like or comment replaces the previous one.
        showNotification(tags, "");
    }

    /**
     * 通知信息
     * 
     * @param context
     * @param info
     */
    public void SystemNoticeNotification(Context context, SystemNoticeData info) {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(context);
        }
        PendingIntent contentIntent = null;
        ArrayList<String> list = noticetags;
        // Passing null gives an intent without notice extras; notification_tag is raised first so
        // the request code is not shared with an earlier system message.
        notification_tag++;
        // Passing null builds an intent with no notice extras; the raised notification_tag still
        // gives it a request code of its own.
        contentIntent = noticeIntent(context, null);
        String notitle = "";
        // School or classes picks both the title prefix and the list the id is stored in; an empty
        // or other type gives no prefix and noticetags.
        if (!Tools.isEmpty(info.getType())) {
            String str = info.getType();
            if (str.equals("school")) {
                notitle = "学校通知：";
                list = noticetags;
            } else if (str.equals("classes")) {
                notitle = "班级通知：";
                list = classtags;
            }
        }
        mBuilder.setContentTitle(notitle + info.getTitle()).setContentText(info.getContent()).setContentIntent(contentIntent).setAutoCancel(true).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.logo);
        // The notice id is the tag, so several notices can show at once and be cancelled by kind.
        showNotification(list, info.getId());
    }

    private PendingIntent noticeIntent(Context context, SystemInfo info) {
        Intent intent = new Intent(context, EduNoticeDetailActivity.class);
        Bundle bundle = new Bundle();
        if (info != null) {
            // Extra name and value are both the type string, for example type classes gives extra
            // classes=classes. The whole SystemInfo is added as notice only when it has an id.
            intent.putExtra(info.getType(), info.getType());
            if (!Tools.isEmpty(info.getId())) {
                bundle.putSerializable("notice", info);
            }
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // notification_tag as request code, raised by the caller beforehand, keeps one
        // PendingIntent and one set of extras per notice.
        return PendingIntent.getActivity(context, notification_tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setBuildGroup(UserInfo userInfo, String text, String groupName) {
        init();
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put(Conversation.ConversationType.PRIVATE.getName(), false);
        map.put(Conversation.ConversationType.GROUP.getName(), false);
        Intent intent = intentvalue(context, map);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Flags 0 return any existing PendingIntent for the same URI unchanged; the URI is the
        // same on every call, so all group notifications share it.
        PendingIntent contentIntent = PendingIntent.getActivity(application, 0, intent, 0);
        // userInfo must be non-null; its name prefixes the text, as in "name: text".
        mBuilder.setContentTitle(groupName).setContentText(userInfo.getName() + ": " + text).setTicker("群组消息")
                .setContentIntent(contentIntent);
        // Untagged, so each group message replaces the previous notification.
        showNotification(tags, "");

    }

    public void setBuildPush(String title, String text) {
        // Builds the same conversation-list intent as group messages. Without an init call, the
        // builder keeps time, defaults and priority from the last build.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put(Conversation.ConversationType.PRIVATE.getName(), false);
        map.put(Conversation.ConversationType.GROUP.getName(), false);
        Intent intent = intentvalue(context, map);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(application, 0, intent, 0);
        mBuilder.setContentTitle(title).setContentText(text).setTicker("推送消息")
                .setContentIntent(contentIntent);
        showNotification(tags, "");
    }

    /**
     * Throws IllegalArgumentException for a null context.
     */
    public Intent intentvalue(Context context, Map<String, Boolean> supportedConversation) {
        if (context == null)
            throw new IllegalArgumentException();

        // RongContext must exist before any group or push notification is built, otherwise this
        // throws.
        if (RongContext.getInstance() == null)
            throw new ExceptionInInitializerError("RongCloud SDK not init");

        String packageName = context.getApplicationInfo().packageName;
        Uri uri = Uri.parse("rong://" + packageName).buildUpon().appendPath("conversationlist").build();

        Uri.Builder builder = uri.buildUpon();

        if (supportedConversation != null && supportedConversation.size() > 0) {
            Set<String> keys = supportedConversation.keySet();
            for (String key : keys) {
                builder.appendQueryParameter(key, supportedConversation.get(key) ? "true" : "false");
            }
        }
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }

    public void showNotify(Message message) {
        MessageContent messageContent = message.getContent();
        Intent notificationIntent = null;
        // 创建个新的通知
        int icon = R.mipmap.logo;
        CharSequence tickerText = null;// 状态栏闪烁的通知信息
        long when = System.currentTimeMillis();
        // Legacy Notification posted under id 0 with the application's own manager.
        // cancalMessageNotification does not remove it, but cancalNotication does.
        notification = new Notification(icon, tickerText, when);
        // FLAG_ONLY_ALERT_ONCE stops a repeat post under id 0 from alerting again while the
        // notification is still shown.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;// 使用系统默认震动
        RemoteViews views = null;
        notification.contentView = views;
        notificationIntent = new Intent(application, AddFriendListActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping opens the friend-request list through a request-code-0 PendingIntent with no
        // extras.
        notification.contentIntent = PendingIntent.getActivity(application, 0, notificationIntent, 0);
        if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE) && Tools.isEmpty(messageContent.getUserInfo())) {
        }

        // 获取状态栏通知服务
        NotificationManager notificationManager = application.getNotificationManager();
        // 通知启动
        notificationManager.notify(0, notification);
    }

    private HistoryMessages changeMessage(ChatMessage chatMessage) {
        HistoryMessages message = new HistoryMessages();
        if (!Tools.isEmpty(chatMessage.getMessage())) {
            message.setMessage(chatMessage.getMessage());
        }
        if (!Tools.isEmpty(chatMessage.getMlocalUri())) {
            message.setMlocalUri(chatMessage.getMlocalUri());
        }
        if (!Tools.isEmpty(chatMessage.getMvoiceUri())) {
            message.setMvoiceUri(chatMessage.getMvoiceUri());
        }
        return message;
    }

    private void showNotify(NoticePushMessage noticePushMessage) {
        SystemApplication application = SystemApplication.getInstance();
        Intent notificationIntent = null;

        int icon = R.mipmap.logo;
        CharSequence tickerText = noticePushMessage.getUserName() + "发了新的通知" + ":" + "点击查看";
        long when = System.currentTimeMillis();
        notification = new Notification(icon, tickerText, when);
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        RemoteViews views = null;
        notification.contentView = views;

        notificationIntent = new Intent(application, ClassNoticeActivity2.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent.getActivity(application, 0, notificationIntent, 0);

        NotificationManager manager = application.getNotificationManager();
        manager.notify(0, notification);

    }

    /**
     * Removes every notification this app posted, tagged or not, but leaves the three tag lists
     * filled.
     */
    public void cancalNotication() {

        if (manager != null) {
            manager.cancelAll();
        }
    }
    /**
     * Cancels only the untagged id 1 notification; tagged ones under the same id stay.
     */
    public void cancalMessageNotification(){
    	if(manager != null){
    		manager.cancel(NOTIFY_ID_TWO);
    	}
    }
    /**
     * Cancels each stored tag under id 1, then empties tags so a later call does nothing until new
     * tags are posted.
     */
    public void cancalTagNotification() {
        if (manager == null)
            return;
        if (tags == null || tags.size() <= 0)
            return;
        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                manager.cancel(tag, NOTIFY_ID_TWO);
            }
            tags.clear();
        }
    }

    /**
     * Same as cancalTagNotification, but for school notices and for notices of unrecognised type.
     */
    public void cancalNoticeNotification() {
        if (manager == null)
            return;
        if (noticetags == null || noticetags.size() <= 0)
            return;
        if (noticetags != null && noticetags.size() > 0) {
            for (String tag : noticetags) {
                manager.cancel(tag, NOTIFY_ID_TWO);
            }
            noticetags.clear();
        }
    }

    /**
     * Same pattern for class notices stored in classtags.
     */
    public void cancalClassNotification() {
        if (manager == null)
            return;
        if (classtags == null || classtags.size() <= 0)
            return;
        if (classtags != null && classtags.size() > 0) {
            for (String tag : classtags) {
                manager.cancel(tag, NOTIFY_ID_TWO);
            }
            classtags.clear();
        }
    }

    /**
     * Downloads and decodes an image, returning null on any failure. That includes a malformed
     * URL, a non-HTTP URL (the cast throws), a network error, data BitmapFactory cannot decode, or
     * a call on Android's main thread, where network access throws.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bm = null;
        HttpURLConnection http = null;
        InputStream is = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            http = (HttpURLConnection) conn;

            // The content length, when known, sets the buffer size of the stream below.
            int length = http.getContentLength();

            conn.connect();
            // 获得图像的字符流
            is = conn.getInputStream();
            // A known length such as 20480 bytes gives a buffer of that size; an unknown length of
            // -1 falls back to the default buffer.
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the case where decoding throws before the close calls in
            // the try block.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Disconnecting releases the HTTP connection whether or not the download succeeded.
            if (http != null) {
                http.disconnect();
            }
        }
        return bm;
    }
}
