/*
 * Describes one child bound to the parent account: identity ids, personal details, school and
 * class, and binding state. Server values are plain strings or ints with setters and no
 * validation, while edit is a local flag list screens toggle. Serializable lets a whole child be
 * passed between screens.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 家长绑定的孩子
 */
public class ChildInfo implements Serializable {
    private String accountId;
    private String personId;
    private String studentId;
    private String name;
    /**
     * Separate from name; nothing here keeps the two in sync, so a reader may find one filled and
     * the other null.
     */
    private String studentName;
    private String photoUrl;
    private String sex;
    private String birthday;
    private String schoolId;
    private String schoolName;
    private String classId;
    /**
     * className and classesName are separate fields, and nothing here falls back from one to the
     * other when one is missing.
     */
    private String className;
    private String classesName;
    /**
     * Id of the class space for this child, kept apart from classId.
     */
    private String classesSpaceId;
    // 0 已关联未审核 1 已关联已审核
    private int status;
    // 1 为默认孩子
    private int defaultBind;
    // 列表编辑状态，只在本地使用
    private int edit;

    public ChildInfo() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public String getClassesSpaceId() {
        return classesSpaceId;
    }

    public void setClassesSpaceId(String classesSpaceId) {
        this.classesSpaceId = classesSpaceId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; values beyond the 0 and 1 listed on the field are not rejected.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getDefaultBind() {
        return defaultBind;
    }

    /**
     * Nothing here clears defaultBind on other children, so keeping a single default child is up
     * to the caller.
     */
    public void setDefaultBind(int defaultBind) {
        this.defaultBind = defaultBind;
    }

    public int getEdit() {
        return edit;
    }

    /**
     * Starts at 0 on a new instance and is never sent anywhere by this class.
     */
    public void setEdit(int edit) {
        this.edit = edit;
    }
}
