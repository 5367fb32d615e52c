/*
 * Serializable bean for one group search hit. Every field is a String that stays null until its
 * setter runs, and no field is checked or converted here.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;

/**
 * 群搜索结果（group/querylist 的 list 条目）
 */
public class GroupInfo implements Serializable {
    /**
     * id, accountId and idNumber are three separate String fields, and nothing here ties one to
     * another.
     */
    private String id;
    private String name;
    private String accountId;
    private String description;
    private String idNumber;
    private String logoUrl;
    private String showname;
    private String time;
    // 成员数
    private String members;

    /**
     * The no-argument constructor leaves every field null, so any value never set reads back as
     * null.
     */
    public GroupInfo() {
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    /**
     * Time is handed back as stored text, and any date parsing belongs to the caller.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The member count is text, so a caller that needs a number must parse it and handle null or
     * non-numeric values itself.
     */
    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }
}
