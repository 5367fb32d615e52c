// Stand-in for the RongCloud IM SDK (io.rong.imlib): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imlib.model;

/**
 * 一条消息：所在会话（类型 + targetId）、发送者、类型名、内容和时间。
 * 私聊里 targetId 是对方的 id（收到的消息里就是发送者），群聊里是群 id。
 */
public class Message {

    /**
     * Unlike the SDK enum, the two directions carry no getValue() number.
     */
    public enum MessageDirection {
        SEND, RECEIVE
    }

    /**
     * Only four states are listed, and none carries a numeric code; the SDK enum also has READ and
     * DESTROYED and gives each state a getValue() number.
     */
    public enum SentStatus {
        SENDING, SENT, FAILED, RECEIVED
    }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private MessageContent content;
    private MessageDirection messageDirection;
    private SentStatus sentStatus;
    private long sentTime;
    private long receivedTime;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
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

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }
}
