/*
 * Holds one class's view of a piece of work: the work id, the class id and name, and two lists of
 * student records split into not completed and completed. The class implements Serializable, so an
 * instance can be passed whole through Java serialization, and the lists are held as ArrayList.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherWorkData implements Serializable{
    private String workId;
    private String classId;
    private String className;
    private ArrayList<StudentWorkData> noCompleteStudents;
    private ArrayList<StudentWorkData> completeStudents;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * Only this constructor fills the two student lists. It stores the given list references as
     * they are, so later changes to those lists show through this object. workId stays null until
     * setWorkId is called.
     */
    public TeacherWorkData(ArrayList<StudentWorkData> noCompleteStudents, ArrayList<StudentWorkData> completeStudents, String classId, String className) {
        this.noCompleteStudents = noCompleteStudents;
        this.completeStudents = completeStudents;
        this.classId = classId;
        this.className = className;
    }



    /**
     * Leaves workId and both lists null, so getNoCompleteStudents and getCompleteStudents return
     * null until their setters run.
     */
    public TeacherWorkData(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    /**
     * Sets workId but leaves both student lists null.
     */
    public TeacherWorkData(String classId, String className, String workId) {
        this.classId = classId;
        this.className = className;
        this.workId = workId;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * object.
     */
    public ArrayList<StudentWorkData> getNoCompleteStudents() {
        return noCompleteStudents;
    }

    public void setNoCompleteStudents(ArrayList<StudentWorkData> noCompleteStudents) {
        this.noCompleteStudents = noCompleteStudents;
    }

    public ArrayList<StudentWorkData> getCompleteStudents() {
        return completeStudents;
    }

    public void setCompleteStudents(ArrayList<StudentWorkData> completeStudents) {
        this.completeStudents = completeStudents;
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
}
