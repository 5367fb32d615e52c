/*
 * A serializable bean for one user entry: a public no-argument constructor plus one getter and
 * setter per field, with no checks, so any field may be null and setters accept any value. Twelve
 * String fields carry what the server sends, while isChoose is used only on the device to mark the
 * entry as picked in a selection list. Because the class implements Serializable, a whole entry
 * can be written out by Java serialization, for example as an Intent extra, as long as every field
 * type stays serializable.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 查找到的用户（system/user/pagelist、pagelistbykey 的 list 条目）
 */
public class UserFriendData implements Serializable {
    private String accountId;
    private String name;
    private String loginName;
    private String nickname;
    private String photoUrl;
    private String email;
    private String sex;
    private String userId;
    private String organizeId;
    private String organizeName;
    private String userIdentity;
    private String personId;
    // 本地使用：非 0 表示已选中
    private int isChoose;

    /**
     * Leaves every String null and isChoose at 0, so a new entry reads as not chosen.
     */
    public UserFriendData() {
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

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Returns the raw flag; since any non-zero value means chosen, test it against 0 rather than
     * 1.
     */
    public int getIsChoose() {
        return isChoose;
    }

    /**
     * Stores any int without a range check, so 2 or -1 count as chosen just like 1.
     */
    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }
}
