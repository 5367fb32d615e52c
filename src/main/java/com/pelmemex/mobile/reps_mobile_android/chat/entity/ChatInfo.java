/*
 * Carries one chat message for display, joining the stored message fields with the channel id and
 * the current user's avatar and name. It has no @Table annotation, so it is built either field by
 * field or from a ChatMessage. ChatMessage has a constructor that turns it back into a row, and
 * that constructor drops the three display-only fields.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

public class ChatInfo
{
    private String message;
    // 用于判断是否是发出消息还是收到消息
    private int isComing;
    /**
     * Group flag held as an int; ChatMessage's one-to-one constructors write 0 here and an empty
     * string to groupID.
     */
    private int isGroup;
    private String groupID;
    /**聊天人的UserId*/
    private String chatUserId;
    // 自己的UserId
    private String selfUserId;
    /**聊天人的头像*/
    private String avator;
    /**聊天人的昵称*/
    private String nickname;
    // 是否已读
    private int isReaded;
    // 日期的字符串格式
    private String dateStr;
    // 用来查询聊天信息的主键
    private int _id;
    /** 当前用户的头像*/
    private String userAvator;
    /** 当前用户的Name*/
    private String userName;
    /**聊天频道号*/
    private String chatChannelId;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getIsComing()
    {
        return isComing;
    }

    public void setIsComing(int isComing)
    {
        this.isComing = isComing;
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

    public String getAvator()
    {
        return avator;
    }

    public void setAvator(String avator)
    {
        this.avator = avator;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public int getIsReaded()
    {
        return isReaded;
    }

    public void setIsReaded(int isReaded)
    {
        this.isReaded = isReaded;
    }

    public String getDateStr()
    {
        return dateStr;
    }

    public void setDateStr(String dateStr)
    {
        this.dateStr = dateStr;
    }

    public ChatInfo()
    {
    }

    /**
     * Copies every stored column of the message except the two URI fields, and takes dateStr
     * rather than the Date, so no Date object exists here; message must be non-null or the first
     * getter call throws NullPointerException.
     */
    public ChatInfo(ChatMessage message, String chatChannelId, String userAvator, String userName)
    {
        this._id = message.get_id();
        this.message = message.getMessage();
        this.isComing = message.getIsComing();
        this.isGroup = message.getIsGroup();
        this.groupID = message.getGroupID();
        this.chatUserId = message.getChatUserId();
        this.selfUserId = message.getSelfUserId();
        this.avator = message.getAvator();
        this.nickname = message.getNickname();
        this.isReaded = message.getIsReaded();
        this.dateStr = message.getDateStr();
        // These three values have no column in ChatMessage and come only from the caller.
        this.chatChannelId = chatChannelId;
        this.userAvator = userAvator;
        this.userName = userName;
    }

    /**
     * Takes chatChannelId as the last argument, after userAvator and userName, whereas the
     * message-based constructor takes it before them; all three are Strings, so swapped arguments
     * still compile.
     */
    public ChatInfo(int _id, String message, int isComing, int isGroup, String groupID, String chatUserId, String selfUserId, String avator, String nickname, int isReaded, String dateStr, String userAvator, String userName, String chatChannelId)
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
        this.userAvator = userAvator;
        this.userName = userName;
        this.chatChannelId = chatChannelId;
    }

    public String getUserAvator()
    {
        return userAvator;
    }

    public void setUserAvator(String userAvator)
    {
        this.userAvator = userAvator;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public int get_id()
    {
        return _id;
    }

    public void set_id(int _id)
    {
        this._id = _id;
    }

    public String getChatChannelId()
    {
        return chatChannelId;
    }

    public void setChatChannelId(String chatChannelId)
    {
        this.chatChannelId = chatChannelId;
    }
}
