/*
 * Holds one chat history entry as a plain mutable bean: message text, group flag and group id, the
 * ids of both sides, display name and avatar, read flag, time string and an unread count, plus two
 * URI strings. Each getter and setter returns or stores its field unchanged, with no checks, so
 * null strings and any int value are accepted. Its userAvator and userName fields have the same
 * names as the result aliases that ChatInfoProvider.getDeFaultProjections gives to the joined user
 * columns.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

/**
 * 历史聊天消息
 */

public class HistoryMessages {


    private String message;//消息内容
    /**
     * Kept as an int flag, matching the int isGroup column of ChatMessageTable; it stays 0 unless
     * a setter or the full constructor changes it.
     */
    private int isGroup = 0; //是否是群聊
    private String groupID;//群聊的ID
    private String chatUserId;//聊天用户的ID
    private String selfUserId;//自己的ID
    private String avator;//图像
    private String nickname;//昵称
    /**
     * Int flag matching the int isReaded column of ChatMessageTable; 0 until set.
     */
    private int isReaded = 0;//是否已读
    private String dateStr;//消息时间
    /**
     * Not derived from isReaded or any other field here; it holds only what a caller sets, and 0
     * otherwise.
     */
    private int count;//未读消息数量
    private String chatChannelId;//聊天用户渠道id
    private String userAvator;//用户头像地址
    private String userName;//用户真实姓名
    private String mlocalUri;
    private String mvoiceUri;

    public String getMlocalUri() {
        return mlocalUri;
    }

    public void setMlocalUri(String mlocalUri) {
        this.mlocalUri = mlocalUri;
    }

    public String getMvoiceUri() {
        return mvoiceUri;
    }

    public void setMvoiceUri(String mvoiceUri) {
        this.mvoiceUri = mvoiceUri;
    }

    public  String getMessage() {
        return message;
    }

    public  void setMessage(String message) {
        this.message = message;
    }

    public  int getIsGroup() {
        return isGroup;
    }

    public  void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public  String getGroupID() {
        return groupID;
    }

    public  void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public  String getChatChannelId() {
        return chatChannelId;
    }

    public  void setChatChannelId(String chatChannelId) {
        this.chatChannelId = chatChannelId;
    }

    public  String getChatUserId() {
        return chatUserId;
    }

    public  void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public  String getSelfUserId() {
        return selfUserId;
    }

    public  void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public  String getAvator() {
        return avator;
    }

    public  void setAvator(String avator) {
        this.avator = avator;
    }

    public  String getNickname() {
        return nickname;
    }

    public  void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public  int getIsReaded() {
        return isReaded;
    }

    public  void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public  String getDateStr() {
        return dateStr;
    }

    public  void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public  int getCount() {
        return count;
    }

    public  void setCount(int count) {
        this.count = count;
    }

    public  String getUserAvator() {
        return userAvator;
    }

    public  void setUserAvator(String userAvator) {
        this.userAvator = userAvator;
    }

    public  String getUserName() {
        return userName;
    }

    public  void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Leaves every string null and isGroup, isReaded and count at 0, so the object can be filled
     * through the setters.
     */
    public HistoryMessages(){

    }
    /**
     * Copies all fifteen arguments straight into the fields with no checks. The two URI strings
     * come last, after userName, so positional calls must keep that order.
     */
    public HistoryMessages(String message, int isGroup, String groupID, String chatUserId, String selfUserId, String avator, String nickname, int isReaded, String dateStr, int count, String chatChannelId, String userAvator, String userName,String mlocalUri,String mvoiceUri) {
        this.message = message;
        this.isGroup = isGroup;
        this.groupID = groupID;
        this.chatUserId = chatUserId;
        this.selfUserId = selfUserId;
        this.avator = avator;
        this.nickname = nickname;
        this.isReaded = isReaded;
        this.dateStr = dateStr;
        this.count = count;
        this.chatChannelId = chatChannelId;
        this.userAvator = userAvator;
        this.userName = userName;
        this.mlocalUri = mlocalUri;
        this.mvoiceUri = mvoiceUri;
    }
}
