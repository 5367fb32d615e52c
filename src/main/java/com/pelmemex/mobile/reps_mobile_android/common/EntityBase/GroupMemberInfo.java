/*
 * Mutable serializable record for one group member: a row id, an account id, a display name and a
 * photo address, each read and written through plain accessors with no checks.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 群成员（group/users 的 data 条目）
 */
public class GroupMemberInfo implements Serializable {
    private String id;
    private String accountId;
    private String showname;
    private String photoUrl;

    /**
     * Leaves every field null, so each getter can return null until the record is filled.
     */
    public GroupMemberInfo() {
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

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
