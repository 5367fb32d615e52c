/*
 * Carries one homework entry as six strings: id, course, content, deadline, creation time and
 * creator id, stored as given with no parsing or validation. A public no-argument constructor and
 * setters are all that is needed to build it field by field, and Serializable lets screens pass it
 * whole.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 班级作业（旧接口 data/homework/getlist 的条目）
 */
public class ClassHomeWork implements Serializable {
    private String id;
    private String course;
    private String content;
    /**
     * Deadline as text; any comparison with createTime is up to the caller and would be lexical on
     * these strings.
     */
    private String limitedDate;
    private String createTime;
    private String creatorId;

    public ClassHomeWork() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLimitedDate() {
        return limitedDate;
    }

    public void setLimitedDate(String limitedDate) {
        this.limitedDate = limitedDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
