// Stand-in for the RongCloud IMKit SDK (io.rong.imkit): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * IMKit 入口：在 RongIMClient（连接、收发、会话存储）之上加用户/群信息缓存和提供者、发送监听、未读数监听、
 * 会话界面的点击监听，以及用 rong://&lt;包名&gt;/conversation… URI 打开应用自己的会话界面。
 */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        /** 未读总数变化时调用，参数是新的总数 */
        void onMessageIncreased(int count);
    }

    /**
     * This stub has only these three codes, and sentErrorCode turns every other client error into
     * REJECTED. The library's enum has other values, such as REJECTED_BY_BLACKLIST.
     */
    public enum SentMessageErrorCode {
        NOT_CONNECTED, NETWORK_UNAVAILABLE, REJECTED
    }

    public interface OnSendMessageListener {
        /** 发送前调用；返回 null 取消这次发送 */
        Message onSend(Message message);

        /** 发送结束后调用，成功时 errorCode 为 null */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        /** 返回 false 时由会话列表打开这个会话 */
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    /**
     * 替身内部用：会话存储或用户/群信息缓存变化时在主线程通知界面。
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private static RongIM instance;
    private static Context appContext;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static GroupInfoProvider groupInfoProvider;
    private static boolean cacheGroupInfo;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static InputProvider.MainInputProvider primaryInputProvider;
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

    private final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
    private final Map<String, Group> groupCache = new HashMap<String, Group>();
    private final CopyOnWriteArrayList<OnDataChangedListener> dataListeners = new CopyOnWriteArrayList<OnDataChangedListener>();
    private final RongIMClientWrapper clientWrapper = new RongIMClientWrapper();
    private boolean messageAttachedUserInfo;
    private UserInfo currentUserInfo;
    private OnSendMessageListener sendMessageListener;
    private OnReceiveUnreadCountChangedListener unreadListener;
    private Conversation.ConversationType[] unreadTypes;
    private int lastUnread = -1;

    private RongIM() {
        RongIMClient.getInstance().addOnStoreChangedListener(new RongIMClient.OnStoreChangedListener() {
            @Override
            public void onStoreChanged() {
                reportUnread();
                dataChanged();
            }
        });
        // 收到的消息带着发送者信息时记进缓存，再交给应用的监听
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                UserInfo sender = message.getContent() == null ? null : message.getContent().getUserInfo();
                if (sender != null && sender.getUserId() != null) {
                    synchronized (userCache) {
                        userCache.put(sender.getUserId(), sender);
                    }
                }
                RongIMClient.OnReceiveMessageListener listener = receiveMessageListener;
                return listener != null && listener.onReceived(message, left);
            }
        });
    }

    /** 初始化；之后 getInstance() 和 RongContext.getInstance() 都不为 null */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        RongContext.init(app);
        RongIMClient.init(app);
        if (instance == null || appContext != app) {
            // 新的应用对象（新进程）：监听和缓存从头开始
            userInfoProvider = null;
            groupInfoProvider = null;
            receiveMessageListener = null;
            conversationBehaviorListener = null;
            conversationListBehaviorListener = null;
            primaryInputProvider = null;
            extendProviders.clear();
            instance = new RongIM();
        }
        appContext = app;
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        primaryInputProvider = provider;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public RongIMClientWrapper getRongIMClient() {
        return clientWrapper;
    }

    /** 为 true 时发出的消息带上当前用户信息（内容里还没有时） */
    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * 未读总数变化时通知；不给类型时算全部会话。设置时先报一次当前总数。
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        unreadListener = listener;
        unreadTypes = types;
        lastUnread = -1;
        reportUnread();
    }

    private void reportUnread() {
        OnReceiveUnreadCountChangedListener listener = unreadListener;
        if (listener == null) {
            return;
        }
        int count = RongIMClient.getInstance().getTotalUnreadCount(unreadTypes);
        if (count != lastUnread) {
            lastUnread = count;
            listener.onMessageIncreased(count);
        }
    }

    // ------------------------------------------------------------------ 用户和群信息

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        synchronized (userCache) {
            userCache.put(userInfo.getUserId(), userInfo);
        }
        dataChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        synchronized (groupCache) {
            groupCache.put(group.getId(), group);
        }
        dataChanged();
    }

    /** 先查缓存，没有时问 UserInfoProvider；都没有时为 null */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (userCache) {
            UserInfo cached = userCache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfoProvider provider = userInfoProvider;
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            synchronized (userCache) {
                userCache.put(userId, info);
            }
        }
        return info;
    }

    /** 先查缓存，没有时问 GroupInfoProvider；都没有时为 null */
    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        synchronized (groupCache) {
            Group cached = groupCache.get(groupId);
            if (cached != null) {
                return cached;
            }
        }
        GroupInfoProvider provider = groupInfoProvider;
        Group group = provider == null ? null : provider.getGroupInfo(groupId);
        if (group != null && cacheGroupInfo) {
            synchronized (groupCache) {
                groupCache.put(groupId, group);
            }
        }
        return group;
    }

    public void addOnDataChangedListener(OnDataChangedListener listener) {
        dataListeners.addIfAbsent(listener);
    }

    public void removeOnDataChangedListener(OnDataChangedListener listener) {
        dataListeners.remove(listener);
    }

    private void dataChanged() {
        for (OnDataChangedListener listener : dataListeners) {
            listener.onDataChanged();
        }
    }

    // ------------------------------------------------------------------ 连接

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    // ------------------------------------------------------------------ 打开界面

    /**
     * 打开会话列表：rong://&lt;包名&gt;/conversationlist?&lt;类型名&gt;=&lt;是否聚合&gt;…（由应用声明的 Activity 接收）。
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist");
        if (supportedConversation != null) {
            for (Map.Entry<String, Boolean> entry : supportedConversation.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), Boolean.TRUE.equals(entry.getValue()) ? "true" : "false");
            }
        }
        start(context, builder.build());
    }

    /**
     * 打开一个会话：rong://&lt;包名&gt;/conversation/&lt;类型小写名&gt;?targetId=…&amp;title=…
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        start(context, uri);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getApplicationInfo().packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ 消息

    /**
     * 发送前交给 OnSendMessageListener.onSend（返回 null 时取消，不调任何回调，返回 null），按需带上当前用户信息，
     * 然后由 RongIMClient 存进会话并发往中继；结束后调 onSent。
     */
    public Message sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        Message toSend = beforeSend(message);
        if (toSend == null) {
            return null;
        }
        return RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
                afterSent(message, null);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
                afterSent(message, sentErrorCode(errorCode));
            }
        });
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                               RongIMClient.SendMessageCallback callback) {
        return sendMessage(type, targetId, content, pushContent, pushData, callback, null);
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                               final RongIMClient.SendMessageCallback callback, final RongIMClient.ResultCallback<Message> resultCallback) {
        return sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message.getMessageId());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(message.getMessageId(), errorCode);
                }
                if (resultCallback != null && message.getMessageId() == 0) {
                    resultCallback.onError(errorCode);
                }
            }
        });
    }

    private Message beforeSend(Message message) {
        OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        MessageContent content = message.getContent();
        if (messageAttachedUserInfo && currentUserInfo != null && content != null && content.getUserInfo() == null) {
            content.setUserInfo(currentUserInfo);
        }
        return message;
    }

    private void afterSent(Message message, SentMessageErrorCode errorCode) {
        OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            listener.onSent(message, errorCode);
        }
    }

    private static SentMessageErrorCode sentErrorCode(RongIMClient.ErrorCode errorCode) {
        if (errorCode == RongIMClient.ErrorCode.NOT_CONNECTED || errorCode == RongIMClient.ErrorCode.SESSION_INVALID) {
            return SentMessageErrorCode.NOT_CONNECTED;
        }
        if (errorCode == RongIMClient.ErrorCode.NETWORK_UNAVAILABLE) {
            return SentMessageErrorCode.NETWORK_UNAVAILABLE;
        }
        return SentMessageErrorCode.REJECTED;
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
                              RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, callback);
    }

    // ------------------------------------------------------------------ 会话

    public void getConversationList(RongIMClient.ResultCallback<java.util.List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void clearConversations(RongIMClient.ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().clearConversations(callback, types);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }
}
