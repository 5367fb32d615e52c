/*
 * Defines the ChatMessageTable row for one chat message, stored through the project's @Table, @Id
 * and @Transient annotations. The time is kept twice: date is transient, and setDate formats it
 * into dateStr, which is the stored column, so only dateStr survives a round trip through the
 * table. Constructors cover a full row, one-to-one messages built from a ChatUser or
 * UserFriendData, group messages, a partial object for read-state updates, and conversion from a
 * ChatInfo.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UserFriendData;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Transient;

import java.text.SimpleDateFormat;
import java.util.Date;

@Table(name = "ChatMessageTable")
public class ChatMessage
{
    private String message;
    // 区分自己发出还是对方发出
    private int isComing;
    private int isGroup;
    private String groupID;
    /**
     * 聊天人的UserId
     */
    private String chatUserId;
    // 自己的UserId
    private String selfUserId;
    /**
     * 聊天人的头像
     */
    private String avator;
    /**
     * 聊天人的昵称
     */
    private String nickname;
    // 是否已读
    private int isReaded;

    /**
     * Filled only by setDate; a message built from the full-row or ChatInfo constructor, or
     * changed through setDateStr, has a date that is null or stale even when dateStr holds a time.
     */
    @Transient
    private Date date;

    private String dateStr;

    // 主键
    @Id
    private int _id;

    /**
     * No constructor fills the two URI fields and the ChatInfo conversions in both directions
     * leave them out, so they are set only through their setters.
     */
    private String mlocalUri;
    private String mvoiceUri;

    public String getMlocalUri()
    {
        return mlocalUri;
    }

    public void setMlocalUri(String mlocalUri)
    {
        this.mlocalUri = mlocalUri;
    }

    public String getMvoiceUri()
    {
        return mvoiceUri;
    }

    public void setMvoiceUri(String mvoiceUri)
    {
        this.mvoiceUri = mvoiceUri;
    }

    public int get_id()
    {
        return _id;
    }

    public void set_id(int _id)
    {
        this._id = _id;
    }

    /**
     * Writes the string alone and leaves date as it was, so after this call date and dateStr can
     * describe different times.
     */
    public void setDateStr(String dateStr)
    {
        this.dateStr = dateStr;
    }

    public ChatMessage()
    {
    }

    /**
     * Rebuilds a message from its column values with dateStr as given; date stays null.
     */
    public ChatMessage(int _id, String message, int isComing, int isGroup, String groupID, String chatUserId, String selfUserId, String avator, String nickname, int isReaded, String dateStr)
    {
        this._id = _id;
        this.message = message;
        this.isComing = isComing;
        this.isGroup = isGroup;
        this.groupID = groupID;
        this.chatUserId = chatUserId;
        this.selfUserId = selfUserId;
        this.avator = avator;
        this.nickname = nickname;
        this.isReaded = isReaded;
        this.dateStr = dateStr;
    }

    public String getChatUserId()
    {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId)
    {
        this.chatUserId = chatUserId;
    }

    public String getSelfUserId()
    {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId)
    {
        this.selfUserId = selfUserId;
    }

    /**
     * Reads id, photo and real name from chatUser, so chatUser must be non-null, and setDate needs
     * a non-null date.
     */
    public ChatMessage(int isComing, int isGroup, String groupID, ChatUser chatUser, String selfUserId, String message, int isReaded, Date date)
    {
        this.message = message;
        this.isComing = isComing;
        this.isGroup = isGroup;
        this.groupID = groupID;
        this.chatUserId = chatUser.getUserId();
        this.selfUserId = selfUserId;
        this.avator = chatUser.getPhotoUrl();
        this.nickname = chatUser.getUserRealName();
        this.isReaded = isReaded;
        setDate(date);
    }

    public ChatMessage(int isComing, ChatUser chatUser, String selfUserId, String message, int isReaded, Date date)
    {
        this.message = message;
        this.isComing = isComing;
        // One-to-one messages get isGroup 0 and an empty groupID; the other ChatUser and
        // UserFriendData constructors do the same.
        this.isGroup = 0;
        this.groupID = "";
        this.chatUserId = chatUser.getUserId();
        this.selfUserId = selfUserId;
        this.avator = chatUser.getPhotoUrl();
        this.nickname = chatUser.getUserRealName();
        this.isReaded = isReaded;
        setDate(date);
    }

    /**
     * Same as the previous constructor without message text, so message stays null until
     * setMessage.
     */
    public ChatMessage(int isComing, ChatUser chatUser, String selfUserId, int isReaded, Date date)
    {
        this.isComing = isComing;
        this.isGroup = 0;
        this.groupID = "";
        this.chatUserId = chatUser.getUserId();
        this.selfUserId = selfUserId;
        this.avator = chatUser.getPhotoUrl();
        this.nickname = chatUser.getUserRealName();
        this.isReaded = isReaded;
        setDate(date);
    }

    /**
     * Group form without a chat user: chatUserId, avator, nickname and message stay null.
     */
    public ChatMessage(int isComing, int isGroup, String groupID, String selfUserId, int isReaded, Date date)
    {
        this.isComing = isComing;
        this.isGroup = isGroup;
        this.groupID = groupID;
        this.selfUserId = selfUserId;
        this.isReaded = isReaded;
        setDate(date);
    }

    //用于聊天的用户列表过来的时候
    public ChatMessage(int isComing, UserFriendData chatUser, String selfUserId, int isReaded, Date date)
    {
        this.isComing = isComing;
        this.isGroup = 0;
        this.groupID = "";
        this.chatUserId = chatUser.getUserId();
        this.selfUserId = selfUserId;
        this.avator = chatUser.getPhotoUrl();
        // Nickname comes from getName here, where the ChatUser constructors use getUserRealName.
        this.nickname = chatUser.getName();
        this.isReaded = isReaded;
        setDate(date);
    }

    //用于更新消息状态
    /*
    isReaded
    isComing
    chatUserId
    selfUserId
     */
    public ChatMessage(int isComing, ChatUser chatUser, String selfUserId, int isReaded)
    {
        // Only the four listed fields are set; isGroup is 0 and all other fields, dateStr
        // included, stay null.
        this.isComing = isComing;
        this.chatUserId = chatUser.getUserId();
        this.selfUserId = selfUserId;
        this.isReaded = isReaded;
    }

    /**
     * isComing comes from the argument and not from chatInfo; dateStr is copied while date stays
     * null, and chatChannelId, userAvator and userName are dropped since this class has no field
     * for them.
     */
    public ChatMessage(ChatInfo chatInfo, int isComing)
    {
        this._id = chatInfo.get_id();
        this.message = chatInfo.getMessage();
        this.isComing = isComing;
        this.isGroup = chatInfo.getIsGroup();
        this.groupID = chatInfo.getGroupID();
        this.chatUserId = chatInfo.getChatUserId();
        this.selfUserId = chatInfo.getSelfUserId();
        this.avator = chatInfo.getAvator();
        this.nickname = chatInfo.getNickname();
        this.isReaded = chatInfo.getIsReaded();
        this.dateStr = chatInfo.getDateStr();
    }

    public int getIsGroup()
    {
        return isGroup;
    }

    public void setIsGroup(int isGroup)
    {
        this.isGroup = isGroup;
    }

    public String getGroupID()
    {
        return groupID;
    }

    public void setGroupID(String groupID)
    {
        this.groupID = groupID;
    }

    public String getAvator()
    {
        return avator;
    }

    public void setAvator(String avator)
    {
        this.avator = avator;
    }

    public String getDateStr()
    {
        return dateStr;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
        // The pattern gives a 24-hour, zero-padded local time with seconds; a new SimpleDateFormat
        // is built on each call.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // A null date makes format throw NullPointerException, so each constructor that calls
        // setDate needs a non-null date.
        this.dateStr = df.format(date);
    }

    public int getIsReaded()
    {
        return isReaded;
    }

    public void setIsReaded(int isReaded)
    {
        this.isReaded = isReaded;
    }

    public int getIsComing()
    {
        return isComing;
    }

    public void setIsComing(int isComing)
    {
        this.isComing = isComing;
    }

}
