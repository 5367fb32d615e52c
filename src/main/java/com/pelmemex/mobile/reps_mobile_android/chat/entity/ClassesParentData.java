/*
 * Serializable holder for one parent in a class group: an account id, a photo url, a parent id and
 * a display name, all strings with plain getters and setters and no checks.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;

/**
 * 班级群中的家长
 */
public class ClassesParentData implements Serializable {
    /**
     * An account id, kept apart from parentId.
     */
    private String accountId;
    private String photoUrl;
    private String parentId;
    private String parentName;

    public ClassesParentData() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
