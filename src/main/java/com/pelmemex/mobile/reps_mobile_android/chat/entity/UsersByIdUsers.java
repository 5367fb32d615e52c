/*
 * Serializable bean for one identity that a user holds in one organization. It stores the ids of
 * the record, the user and the organization, the organization's name, and the identity both as a
 * value and as a display name.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;

/**
 * 用户在某个机构中的身份
 */
public class UsersByIdUsers implements Serializable {
    private String id;
    private String userId;
    private String organizeId;
    private String organizeName;
    /**
     * identity and identityName are stored separately, and nothing here maps one to the other.
     */
    private String identity;
    private String identityName;

    public UsersByIdUsers() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }
}
