// Stand-in for the RongCloud IMKit SDK (io.rong.imkit): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 会话列表里的一行：会话加上显示用的标题和头像（私聊取用户信息，群聊取群信息，没有时用 targetId）。
 */
public class UIConversation {

    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private String uiConversationTitle;
    private Uri iconUrl;
    private MessageContent messageContent;
    private String conversationSenderId;
    private long uiConversationTime;
    private int unReadMessageCount;
    private boolean top;
    private Conversation.ConversationNotificationStatus notificationStatus;

    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.conversationTargetId = conversation.getTargetId();
        ui.messageContent = conversation.getLatestMessage();
        ui.conversationSenderId = conversation.getSenderUserId();
        ui.uiConversationTime = Math.max(conversation.getSentTime(), conversation.getReceivedTime());
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.top = conversation.isTop();
        ui.notificationStatus = conversation.getNotificationStatus();
        ui.uiConversationTitle = conversation.getTargetId();
        RongIM im = RongIM.getInstance();
        if (im != null) {
            if (ui.conversationType == Conversation.ConversationType.GROUP) {
                Group group = im.getGroupInfo(ui.conversationTargetId);
                if (group != null) {
                    if (group.getName() != null) {
                        ui.uiConversationTitle = group.getName();
                    }
                    ui.iconUrl = group.getPortraitUri();
                }
            } else {
                UserInfo user = im.getUserInfo(ui.conversationTargetId);
                if (user != null) {
                    if (user.getName() != null && user.getName().length() > 0) {
                        ui.uiConversationTitle = user.getName();
                    }
                    ui.iconUrl = user.getPortraitUri();
                }
            }
        }
        return ui;
    }

    /** 一条消息在列表里显示的摘要 */
    public static String summary(MessageContent content) {
        if (content == null) {
            return "";
        }
        if (content instanceof TextMessage) {
            String text = ((TextMessage) content).getContent();
            return text == null ? "" : text;
        }
        if (content instanceof InformationNotificationMessage) {
            String text = ((InformationNotificationMessage) content).getMessage();
            return text == null ? "" : text;
        }
        if (content instanceof ContactNotificationMessage) {
            String text = ((ContactNotificationMessage) content).getMessage();
            return text == null ? "[好友通知]" : text;
        }
        if (content instanceof ImageMessage) {
            return "[图片]";
        }
        if (content instanceof VoiceMessage) {
            return "[语音]";
        }
        if (content instanceof RichContentMessage) {
            String title = ((RichContentMessage) content).getTitle();
            return "[图文] " + (title == null ? "" : title);
        }
        return "[消息]";
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return uiConversationTitle;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    /** 最新消息的摘要 */
    public String getConversationContent() {
        return summary(messageContent);
    }

    public String getConversationSenderId() {
        return conversationSenderId;
    }

    public long getUIConversationTime() {
        return uiConversationTime;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }
}
