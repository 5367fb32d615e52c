/*
 * Holds one comment on a circle post: the comment id, the author's account id, name and avatar
 * URL, the text and its time. The owner pair names whoever the comment replies to, so a remark
 * whose owner fields are null or empty reads as a top-level comment. All values are strings set
 * without checks.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 圈子评论（commentData 条目）；ownerAccountId / ownerName 是被回复的人
 */
public class Remark implements Serializable {
    private String id;
    private String accountId;
    private String name;
    private String content;
    /**
     * Time as text, so comments sorted by it are ordered as strings.
     */
    private String time;
    private String photoUrl;
    /**
     * Account id of the person being replied to, which lets a reply be linked to that user
     * separately from the shown name.
     */
    private String ownerAccountId;
    private String ownerName;

    public Remark() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getOwnerAccountId() {
        return ownerAccountId;
    }

    public void setOwnerAccountId(String ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
