/*
 * Holds the two fields a chat name card shows, a display name and an avatar link. The no-argument
 * constructor leaves both null for the setters to fill.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

/**
 * Function:聊天消息展示名片内容
 */
public class ContentData {
    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    private String showname;

    public ContentData() {
    }

    private String avatarLink;
    public ContentData(String showname, String avatarLink) {
        this.showname = showname;
        this.avatarLink = avatarLink;
    }
}
