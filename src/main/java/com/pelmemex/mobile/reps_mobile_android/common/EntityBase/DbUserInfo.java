/*
 * Maps one contact to a row of ChatUserTable through the @Table and @Id annotations, and also
 * serves as the item that contact lists sort. compareTo orders contacts by getHeader, a letter
 * HeaderLetterUtils derives from name on each call, so sorting follows the current name rather
 * than a stored value. The four-argument constructor fills only the fields a grid tile shows.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;
import com.pelmemex.mobile.reps_mobile_android.common.tools.HeaderLetterUtils;

import java.io.Serializable;

/**
 * 联系人，存在 ChatUserTable（ChatUserConfig.getTableUserParamMap）。
 * DbProviderManager 把每个有 getter 的字段当作一列，所以字段与表列一一对应，不要增加字段。
 */
@Table(name = "ChatUserTable")
public class DbUserInfo implements Serializable, Comparable<DbUserInfo> {
    @Id
    private int _id;
    /**
     * Server id as a string; the grid constructor also uses it as the add-tile marker.
     */
    private String id;
    // 登录用户的id
    private String selfId;
    /**
     * Account id of the contact, kept apart from selfId, which belongs to the logged-in user.
     */
    private String accountId;
    private String userId;
    private String personId;
    // 所在学校
    private String schoolName;
    // 头像
    private String photoUrl;
    private String organizeId;
    private String loginName;
    private String nickName;
    // 性别
    private String sex;
    // 邮箱
    private String email;
    // 手机号
    private String mobile;
    // 身份
    private String userIdentity;
    // 身份名称
    private String identitiyName;
    // 好友状态
    private String status;
    // 中文名字
    private String name;
    /**
     * Name of the organization matching organizeId.
     */
    private String organizeName;

    public DbUserInfo() {
    }

    /**
     * Used for the placeholder tiles of the group member grid, where id "1" marks the add tile.
     */
    public DbUserInfo(String name, String photoUrl, String id, String accountId) {
        // Only these four fields are set; every other field, including _id, stays null or 0.
        this.name = name;
        this.photoUrl = photoUrl;
        this.id = id;
        this.accountId = accountId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getIdentitiyName() {
        return identitiyName;
    }

    /**
     * Per the class comment, columns follow getters, so renaming identitiyName or its accessors
     * changes the column name.
     */
    public void setIdentitiyName(String identitiyName) {
        this.identitiyName = identitiyName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    /**
     * 分组字母，由名字算出（不是表列）
     */
    public String getHeader() {
        // Computed on each call, not cached, so sorting a list recomputes it for every comparison;
        // handling of a null name is left to HeaderLetterUtils.
        return HeaderLetterUtils.getHeader(name);
    }

    @Override
    public int compareTo(DbUserInfo another) {
        // HeaderLetterUtils.compare decides the order of the two letters, and this method adds no
        // tie-break by full name, so contacts under one letter keep whatever relative order the
        // sort gives them.
        return HeaderLetterUtils.compare(getHeader(), another.getHeader());
    }
}
