// Stand-in for the RongCloud IM SDK (io.rong.imlib): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * IM 连接和本地会话存储。
 * <p>
 * 连接：connect 向中继 im/connect 问 token 属于谁，得到 userId 和 session；连上后一个工作线程约每 500 ms
 * 拉一次 im/poll，把等着的消息在主线程交给 OnReceiveMessageListener。中继说会话已被同一用户的新连接顶替
 * （kicked）时报告 KICKED_OFFLINE_BY_OTHER_CLIENT。发送走 im/send。
 * <p>
 * 中继上的一条消息：objectName = 内容类的 {@link MessageTag} 值，content = 内容 encode() 的 UTF-8 文本，
 * extra = 内容的 extra（内容类有 getExtra() 时）。内容带着发送者用户信息时，extra 改为
 * {"extra":"<内容的 extra>","user":{"id","name","portrait"}}。收到时两种都认：是带 "user" 的 JSON 对象就
 * 拆开，否则整段就是内容的 extra；内容自己没有 extra / 用户信息时用这里的补上（setExtra / setUserInfo）。
 * <p>
 * 会话和消息只存在内存里，按当前登录用户分开。所有回调都在主线程。
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long POLL_INTERVAL = 500;

    /**
     * This enum has only five constants; the real SDK's ErrorCode has many more, each with a
     * numeric value.
     */
    public enum ErrorCode {
        /** 没有连接（未 connect、已 logout 或被踢） */
        NOT_CONNECTED,
        /** 中继没有回答 */
        NETWORK_UNAVAILABLE,
        /** 中继不认这个 session（已被新连接顶替） */
        SESSION_INVALID,
        /** 中继回答了别的错误 */
        SERVER_ERROR,
        /** 内容类没有 MessageTag */
        UNKNOWN_MESSAGE_TYPE
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        /** 中继不认识这个 token */
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left 同一批里还剩几条没交付
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * Only five states here; the real SDK's ConnectionStatus also has states such as
             * TOKEN_INCORRECT and SERVER_INVALID, which this stub never reports (an unknown token
             * reaches ConnectCallback.onTokenIncorrect instead).
             */
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    /**
     * 替身内部用：会话存储变化（收发、删除、置顶、未读）后在主线程通知，界面据此刷新。
     */
    public interface OnStoreChangedListener {
        void onStoreChanged();
    }

    private static RongIMClient instance;
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<String, Class<? extends MessageContent>>();
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(InformationNotificationMessage.class);
        registerMessageType(ContactNotificationMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(RichContentMessage.class);
    }

    /** 连接和发送按顺序在这一个后台线程上做 */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RongIMClient-send");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final AtomicInteger messageIds = new AtomicInteger();
    private final CopyOnWriteArrayList<OnStoreChangedListener> storeListeners = new CopyOnWriteArrayList<OnStoreChangedListener>();
    /** 用户 id → (会话键 → 会话) */
    private final Map<String, Map<String, Entry>> stores = new HashMap<String, Map<String, Entry>>();

    private Context context;
    private volatile String session;
    private volatile String currentUserId;
    private volatile String lastToken;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private static class Entry {
        Conversation conversation;
        List<Message> messages = new ArrayList<Message>();
    }

    private RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /**
     * 记下应用的 Context。换了一个应用对象（新进程）时，旧的连接、监听和内存里的会话都丢掉。
     */
    public static void init(Context context) {
        RongIMClient client = getInstance();
        Context app = context.getApplicationContext();
        // Conversations and messages exist only in memory, so a new application object starts with
        // empty stores; the real SDK keeps them in a local database across restarts.
        if (client.context != null && client.context != app) {
            client.session = null;
            client.currentUserId = null;
            client.lastToken = null;
            client.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            client.storeListeners.clear();
            synchronized (client) {
                client.stores.clear();
            }
            receiveMessageListener = null;
            connectionStatusListener = null;
        }
        client.context = app;
    }

    // ------------------------------------------------------------------ 消息类型

    /**
     * 登记一个消息内容类。它要有 {@link MessageTag} 和 (byte[]) 构造方法，否则抛 IllegalArgumentException。
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no (byte[]) constructor");
        }
        synchronized (messageTypes) {
            messageTypes.put(tag.value(), type);
        }
    }

    private static MessageTag tagOf(MessageContent content) {
        return content == null ? null : content.getClass().getAnnotation(MessageTag.class);
    }

    private static MessageContent decode(String objectName, String content) {
        Class<? extends MessageContent> type;
        synchronized (messageTypes) {
            type = messageTypes.get(objectName);
        }
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) (content == null ? new byte[0] : content.getBytes(UTF8)));
        } catch (Exception e) {
            Log.w(TAG, "cannot decode " + objectName, e);
            return null;
        }
    }

    // ------------------------------------------------------------------ 监听

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void addOnStoreChangedListener(OnStoreChangedListener listener) {
        storeListeners.addIfAbsent(listener);
    }

    public void removeOnStoreChangedListener(OnStoreChangedListener listener) {
        storeListeners.remove(listener);
    }

    private void storeChanged() {
        main(new Runnable() {
            @Override
            public void run() {
                for (OnStoreChangedListener listener : storeListeners) {
                    listener.onStoreChanged();
                }
            }
        });
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    // ------------------------------------------------------------------ 连接

    /**
     * 向中继问 token 属于谁。成功时 onSuccess(userId)，然后 ConnectionStatusListener 收到 CONNECTED，
     * 开始拉消息；token 不认识时 onTokenIncorrect；中继没有回答时 onError。
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        client.session = null;
        client.lastToken = token;
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> form = new LinkedHashMap<String, String>();
                form.put("token", token);
                JsonObject answer;
                try {
                    answer = Relay.post("im/connect", form);
                } catch (Exception e) {
                    Log.w(TAG, "connect: relay unreachable", e);
                    main(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ErrorCode.NETWORK_UNAVAILABLE);
                            }
                        }
                    });
                    return;
                }
                final String status = Relay.status(answer);
                final JsonObject result = Relay.result(answer);
                main(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(status) && result.has("session")) {
                            String userId = result.get("userId").getAsString();
                            String newSession = result.get("session").getAsString();
                            client.currentUserId = userId;
                            client.session = newSession;
                            if (callback != null) {
                                callback.onSuccess(userId);
                            }
                            client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                            client.startPolling(newSession);
                            client.storeChanged();
                        } else if ("401".equals(status)) {
                            if (callback != null) {
                                callback.onTokenIncorrect();
                            }
                        } else if (callback != null) {
                            callback.onError(ErrorCode.SERVER_ERROR);
                        }
                    }
                });
            }
        });
        return client;
    }

    /** 用上一次的 token 重新连接 */
    public void reconnect(ConnectCallback callback) {
        if (lastToken == null) {
            if (callback != null) {
                callback.onError(ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        connect(lastToken, callback);
    }

    /** 断开：停止拉消息，状态变为 DISCONNECTED */
    public void disconnect() {
        if (session != null) {
            session = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /** 注销：同 disconnect，并忘掉 token */
    public void logout() {
        disconnect();
        lastToken = null;
    }

    private void startPolling(final String mySession) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean networkDown = false;
                while (mySession.equals(session)) {
                    try {
                        JsonObject answer = Relay.get("im/poll?session=" + Relay.encode(mySession));
                        if (networkDown) {
                            networkDown = false;
                            statusOnMain(mySession, ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        }
                        String code = Relay.status(answer);
                        JsonObject result = Relay.result(answer);
                        if ("200".equals(code)) {
                            if (result.has("kicked") && result.get("kicked").getAsBoolean()) {
                                kicked(mySession);
                                return;
                            }
                            JsonElement messages = result.get("messages");
                            if (messages != null && messages.isJsonArray() && messages.getAsJsonArray().size() > 0) {
                                deliverOnMain(mySession, messages.getAsJsonArray());
                            }
                        } else if ("401".equals(code)) {
                            // 中继不再认这个 session
                            dropped(mySession);
                            return;
                        }
                    } catch (Exception e) {
                        if (!networkDown) {
                            networkDown = true;
                            Log.w(TAG, "poll: relay unreachable", e);
                            statusOnMain(mySession, ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                        }
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "RongIMClient-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private void statusOnMain(final String mySession, final ConnectionStatusListener.ConnectionStatus newStatus) {
        main(new Runnable() {
            @Override
            public void run() {
                if (mySession.equals(session)) {
                    setStatus(newStatus);
                }
            }
        });
    }

    private void kicked(final String mySession) {
        main(new Runnable() {
            @Override
            public void run() {
                if (mySession.equals(session)) {
                    session = null;
                    setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                }
            }
        });
    }

    private void dropped(final String mySession) {
        main(new Runnable() {
            @Override
            public void run() {
                if (mySession.equals(session)) {
                    session = null;
                    setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            }
        });
    }

    private void deliverOnMain(final String mySession, final JsonArray messages) {
        main(new Runnable() {
            @Override
            public void run() {
                int total = messages.size();
                for (int i = 0; i < total; i++) {
                    if (!mySession.equals(session)) {
                        return;
                    }
                    Message message = received(messages.get(i).getAsJsonObject());
                    if (message == null) {
                        continue;
                    }
                    OnReceiveMessageListener listener = receiveMessageListener;
                    if (listener != null) {
                        listener.onReceived(message, total - 1 - i);
                    }
                }
                storeChanged();
            }
        });
    }

    /** 把中继上的一条消息还原并存进会话；类型不认识时返回 null */
    private Message received(JsonObject json) {
        String objectName = text(json, "objectName");
        MessageContent content = decode(objectName, text(json, "content"));
        if (content == null) {
            Log.w(TAG, "dropped message of unknown type " + objectName);
            return null;
        }
        applyRelayExtra(content, text(json, "extra"));
        Conversation.ConversationType type;
        try {
            type = Conversation.ConversationType.valueOf(text(json, "conversationType"));
        } catch (RuntimeException e) {
            Log.w(TAG, "dropped message of unknown conversation type " + text(json, "conversationType"));
            return null;
        }
        Message message = Message.obtain(text(json, "targetId"), type, content);
        message.setSenderUserId(text(json, "senderUserId"));
        message.setObjectName(objectName);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        long sentTime = json.has("sentTime") ? json.get("sentTime").getAsLong() : System.currentTimeMillis();
        message.setSentTime(sentTime);
        message.setReceivedTime(System.currentTimeMillis());
        store(message, flagOf(content));
        return message;
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** 中继消息的 extra：内容的 extra，有发送者信息时和它一起包成 JSON */
    private static String relayExtra(MessageContent content) {
        String extra = extraOf(content);
        UserInfo info = content.getUserInfo();
        if (info == null) {
            return extra == null ? "" : extra;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", info.getUserId());
        user.addProperty("name", info.getName());
        if (info.getPortraitUri() != null) {
            user.addProperty("portrait", info.getPortraitUri().toString());
        }
        JsonObject o = new JsonObject();
        if (extra != null) {
            o.addProperty("extra", extra);
        }
        o.add("user", user);
        return o.toString();
    }

    private static void applyRelayExtra(MessageContent content, String relayExtra) {
        if (relayExtra == null || relayExtra.length() == 0) {
            return;
        }
        String extra = relayExtra;
        UserInfo info = null;
        if (relayExtra.trim().startsWith("{")) {
            try {
                JsonElement element = new JsonParser().parse(relayExtra);
                if (element.isJsonObject() && element.getAsJsonObject().has("user")) {
                    JsonObject o = element.getAsJsonObject();
                    extra = text(o, "extra");
                    JsonElement user = o.get("user");
                    if (user != null && user.isJsonObject()) {
                        JsonObject u = user.getAsJsonObject();
                        String portrait = text(u, "portrait");
                        if (text(u, "id") != null) {
                            info = new UserInfo(text(u, "id"), text(u, "name"), portrait == null ? null : android.net.Uri.parse(portrait));
                        }
                    }
                }
            } catch (RuntimeException e) {
                // 不是 JSON：整段就是 extra
            }
        }
        if (info != null && content.getUserInfo() == null) {
            content.setUserInfo(info);
        }
        if (extra != null && extra.length() > 0 && extraOf(content) == null) {
            try {
                content.getClass().getMethod("setExtra", String.class).invoke(content, extra);
            } catch (Exception e) {
                // 内容类没有 setExtra
            }
        }
    }

    /** 内容的 extra（内容类有 getExtra() 时），空串算没有 */
    private static String extraOf(MessageContent content) {
        try {
            Object extra = content.getClass().getMethod("getExtra").invoke(content);
            return extra == null || extra.toString().length() == 0 ? null : extra.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static int flagOf(MessageContent content) {
        MessageTag tag = tagOf(content);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    // ------------------------------------------------------------------ 发送

    /**
     * 发送：消息存进会话后 onAttached，再把它交给中继，成功 onSuccess（sentTime 换成中继的时间），失败 onError。
     *
     * @return 发出的消息；内容类没有 MessageTag 时为 null
     */
    public Message sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here; the real SDK uses them as the text and
        // payload of the remote push notification for a receiver who is offline.
        MessageContent content = message.getContent();
        MessageTag tag = tagOf(content);
        if (tag == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.UNKNOWN_MESSAGE_TYPE);
            }
            return null;
        }
        message.setObjectName(tag.value());
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        store(message, tag.flag());
        storeChanged();
        if (callback != null) {
            callback.onAttached(message);
        }
        final String mySession = session;
        if (mySession == null) {
            failed(message, ErrorCode.NOT_CONNECTED, callback);
            return message;
        }
        final Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("session", mySession);
        form.put("conversationType", message.getConversationType().name());
        form.put("targetId", message.getTargetId());
        form.put("objectName", tag.value());
        byte[] bytes = content.encode();
        form.put("content", bytes == null ? "" : new String(bytes, UTF8));
        form.put("extra", relayExtra(content));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject answer = Relay.post("im/send", form);
                    String code = Relay.status(answer);
                    final JsonObject result = Relay.result(answer);
                    if ("200".equals(code)) {
                        main(new Runnable() {
                            @Override
                            public void run() {
                                if (result.has("sentTime")) {
                                    message.setSentTime(result.get("sentTime").getAsLong());
                                }
                                message.setSentStatus(Message.SentStatus.SENT);
                                storeChanged();
                                if (callback != null) {
                                    callback.onSuccess(message);
                                }
                            }
                        });
                    } else if ("401".equals(code)) {
                        failed(message, ErrorCode.SESSION_INVALID, callback);
                    } else {
                        failed(message, ErrorCode.SERVER_ERROR, callback);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "send: relay unreachable", e);
                    failed(message, ErrorCode.NETWORK_UNAVAILABLE, callback);
                }
            }
        });
        return message;
    }

    private void failed(final Message message, final ErrorCode errorCode, final IRongCallback.ISendMessageCallback callback) {
        main(new Runnable() {
            @Override
            public void run() {
                message.setSentStatus(Message.SentStatus.FAILED);
                storeChanged();
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    // ------------------------------------------------------------------ 本地会话存储

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    private synchronized Map<String, Entry> store() {
        String user = currentUserId == null ? "" : currentUserId;
        Map<String, Entry> store = stores.get(user);
        if (store == null) {
            store = new LinkedHashMap<String, Entry>();
            stores.put(user, store);
        }
        return store;
    }

    private synchronized Entry entry(Conversation.ConversationType type, String targetId, boolean create) {
        Map<String, Entry> store = store();
        Entry entry = store.get(key(type, targetId));
        if (entry == null && create) {
            entry = new Entry();
            entry.conversation = new Conversation();
            entry.conversation.setConversationType(type);
            entry.conversation.setTargetId(targetId);
            store.put(key(type, targetId), entry);
        }
        return entry;
    }

    /** 给消息一个本地 id；flag 带 ISPERSISTED 时存进它的会话，ISCOUNTED 的收到消息加未读 */
    private synchronized void store(Message message, int flag) {
        message.setMessageId(messageIds.incrementAndGet());
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        Entry entry = entry(message.getConversationType(), message.getTargetId(), true);
        entry.messages.add(message);
        Conversation conversation = entry.conversation;
        conversation.setLatestMessage(message.getContent());
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setObjectName(message.getObjectName());
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setSentTime(message.getSentTime());
        conversation.setReceivedTime(message.getReceivedTime());
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && flag == MessageTag.ISCOUNTED) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    /** 本地插入一条消息（不经中继），发送者是当前用户时算发出的消息 */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content, ResultCallback<Message> callback) {
        MessageTag tag = tagOf(content);
        if (tag == null) {
            if (callback != null) {
                callback.onError(ErrorCode.UNKNOWN_MESSAGE_TYPE);
            }
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setObjectName(tag.value());
        boolean mine = senderUserId != null && senderUserId.equals(currentUserId);
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        // 插入的消息不计未读
        store(message, tag.flag() & MessageTag.ISPERSISTED);
        storeChanged();
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** 会话列表（副本），置顶的在前，其余按最新消息时间从新到旧；不给类型时列出全部 */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        ArrayList<Conversation> list = new ArrayList<Conversation>();
        for (Entry entry : store().values()) {
            if (matches(entry.conversation.getConversationType(), types)) {
                list.add(new Conversation(entry.conversation));
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                long ta = Math.max(a.getSentTime(), a.getReceivedTime());
                long tb = Math.max(b.getSentTime(), b.getReceivedTime());
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return list;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        callback.onSuccess(getConversationList(new Conversation.ConversationType[0]));
    }

    private static boolean matches(Conversation.ConversationType type, Conversation.ConversationType[] types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** 一个会话（副本）；不存在时为 null */
    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Entry entry = entry(type, targetId, false);
        return entry == null ? null : new Conversation(entry.conversation);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        callback.onSuccess(getConversation(type, targetId));
    }

    /** 一个会话里的全部消息，从旧到新 */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        Entry entry = entry(type, targetId, false);
        return entry == null ? new ArrayList<Message>() : new ArrayList<Message>(entry.messages);
    }

    /** 删除会话和它的消息；返回会话是否存在过 */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed;
        synchronized (this) {
            removed = store().remove(key(type, targetId)) != null;
        }
        storeChanged();
        return removed;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed = removeConversation(type, targetId);
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    /** 清空会话里的消息，会话本身留着 */
    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Entry entry = entry(type, targetId, false);
            if (entry == null) {
                return false;
            }
            entry.messages.clear();
            entry.conversation.setLatestMessage(null);
            entry.conversation.setLatestMessageId(0);
            entry.conversation.setObjectName(null);
            entry.conversation.setUnreadMessageCount(0);
        }
        storeChanged();
        return true;
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean cleared = clearMessages(type, targetId);
        if (callback != null) {
            callback.onSuccess(cleared);
        }
    }

    /** 删除这些类型的全部会话；不给类型时不删 */
    public boolean clearConversations(Conversation.ConversationType... types) {
        if (types == null || types.length == 0) {
            return false;
        }
        synchronized (this) {
            Iterator<Entry> it = store().values().iterator();
            while (it.hasNext()) {
                if (matches(it.next().conversation.getConversationType(), types)) {
                    it.remove();
                }
            }
        }
        storeChanged();
        return true;
    }

    public void clearConversations(ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        boolean cleared = clearConversations(types);
        if (callback != null) {
            callback.onSuccess(cleared);
        }
    }

    /** 置顶或取消置顶；会话还不存在时建一个空会话 */
    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        synchronized (this) {
            entry(type, targetId, true).conversation.setTop(isTop);
        }
        storeChanged();
        return true;
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        boolean done = setConversationToTop(type, targetId, isTop);
        if (callback != null) {
            callback.onSuccess(done);
        }
    }

    /** 免打扰或提醒；会话还不存在时建一个空会话 */
    public Conversation.ConversationNotificationStatus setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                                                       Conversation.ConversationNotificationStatus notificationStatus) {
        synchronized (this) {
            entry(type, targetId, true).conversation.setNotificationStatus(notificationStatus);
        }
        storeChanged();
        return notificationStatus;
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus result = setConversationNotificationStatus(type, targetId, notificationStatus);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public Conversation.ConversationNotificationStatus getConversationNotificationStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = getConversation(type, targetId);
        return conversation == null ? Conversation.ConversationNotificationStatus.NOTIFY : conversation.getNotificationStatus();
    }

    /** 会话的未读数清零；原来就是 0 时不通知 */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Entry entry = entry(type, targetId, false);
            if (entry == null || entry.conversation.getUnreadMessageCount() == 0) {
                return false;
            }
            entry.conversation.setUnreadMessageCount(0);
        }
        storeChanged();
        return true;
    }

    /** 这些类型会话的未读总数；不给类型时算全部 */
    public synchronized int getTotalUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Entry entry : store().values()) {
            if (matches(entry.conversation.getConversationType(), types)) {
                total += entry.conversation.getUnreadMessageCount();
            }
        }
        return total;
    }
}
