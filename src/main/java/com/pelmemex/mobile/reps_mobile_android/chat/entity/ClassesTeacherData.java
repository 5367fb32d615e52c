/*
 * Serializable holder for one teacher in a class group, with four string fields (account id, photo
 * url, teacher id and name) and plain accessors that do no checking.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;

/**
 * 班级群中的老师
 */
public class ClassesTeacherData implements Serializable {
    /**
     * An account id, kept apart from teacherId.
     */
    private String accountId;
    private String photoUrl;
    private String teacherId;
    private String teacherName;

    public ClassesTeacherData() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
