/*
 * Mutable serializable record for one homework list entry, shared by several list responses. Every
 * field, including the times and flags, is kept as the String it arrived as, so callers do their
 * own parsing and comparing. classesId and classesName hold joined lists that callers must split.
 * No accessor checks or transforms its value.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 作业列表条目（work/list、work/homeworklist、work/studenthomeworks）；classesId / classesName 以逗号分隔
 */
public class HomeWorkContent implements Serializable {
    private String id;
    private String workId;
    private String name;
    private String subject;
    private String subjectName;
    /**
     * Stored joined as one string; this class never splits it or matches it against classesName,
     * so callers must do both.
     */
    private String classesId;
    private String classesName;
    /**
     * Time fields are plain strings with no enforced format, so sorting them as text gives the
     * right order only if every value uses one fixed-width pattern.
     */
    private String createTime;
    private String completeTime;
    private String limitedTime;
    private String finishTime;
    // "0"-"3"
    private String status;
    // "0"/"1"
    private String isClose;
    // "1" 需要回复
    private String need;

    /**
     * Leaves every field null until a setter or a deserializer fills it.
     */
    public HomeWorkContent() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getLimitedTime() {
        return limitedTime;
    }

    public void setLimitedTime(String limitedTime) {
        this.limitedTime = limitedTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsClose() {
        return isClose;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public String getNeed() {
        return need;
    }

    public void setNeed(String need) {
        this.need = need;
    }
}
