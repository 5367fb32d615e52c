/*
 * Database record for one contact: string fields mapped to table columns, plus a grouping letter
 * computed from the name. Sorting compares only the header letters derived from the real name, so
 * contacts who share a letter compare as equal whatever their full names are.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;
import com.pelmemex.mobile.reps_mobile_android.common.tools.HeaderLetterUtils;

import java.io.Serializable;

/**
 * 旧版通讯录联系人，字段对应 ChatUserConfig.getTableParamMap 的列
 */
@Table(name = "ChatUserTable")
public class ChatUser implements Serializable, Comparable<ChatUser> {
    /**
     * The row key, marked by the Id annotation for the table mapping.
     */
    @Id
    private int _id;
    /**
     * A string id, separate both from the integer row key _id and from userId.
     */
    private String id;
    private String userId;
    // 用户姓名
    private String userRealName;
    private String channelId;
    // 公司名称
    private String orgName;
    // 班级名称
    private String classesName;
    // 头像
    private String photoUrl;
    // 电话
    private String telephone;
    // status=0 时不在线
    private String status;

    public ChatUser() {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 分组字母，由姓名算出（不是表列）
     */
    public String getHeader() {
        // Computed again on every call from the current name and never stored, so it always
        // matches the latest setUserRealName.
        return HeaderLetterUtils.getHeader(userRealName);
    }

    @Override
    public int compareTo(ChatUser another) {
        // Equal headers compare as 0, so users who share a letter keep their earlier relative
        // order under a stable sort such as Collections.sort.
        return HeaderLetterUtils.compare(getHeader(), another.getHeader());
    }
}
