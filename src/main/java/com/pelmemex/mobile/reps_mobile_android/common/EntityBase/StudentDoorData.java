/*
 * Records one student entry or exit event: the student's id and name, an int status code and the
 * time as a String.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

public class StudentDoorData {

    private String studentId;  //学生id
    private String studentName; //学生名称
    /**
     * The code gives its values no meaning; it is stored and returned as received, and stays 0
     * under the no-argument constructor.
     */
    private int studentincident; //	学生出入状态
    private String time;   //记录时间

    public StudentDoorData() {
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

    public int getStudentincident() {
        return studentincident;
    }

    public void setStudentincident(int studentincident) {
        this.studentincident = studentincident;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Sets all four fields in declaration order.
     */
    public StudentDoorData(String studentId, String studentName, int studentincident, String time) {
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentincident = studentincident;
        this.time = time;
    }
}
