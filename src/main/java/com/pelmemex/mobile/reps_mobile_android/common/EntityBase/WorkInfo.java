/*
 * A serializable bean for one homework entry, with a no-argument constructor and a plain getter
 * and setter for each of its ten String fields. Nothing is parsed or checked: times, status and
 * the close flag are all kept as text, so any comparison or date arithmetic is left to the code
 * that reads them.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 作业信息（WorkSingleList.work）
 */
public class WorkInfo implements Serializable {
    private String id;
    private String name;
    private String subjectName;
    private String classesId;
    /**
     * completeTime, limitedTime and finishTime are raw strings with no enforced format; parse them
     * before comparing, since text order only matches time order when every value uses the same
     * fixed-width layout.
     */
    private String completeTime;
    private String limitedTime;
    private String finishTime;
    private String status;
    /**
     * A String rather than a boolean, so checks on it compare text, and a null value matches no
     * expected text.
     */
    private String isClose;
    private String versionTime;

    public WorkInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }
}
