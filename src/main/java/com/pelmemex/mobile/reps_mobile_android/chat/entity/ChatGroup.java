/*
 * Maps one row of ChatGroupTable through the project's @Table and @Id annotations, pairing an int
 * key with a single string of chat user ids; the no-argument and one-argument constructors leave
 * _id at 0.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;

@Table(name = "ChatGroupTable")
public class ChatGroup
{
    @Id
    private int _id;
    //          存储的是每一个聊天人的UserId的集合
    private String chatUserIds;

    public ChatGroup()
    {
    }

    public int get_id()
    {
        return _id;
    }

    public void set_id(int _id)
    {
        this._id = _id;
    }

    public String getChatUserIds()
    {
        return chatUserIds;
    }

    public void setChatUserIds(String chatUserIds)
    {
        this.chatUserIds = chatUserIds;
    }

    public ChatGroup(int _id, String chatUserIds)
    {
        this._id = _id;
        this.chatUserIds = chatUserIds;
    }

    public ChatGroup(String chatUserIds)
    {
        this.chatUserIds = chatUserIds;
    }
}
