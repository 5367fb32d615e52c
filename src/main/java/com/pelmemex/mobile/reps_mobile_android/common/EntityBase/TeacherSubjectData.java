/*
 * Describes one teacher-to-class assignment: teacher, school and class ids, class naming and grade
 * data, the term, the status and the taught courses, plus display names for grade, grade group and
 * courses. Every field is a String. The eleven-argument constructor fills the core assignment
 * fields. teacherClassesId, teacherSchoolId, gradeName, gradeGroupName, teachingCoursesName and
 * headTeacherId are set only through setters. The class is Serializable.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

public class TeacherSubjectData implements Serializable {
    /**
     * teacherClassesId and teacherSchoolId are relation-record ids kept apart from id, and no
     * constructor sets them.
     */
    private String teacherClassesId;//教师班级关系表Id
    private String teacherSchoolId;//教师学校关系表Id

    /**
     * gradeName, gradeGroupName and teachingCoursesName sit beside grade, gradeGroup and
     * teachingCourses as separate fields; setting one of a pair does not update the other.
     */
    private String gradeName; //年级名称
    private String gradeGroupName; //年纪组名称
    private String teachingCoursesName; //老师所授课程


    private String id;
    private String teacherId; //教师id（教师账户id）
    private String organizeId; //学校id
    private String classesId; //  班级id
    private String classesName; //班级名称
    private String grade; //班级等级
    private String gradeGroup; //班级年纪
    /**
     * Stored as a String, so any text sort puts "10" before "9" unless the value is parsed to a
     * number first.
     */
    private String classesNo; //班级序号,用于年纪排序
    private String termYear; //	学期
    /**
     * A String rather than an int or boolean, so compare it as text; nothing here checks that it
     * holds only "0" or "1".
     */
    private String classesStatus; //班级状态：0为停用，1为启用
    private String teachingCourses; //老师所授课程
    /**
     * Only setHeadTeacherId assigns it; it stays null after either constructor.
     */
    private String headTeacherId;//班主任Id,有班主任id，则显示，否则没有


    public String getTeacherClassesId() {
        return teacherClassesId;
    }

    public void setTeacherClassesId(String teacherClassesId) {
        this.teacherClassesId = teacherClassesId;
    }

    public String getTeacherSchoolId() {
        return teacherSchoolId;
    }

    public void setTeacherSchoolId(String teacherSchoolId) {
        this.teacherSchoolId = teacherSchoolId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeGroupName() {
        return gradeGroupName;
    }

    public void setGradeGroupName(String gradeGroupName) {
        this.gradeGroupName = gradeGroupName;
    }

    public String getTeachingCoursesName() {
        return teachingCoursesName;
    }

    public void setTeachingCoursesName(String teachingCoursesName) {
        this.teachingCoursesName = teachingCoursesName;
    }

    public String getHeadTeacherId() {
        return headTeacherId;
    }

    public void setHeadTeacherId(String headTeacherId) {
        this.headTeacherId = headTeacherId;
    }

    /**
     * Leaves every field null.
     */
    public TeacherSubjectData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeGroup() {
        return gradeGroup;
    }

    public void setGradeGroup(String gradeGroup) {
        this.gradeGroup = gradeGroup;
    }

    public String getClassesNo() {
        return classesNo;
    }

    public void setClassesNo(String classesNo) {
        this.classesNo = classesNo;
    }

    public String getTermYear() {
        return termYear;
    }

    public void setTermYear(String termYear) {
        this.termYear = termYear;
    }

    public String getClassesStatus() {
        return classesStatus;
    }

    public void setClassesStatus(String classesStatus) {
        this.classesStatus = classesStatus;
    }

    public String getTeachingCourses() {
        return teachingCourses;
    }

    public void setTeachingCourses(String teachingCourses) {
        this.teachingCourses = teachingCourses;
    }

    /**
     * Parameters follow field order from id to teachingCourses; all are Strings, so swapping two
     * arguments still compiles and silently stores the values in the wrong fields.
     */
    public TeacherSubjectData(String id, String teacherId, String organizeId, String classesId, String classesName, String grade, String gradeGroup, String classesNo, String termYear, String classesStatus, String teachingCourses) {
        this.id = id;
        this.teacherId = teacherId;
        this.organizeId = organizeId;
        this.classesId = classesId;
        this.classesName = classesName;
        this.grade = grade;
        this.gradeGroup = gradeGroup;
        this.classesNo = classesNo;
        this.termYear = termYear;
        this.classesStatus = classesStatus;
        this.teachingCourses = teachingCourses;
    }
}
