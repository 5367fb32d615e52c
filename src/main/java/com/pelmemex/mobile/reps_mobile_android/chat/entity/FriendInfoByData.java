/*
 * Holds one friend request: the requester's name, avatar link, account id, school, phone and
 * department, plus a record id and a read state. Constructors fill different subsets of these
 * fields; those that take no state leave it at -1, and any field a constructor skips stays null.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

public class FriendInfoByData
{
    // 好友申请消息是属于未读消息还是已读消息
    private int state = -1;
    // 主键
    private String id;
    // 申请人的用户名
    private String friendName;
    // 申请人头像
    private String avatarLink;
    // 申请人的UserId
    private String friendAccountId;
    // 申请人的学校名
    private String schoolName;
    // 申请人的手机号
    private String mobile;
    // 申请人的部门
    private String friendOrgName;

    /**
     * Leaves every field null and state at -1.
     */
    public FriendInfoByData()
    {
    }

    /**
     * Takes state first and schoolName as the last String; mobile and friendOrgName stay null.
     */
    public FriendInfoByData(int state, String id, String friendName, String avatarLink, String friendAccountId, String schoolName)
    {
        this.state = state;
        this.id = id;
        this.friendName = friendName;
        this.avatarLink = avatarLink;
        this.friendAccountId = friendAccountId;
        this.schoolName = schoolName;
    }

    /**
     * Besides the empty constructor, this is the only one that leaves state at -1; mobile and
     * friendOrgName stay null.
     */
    public FriendInfoByData(String id, String friendName, String avatarLink, String friendAccountId, String schoolName)
    {
        this.id = id;
        this.friendName = friendName;
        this.avatarLink = avatarLink;
        this.friendAccountId = friendAccountId;
        this.schoolName = schoolName;
    }

    /**
     * Has as many parameters as the state-first constructor but a different order: state comes
     * last, and the fifth String is mobile, not schoolName, so schoolName and friendOrgName stay
     * null.
     */
    public FriendInfoByData(String id, String friendName, String avatarLink, String friendAccountId, String mobile, int state)
    {
        this.id = id;
        this.friendName = friendName;
        this.avatarLink = avatarLink;
        this.friendAccountId = friendAccountId;
        this.mobile = mobile;
        this.state = state;
    }

    /**
     * Fills every field except friendOrgName.
     */
    public FriendInfoByData(String id, String friendName, String avatarLink, String friendAccountId, String mobile, String schoolName,
            int state)
    {
        this.id = id;
        this.friendName = friendName;
        this.avatarLink = avatarLink;
        this.friendAccountId = friendAccountId;
        this.mobile = mobile;
        this.schoolName = schoolName;
        this.state = state;
    }

    /**
     * Fills every field, with state last.
     */
    public FriendInfoByData(String id, String friendName, String avatarLink, String friendAccountId, String mobile, String schoolName,
            String friendOrgName, int state)
    {
        this.id = id;
        this.friendName = friendName;
        this.avatarLink = avatarLink;
        this.friendAccountId = friendAccountId;
        this.mobile = mobile;
        this.schoolName = schoolName;
        this.friendOrgName = friendOrgName;
        this.state = state;
    }

    public String getFriendOrgName()
    {
        return friendOrgName;
    }

    public void setFriendOrgName(String friendOrgName)
    {
        this.friendOrgName = friendOrgName;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public int getState()
    {
        return state;
    }

    /**
     * After a constructor that leaves state at -1, this setter is the only way to give it a value.
     */
    public void setState(int state)
    {
        this.state = state;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getFriendName()
    {
        return friendName;
    }

    public void setFriendName(String friendName)
    {
        this.friendName = friendName;
    }

    public String getAvatarLink()
    {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink)
    {
        this.avatarLink = avatarLink;
    }

    public String getFriendAccountId()
    {
        return friendAccountId;
    }

    public void setFriendAccountId(String friendAccountId)
    {
        this.friendAccountId = friendAccountId;
    }

    public String getSchoolName()
    {
        return schoolName;
    }

    public void setSchoolName(String schoolName)
    {
        this.schoolName = schoolName;
    }
}
