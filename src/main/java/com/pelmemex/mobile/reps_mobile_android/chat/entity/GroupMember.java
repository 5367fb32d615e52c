/*
 * Row type for the table named in @Table, mapped field by field by the project's db layer. It
 * links a group id to a member id, with an int key beside them.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 群成员关系，存在 ChatGroupMemberTable。
 * 字段与表列一一对应，不要增加字段。
 */
@Table(name = "ChatGroupMemberTable")
public class GroupMember implements Serializable {
    @Id
    private int _id;
    private String id;
    // 群的id
    private String groupId;
    // 成员id
    private String selfId;

    /**
     * All three Strings start null and _id starts at 0 until set.
     */
    public GroupMember() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }
}
