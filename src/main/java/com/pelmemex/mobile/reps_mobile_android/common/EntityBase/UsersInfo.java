/*
 * A serializable bean for the logged-in user: a no-argument constructor and a plain getter and
 * setter per field, with no validation. Ten String fields hold profile data and the IM token, and
 * users holds a list of Users entries, one per organisation identity. ArrayList is serializable,
 * so the whole object, list included, can be written out by Java serialization provided Users is
 * serializable as well.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录用户信息（rrt/im/detailByIm）
 */
public class UsersInfo implements Serializable {
    private String id;
    private String name;
    private String nickName;
    private String personId;
    private String photoUrl;
    private String imToken;
    private String sex;
    private String loginName;
    private String phone;
    private String birthday;
    // 各机构身份
    private ArrayList<Users> users;

    public UsersInfo() {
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * object; it is null until set.
     */
    public ArrayList<Users> getUsers() {
        return users;
    }

    /**
     * Keeps the caller's list reference, so later edits made by the caller show up here too.
     */
    public void setUsers(ArrayList<Users> users) {
        this.users = users;
    }
}
