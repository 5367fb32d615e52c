/*
 * Serializable bean for one user's detail record. It holds scalar profile fields as Strings, a
 * list of per-organization identities (UsersByIdUsers), a list of recent TopicContent entries and
 * three relation flags. Every setter stores its argument as is, lists included, so a caller that
 * holds the same list sees later changes. Fields that are never set stay null, or false for the
 * flags.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户详情（rrt/im/getDetail、system/account/detail）
 */
public class UsersByIdResult implements Serializable {
    /**
     * id, accountId, personId and userId are four separate String fields. Nothing here derives one
     * from another or checks one against another.
     */
    private String id;
    private String accountId;
    private String name;
    private String loginName;
    private String nickname;
    private String photoUrl;
    private String email;
    /**
     * Sex is kept as free text, and no fixed set of values is enforced here.
     */
    private String sex;
    private String personId;
    private String userId;
    private String userIdentity;
    /**
     * These top-level organization fields are separate from the organizeId and organizeName inside
     * each users entry, and nothing keeps them matching.
     */
    private String organizeId;
    private String organizeName;
    // 各机构身份
    private ArrayList<UsersByIdUsers> users;
    // 最近的圈子
    private ArrayList<TopicContent> topic;
    // 是否好友
    private boolean friend;
    // 是否同班
    private boolean classes;
    // 是否同机构
    private boolean organize;

    public UsersByIdResult() {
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

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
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

    /**
     * Null when never set, so callers must check before iterating.
     */
    public ArrayList<UsersByIdUsers> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UsersByIdUsers> users) {
        this.users = users;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public ArrayList<TopicContent> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<TopicContent> topic) {
        this.topic = topic;
    }

    /**
     * False when never set, so a missing value reads the same as not a friend. The same holds for
     * isClasses and isOrganize.
     */
    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isClasses() {
        return classes;
    }

    public void setClasses(boolean classes) {
        this.classes = classes;
    }

    public boolean isOrganize() {
        return organize;
    }

    public void setOrganize(boolean organize) {
        this.organize = organize;
    }
}
