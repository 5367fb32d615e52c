/*
 * Mutable serializable record for a group's detail view: names, images, description, creation data
 * and owner. Every field is a String with no validation, including the member count, so a caller
 * that needs a number must parse it and handle null or non-numeric text.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 群详情（group/detail）
 */
public class MemberGroupInfo implements Serializable {
    private String id;
    private String name;
    private String showname;
    /**
     * Two image fields are kept side by side, and this class never falls back from one to the
     * other, so callers must handle either one being null.
     */
    private String logoUrl;
    private String photoUrl;
    // 成员数
    private String members;
    private String userId;
    private String description;
    private String idNumber;
    private String time;
    // 群主
    private String accountId;

    /**
     * Leaves all fields null, so getters can return null until the record is filled.
     */
    public MemberGroupInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
