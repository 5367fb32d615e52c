/*
 * Holds per-class attendance figures in two parallel field sets. One set is id, seq, grade, classe
 * and headTea with the stuNum, innerNum and outNum counts. The other is classesId, headerTeacher,
 * classesName and gradeName with studentNums, the arrive, leave, unArrive and unLeave counts, and
 * a students list. Each constructor fills a different set, and nothing here derives one count from
 * another or checks that they add up, so callers must set every figure they read.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function:班级层级数据
 */
public class ClassNumData implements Serializable{
    private String id;
    private String seq;//班级序号
    private String grade;//年级 
    private String classe;//班级 
    private String headTea;//班主任 
    private int stuNum;//总人数 
    private int innerNum;//校内人数
    private int outNum;//校外人数 

    private String classesId;//班级id

    private String headerTeacher; //班主任老师

    private int arriveNums; //到校人数

    private String classesName; //班级名称

    private String gradeName; //年纪名称

    /**
     * Stored as a String, unlike the int stuNum in the other field set.
     */
    private String studentNums; //学生总数

    private int leaveNums; //离校人数

    private ArrayList<StudentNumData> students; //学生列表

    /**
     * Set only through setUnLeaveNums, since no constructor fills it, so it stays 0 otherwise.
     */
    private int unLeaveNums; //未离校人数

    /**
     * Set only through setUnArriveNums, since no constructor fills it, so it stays 0 otherwise.
     */
    private int unArriveNums; //未到校人数
    

    public int getUnLeaveNums() {
		return unLeaveNums;
	}

	public void setUnLeaveNums(int unLeaveNums) {
		this.unLeaveNums = unLeaveNums;
	}

	public int getUnArriveNums() {
		return unArriveNums;
	}

	public void setUnArriveNums(int unArriveNums) {
		this.unArriveNums = unArriveNums;
	}

	public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    public String getHeaderTeacher() {
        return headerTeacher;
    }

    public void setHeaderTeacher(String headerTeacher) {
        this.headerTeacher = headerTeacher;
    }

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getStudentNums() {
        return studentNums;
    }

    public void setStudentNums(String studentNums) {
        this.studentNums = studentNums;
    }

    public int getLeaveNums() {
        return leaveNums;
    }

    public void setLeaveNums(int leaveNums) {
        this.leaveNums = leaveNums;
    }

    public int getArriveNums() {
        return arriveNums;
    }

    public void setArriveNums(int arriveNums) {
        this.arriveNums = arriveNums;
    }

    /**
     * Fills headerTeacher, arriveNums, classesName, gradeName, studentNums and leaveNums, plus
     * grade from the other field set. classesId, the unArrive and unLeave counts and students stay
     * null or 0.
     */
    public ClassNumData(String headerTeacher, int arriveNums, String classesName, String gradeName, String studentNums, int leaveNums, String grade) {
        this.headerTeacher = headerTeacher;
        this.arriveNums = arriveNums;
        this.classesName = classesName;
        this.gradeName = gradeName;
        this.studentNums = studentNums;
        this.leaveNums = leaveNums;
        this.grade = grade;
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getHeadTea() {
        return headTea;
    }

    public void setHeadTea(String headTea) {
        this.headTea = headTea;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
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

    public ArrayList<StudentNumData> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<StudentNumData> students) {
        this.students = students;
    }

    /**
     * Leaves every field null or 0 for setters to fill.
     */
    public ClassNumData(){

    }


    /**
     * Fills only the first field set plus students, keeping the caller's list rather than a copy.
     * Every field of the second set stays null or 0.
     */
    public ClassNumData(String id, String seq, String grade, String classe, String headTea, int stuNum, int innerNum, int outNum, ArrayList<StudentNumData> students) {
        this.id = id;
        this.seq = seq;
        this.grade = grade;
        this.classe = classe;
        this.headTea = headTea;
        this.stuNum = stuNum;
        this.innerNum = innerNum;
        this.outNum = outNum;
        this.students = students;


    }
}
