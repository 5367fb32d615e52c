/*
 * Holds one student from a homework submission list and lets such lists be sorted by a header
 * taken from the student's name. The header is computed from studentName on every call rather than
 * stored. HeaderLetterUtils supplies both the header and the ordering, so compareTo follows any
 * later rename.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.tools.HeaderLetterUtils;

import java.io.Serializable;

/**
 * 交作业的学生（work/studentlist 的 completeStudents / noCompleteStudents 条目）
 */
public class StudentWorkData implements Serializable, Comparable<StudentWorkData> {
    private String studentName;
    private String accountId;
    private String photoUrl;
    private String studentId;
    // 0 未批改 1 未评 2 已评
    private int status;
    // "0" 已完成 "1" 未完成，本地使用
    private String type;

    public StudentWorkData() {
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 分组字母，由学生姓名算出
     */
    public String getHeader() {
        // Recomputed on each call, so renaming a student moves them to a new group with no extra
        // bookkeeping.
        return HeaderLetterUtils.getHeader(studentName);
    }

    @Override
    public int compareTo(StudentWorkData another) {
        // Students with equal headers compare as 0; a null argument throws NullPointerException.
        return HeaderLetterUtils.compare(getHeader(), another.getHeader());
    }
}
