/*
 * Serializable holder for one student in a class group, with four string fields (account id, photo
 * url, student id and name) and plain accessors that do no checking.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;

/**
 * 班级群中的学生
 */
public class ClassesStudentData implements Serializable {
    /**
     * An account id, kept apart from studentId.
     */
    private String accountId;
    private String photoUrl;
    private String studentId;
    private String studentName;

    public ClassesStudentData() {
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

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
