/*
 * Plain database record for one friendship row, mapped by the annotations to a table with a row
 * key column. It holds the ids of both users and a numeric status whose meaning depends on which
 * of the two tables the row is in.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 好友关系，存在 ChatFriendsTable（好友）和 ChatAddFriendTable（好友申请），两表列相同。
 * 字段与表列一一对应，不要增加字段。
 */
@Table(name = "ChatFriendsTable")
public class ChatFriend implements Serializable {
    @Id
    private int _id;
    // 自己的id
    private String selfUserId;
    // 对方的id
    private String friendUserId;
    // 好友：1 好友 3 我删除 4 对方删除；好友申请：0 待处理 6 已同意
    private int status;

    public ChatFriend() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
