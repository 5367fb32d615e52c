/*
 * Holds one student's answer to one question during grading: the question id, the text answer, the
 * graded picture address, a list of network picture paths, an uploaded picture address and a size
 * value.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.util.ArrayList;

/**
 * 用于批改里面的学生答案实体类
 */

public class StudentAnswerData {

    private String subjectId;//题目id
    /**
     * Set only through setSize; no constructor assigns it, so it reads 0 until then.
     */
    private int size;
    //用于上传图片时候，服务器返回的网络图片url
    private String uploadPuctureurl;
    //文件夹（这里是网络图片）路径
    private ArrayList<String> pathUrl;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Also sets pathUrl, which the three-argument constructor leaves null; no constructor sets
     * uploadPuctureurl or size.
     */
    public StudentAnswerData(String subjectId, String answer, String pictureUrl, ArrayList<String> pathUrl) {
        this.subjectId = subjectId;
        this.answer = answer;
        this.pictureUrl = pictureUrl;
        this.pathUrl = pathUrl;
    }

    public String getUploadPuctureurl() {
        return uploadPuctureurl;
    }

    public void setUploadPuctureurl(String uploadPuctureurl) {
        this.uploadPuctureurl = uploadPuctureurl;
    }

    public ArrayList<String> getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(ArrayList<String> pathUrl) {
        this.pathUrl = pathUrl;
    }

    private String answer;//文本题文本
    private String pictureUrl;//批改后的网络图片地址

    public StudentAnswerData() {
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Leaves pathUrl null, so callers of getPathUrl must allow for null when this constructor was
     * used.
     */
    public StudentAnswerData(String subjectId, String answer, String pictureUrl) {
        this.subjectId = subjectId;
        this.answer = answer;
        this.pictureUrl = pictureUrl;
    }
}
