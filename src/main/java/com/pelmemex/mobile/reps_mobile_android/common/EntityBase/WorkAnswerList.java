/*
 * Holds an item's id, content and picture together with an answer's id, text and picture. It also
 * holds a time limit, a close flag, a status, a reply flag, a teacher remark, older picture
 * values, a score and a parent-read value. Every field is a String, and the class implements
 * Serializable, so the whole object can go through Java serialization.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

public class WorkAnswerList implements Serializable {

    private String id;
    private String content;
    private String picture;
    private String answerId;
    private String answer;
    private String answerPicture;
    private String limitedTime;
    /**
     * isClose, status, needReply and parentRead are plain Strings. This class only stores and
     * returns them and never parses or checks their values.
     */
    private String isClose;
    private String status;
    private String needReply;
    private String teacherRemark;
    private String oldPicture;
    private String oldAnswerPicture;
    /**
     * score is also a String, so any arithmetic on it needs parsing outside this class.
     */
    private String score;
    private String parentRead;

    public String getLimitedTime() {
        return limitedTime;
    }

    public void setLimitedTime(String limitedTime) {
        this.limitedTime = limitedTime;
    }

    public String getIsClose() {
        return isClose;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNeedReply() {
        return needReply;
    }

    public void setNeedReply(String needReply) {
        this.needReply = needReply;
    }

    public String getTeacherRemark() {
        return teacherRemark;
    }

    public void setTeacherRemark(String teacherRemark) {
        this.teacherRemark = teacherRemark;
    }

    public String getOldPicture() {
        return oldPicture;
    }

    public void setOldPicture(String oldPicture) {
        this.oldPicture = oldPicture;
    }

    public String getOldAnswerPicture() {
        return oldAnswerPicture;
    }

    public void setOldAnswerPicture(String oldAnswerPicture) {
        this.oldAnswerPicture = oldAnswerPicture;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getParentRead() {
        return parentRead;
    }

    public void setParentRead(String parentRead) {
        this.parentRead = parentRead;
    }

    /**
     * Every field starts null until the setters fill it.
     */
    public WorkAnswerList() {
    }

    public String getAnswerPicture() {
        return answerPicture;
    }

    public void setAnswerPicture(String answerPicture) {
        this.answerPicture = answerPicture;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Sets only the six content and answer fields. limitedTime, isClose, status, needReply,
     * teacherRemark, oldPicture, oldAnswerPicture, score and parentRead stay null.
     */
    public WorkAnswerList(String id, String content, String picture, String answerId, String answer, String answerPicture) {
        this.id = id;
        this.content = content;
        this.picture = picture;
        this.answerId = answerId;
        this.answer = answer;
        this.answerPicture = answerPicture;
    }

    /**
     * Prints only the six fields the long constructor sets, so two objects that differ only in
     * status, score or the other seven fields print the same. Null fields print as null.
     */
    @Override
    public String toString() {
        return "WorkAnswerList{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", picture='" + picture + '\'' +
                ", answerId='" + answerId + '\'' +
                ", answer='" + answer + '\'' +
                ", answerPicture='" + answerPicture + '\'' +
                '}';
    }
}
