// Stand-in for the RongCloud IM SDK (io.rong.imlib): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imlib.model;

import java.util.Locale;

/**
 * 一个会话（类型 + targetId）的概要：最新一条消息、未读数、置顶和免打扰状态。
 * RongIMClient 返回的是存储中的副本，改它不影响存储。
 */
public class Conversation {

    /**
     * Only six types are listed, and none carries a numeric code; the RongCloud SDK enum also has
     * further types, such as the public-service ones, and gives each one a getValue() number.
     */
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM;

        /** 小写名，如 "private"、"group"，用在 rong:// URI 里 */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Unlike the SDK enum, these two states carry no getValue() number.
     */
    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    private ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String senderUserName;
    private String portraitUrl;
    private String objectName;
    private MessageContent latestMessage;
    private int latestMessageId;
    private long receivedTime;
    private long sentTime;
    private int unreadMessageCount;
    private boolean top;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

    public Conversation() {
    }

    public Conversation(Conversation other) {
        conversationType = other.conversationType;
        targetId = other.targetId;
        senderUserId = other.senderUserId;
        senderUserName = other.senderUserName;
        portraitUrl = other.portraitUrl;
        objectName = other.objectName;
        latestMessage = other.latestMessage;
        latestMessageId = other.latestMessageId;
        receivedTime = other.receivedTime;
        sentTime = other.sentTime;
        unreadMessageCount = other.unreadMessageCount;
        top = other.top;
        notificationStatus = other.notificationStatus;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(int latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }
}
