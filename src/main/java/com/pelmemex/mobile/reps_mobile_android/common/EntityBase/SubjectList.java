/*
 * Pairs a subject's ordering number, held as a String, with its name, and is Serializable.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 科目管理的信息数据
 */

public class SubjectList implements Serializable {
    private String num;//科目排列序号
    private String subjectName;//科目的名称

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * The only constructor, so both values must be given at creation; there is no no-argument
     * form.
     */
    public SubjectList(String num, String subjectName) {
        this.num = num;
        this.subjectName = subjectName;
    }

    /**
     * Shows both fields in quotes; for example, num 1 and name Math give SubjectList{num='1',
     * subjectName='Math'}.
     */
    @Override
    public String toString() {
        return "SubjectList{" +
                "num='" + num + '\'' +
                ", subjectName='" + subjectName + '\'' +
                '}';
    }
}
