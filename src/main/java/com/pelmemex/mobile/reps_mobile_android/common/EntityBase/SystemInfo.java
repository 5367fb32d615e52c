/*
 * Mutable serializable record for one system push message, shared by several message kinds that
 * the type field tells apart. All fields are unchecked strings, and the sender decides which ones
 * are filled. A consumer must branch on type and accept null in any field that kind does not use.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 系统推送消息内容（type: homework / school / classes / entranceguard）
 */
public class SystemInfo implements Serializable {
    private String id;
    private String oldId;
    /**
     * Matching is case-sensitive, so compare with equals against the exact lowercase names.
     */
    private String type;
    private String name;
    private String title;
    private String content;
    private String substance;
    /**
     * A plain string; nothing here splits it or checks its format.
     */
    private String picture;
    private String accountId;
    private String time;

    public SystemInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubstance() {
        return substance;
    }

    public void setSubstance(String substance) {
        this.substance = substance;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
