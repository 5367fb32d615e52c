/*
 * Holds one friend entry and lets friend lists be sorted by a grouping header taken from the
 * friend's name. The header is not stored; it is recomputed from friendName on every call, so
 * compareTo always follows the current name. HeaderLetterUtils decides both the header text and
 * the order between headers.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.tools.HeaderLetterUtils;

import java.io.Serializable;

/**
 * 好友（addressbook/mylist 的 data 条目）
 */
public class FriendData implements Serializable, Comparable<FriendData> {
    private String id;
    private String friendName;
    private String avatarLink;
    private String friendAccountId;
    private String schoolName;
    /**
     * Kept as a plain int; this class gives its values no meaning and never checks them.
     */
    private int state;

    public FriendData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public String getFriendAccountId() {
        return friendAccountId;
    }

    public void setFriendAccountId(String friendAccountId) {
        this.friendAccountId = friendAccountId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 分组字母，由好友名字算出
     */
    public String getHeader() {
        // Computed on each call, so changing friendName also moves the friend to a new group and
        // sort position with no other update.
        return HeaderLetterUtils.getHeader(friendName);
    }

    @Override
    public int compareTo(FriendData another) {
        // Orders by header only, so two friends with the same header compare as 0 and a stable
        // sort keeps their earlier order. A null argument throws NullPointerException, because
        // another.getHeader() dereferences it.
        return HeaderLetterUtils.compare(getHeader(), another.getHeader());
    }
}
