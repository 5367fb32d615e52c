/*
 * Holds the class members returned for the contact list, split into a teachers list and a students
 * list. Both are set through the two-list constructor or the setters, and either stays null until
 * set. The getters return the stored lists themselves, so changes made through them show in this
 * object.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.util.ArrayList;

/**
 * 通讯录班级成员返回的实体类
 */

public class ClassMemberResult {
    private ArrayList<ClassMember> teachers;

    private ArrayList<ClassMember> students;

    public ArrayList<ClassMember> getTeachers() {
        return teachers;
    }

    public void setTeachers(ArrayList<ClassMember> teachers) {
        this.teachers = teachers;
    }

    public ArrayList<ClassMember> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<ClassMember> students) {
        this.students = students;
    }

    public ClassMemberResult(ArrayList<ClassMember> teachers, ArrayList<ClassMember> students) {
        this.teachers = teachers;
        this.students = students;
    }

    public ClassMemberResult() {
    }
}
