/*
 * Describes a group found by search. It is mapped by the project's @Table and @Id annotations to
 * ChatGroupTable, with _id as the key. Four constructors each fill a different subset of fields,
 * and unset fields stay null, or 0 for _id.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 圈子搜索
 */
@Table(name = "ChatGroupTable")
public class GroupSeekAll implements Serializable {
    private String name;
    private String description;
    private String id;
    private String time;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getClassesSpaceId() {
        return classesSpaceId;
    }

    public void setClassesSpaceId(String classesSpaceId) {
        this.classesSpaceId = classesSpaceId;
    }

    /**
     * Neither classesSpaceId nor photoUrl is set by any constructor; both come only from their
     * setters.
     */
    private String classesSpaceId;
    private String photoUrl;
    private String idNumber;
    private String userId;
    private String logoUrl;
    private String selfId;
    private String showName;
    private String accountId;
    private String pcount;
    private String groupType;

    /**
     * Takes name last and groupType just before it, while the eleven-argument form takes name
     * first. All parameters are Strings, so swapped arguments compile without error; logoUrl comes
     * after userId in the list.
     */
    public GroupSeekAll(String description, String id, String time,
                        String idNumber, String showName,
                        String userId, String logoUrl, String selfId, String accountId, String pcount, String groupType,String name) {
        this.description = description;
        this.id = id;
        this.time = time;
        this.idNumber = idNumber;
        this.showName = showName;
        this.userId = userId;
        this.selfId = selfId;
        this.accountId = accountId;
        this.pcount = pcount;
        this.groupType = groupType;
        this.name = name;
        this.logoUrl = logoUrl;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPcount() {
        return pcount;
    }

    public void setPcount(String pcount) {
        this.pcount = pcount;
    }

    /**
     * Fills the same fields as the twelve-argument form except groupType, which stays null.
     */
    public GroupSeekAll(String name, String description, String id, String time,
                        String idNumber, String showName,
                        String userId, String logoUrl, String selfId, String accountId, String pcount) {
        this.name = name;
        this.description = description;
        this.id = id;
        this.time = time;
        this.idNumber = idNumber;
        this.showName = showName;
        this.userId = userId;
        this.selfId = selfId;
        this.accountId = accountId;
        this.pcount = pcount;
        this.logoUrl = logoUrl;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    @Id
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * The only constructor that sets _id. It leaves accountId, pcount and groupType null, and
     * takes showName as its last parameter.
     */
    public GroupSeekAll(int _id, String name, String description, String id, String time,
                        String idNumber, String userId, String logoUrl, String selfId, String showName) {
        this._id = _id;
        this.name = name;
        this.description = description;
        this.id = id;
        this.time = time;
        this.idNumber = idNumber;
        this.userId = userId;
        this.selfId = selfId;
        this.showName = showName;
        this.logoUrl = logoUrl;
    }

    /**
     * Sets only name and id; every other field stays null and _id stays 0.
     */
    public GroupSeekAll(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Leaves every field null, and _id at 0, for setters to fill.
     */
    public GroupSeekAll() {
    }
}
