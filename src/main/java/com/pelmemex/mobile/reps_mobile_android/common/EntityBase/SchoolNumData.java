/*
 * Carries per-school attendance and enrollment figures in three field groups, each filled by its
 * own constructor. One group holds arrival, departure and total counts for a school; one holds an
 * id, location, type, attendance counts and a list of per-class data; one holds a name with
 * enrollment, transfer-in and transfer-out counts. No constructor fills another group's fields, so
 * those stay null or 0 unless a setter fills them, and unArriveNums and unLeaveNums are set only
 * through setters. Because the class is Serializable, serializing it also serializes the classes
 * list and its ClassNumData elements.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolNumData implements Serializable {
    /**
     * Belongs to the first constructor's group, alongside districtName, leaveNums, schoolId,
     * orgTypeName, studentNums and schoolName.
     */
    private int arrviceNums;//到校学生
    private String districtName;//区名称
    private int leaveNums;//离校学生
    private String schoolId;//学校id
    private String orgTypeName;//学校类型
    /**
     * Held as a String, unlike the int counts around it, so arithmetic or numeric comparison needs
     * parsing first.
     */
    private String studentNums;//学生总数
    private String schoolName;//学校名称

    /**
     * studentNumber, studentreportNum and studentquitNum are set together by the four-argument
     * constructor, which also sets schoolName.
     */
    private int studentNumber;// 学生数
    private int studentreportNum;//转入
    private int studentquitNum;//转出
    /**
     * id through classes form the group that the nine-argument constructor fills.
     */
    private String id;
    private String seq;
    /**
     * Separate from schoolName; each is set by a different constructor, so after one constructor
     * the other field reads null.
     */
    private String school;
    private String location;
    private String type;
    private int studentNum;//学生数
    private int innerNum;//校内考勤
    private int outNum;//校外考勤
    private int unArriveNums;//未到学生人数

    public int getUnArriveNums() {
        return unArriveNums;
    }

    public void setUnArriveNums(int unArriveNums) {
        this.unArriveNums = unArriveNums;
    }

    public int getUnLeaveNums() {
        return unLeaveNums;
    }

    public void setUnLeaveNums(int unLeaveNums) {
        this.unLeaveNums = unLeaveNums;
    }

    private int unLeaveNums;//未离校学生人数
    /**
     * Null unless the nine-argument constructor or setClasses supplies it; no empty default list
     * is created.
     */
    private ArrayList<ClassNumData> classes;

    /**
     * Fills only the first group; studentNums arrives as a String, and schoolName is also set by
     * the four-argument constructor.
     */
    public SchoolNumData(int arrviceNums, String districtName, int leaveNums, String schoolId, String orgTypeName, String studentNums, String schoolName) {
        this.arrviceNums = arrviceNums;
        this.districtName = districtName;
        this.leaveNums = leaveNums;
        this.schoolId = schoolId;
        this.orgTypeName = orgTypeName;
        this.studentNums = studentNums;
        this.schoolName = schoolName;
    }

    public int getArrviceNums() {
        return arrviceNums;
    }

    public void setArrviceNums(int arrviceNums) {
        this.arrviceNums = arrviceNums;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public int getLeaveNums() {
        return leaveNums;
    }

    public void setLeaveNums(int leaveNums) {
        this.leaveNums = leaveNums;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getStudentNums() {
        return studentNums;
    }

    public void setStudentNums(String studentNums) {
        this.studentNums = studentNums;
    }

    /**
     * Leaves every String field and classes null and every int count at 0.
     */
    public SchoolNumData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public int getInnerNum() {
        return innerNum;
    }

    public void setInnerNum(int innerNum) {
        this.innerNum = innerNum;
    }

    public int getOutNum() {
        return outNum;
    }

    public void setOutNum(int outNum) {
        this.outNum = outNum;
    }

    public ArrayList<ClassNumData> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<ClassNumData> classes) {
        this.classes = classes;
    }

    /**
     * Stores the caller's classes list reference itself, so later changes made to that list show
     * through getClasses.
     */
    public SchoolNumData(String id, String seq, String school, String location, String type, int studentNum, int innerNum, int outNum, ArrayList<ClassNumData> classes) {
        this.id = id;
        this.seq = seq;
        this.school = school;
        this.location = location;
        this.type = type;
        this.studentNum = studentNum;
        this.innerNum = innerNum;
        this.outNum = outNum;
        this.classes = classes;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(int studentNumber) {
        this.studentNumber = studentNumber;
    }

    public int getStudentreportNum() {
        return studentreportNum;
    }

    public void setStudentreportNum(int studentreportNum) {
        this.studentreportNum = studentreportNum;
    }

    public int getStudentquitNum() {
        return studentquitNum;
    }

    public void setStudentquitNum(int studentquitNum) {
        this.studentquitNum = studentquitNum;
    }

    /**
     * Sets schoolName along with the enrollment and transfer counts; schoolName is the only field
     * this shares with the first constructor.
     */
    public SchoolNumData(String schoolName, int studentNumber, int studentreportNum, int studentquitNum) {
        this.schoolName = schoolName;
        this.studentNumber = studentNumber;
        this.studentreportNum = studentreportNum;
        this.studentquitNum = studentquitNum;
    }
}
