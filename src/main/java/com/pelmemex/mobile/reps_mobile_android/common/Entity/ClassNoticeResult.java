/*
 * Pairs a list of class notices with a fileHttp string, set by the constructor, which takes
 * fileHttp first, or by the setters; both stay null otherwise. getList() returns the stored list
 * itself, not a copy.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.util.ArrayList;

/**
 * 班级通知列表实体类
 */

public class ClassNoticeResult {
    //返回的list
    private ArrayList<ClassNotice> list;

    //返回的fileHttp
    private String fileHttp;


    public ClassNoticeResult() {
    }

    public ClassNoticeResult(String fileHttp, ArrayList<ClassNotice> list) {
        this.fileHttp = fileHttp;
        this.list = list;
    }

    public String getFileHttp() {
        return fileHttp;
    }

    public void setFileHttp(String fileHttp) {
        this.fileHttp = fileHttp;
    }

    public ArrayList<ClassNotice> getList() {
        return list;
    }

    public void setList(ArrayList<ClassNotice> list) {
        this.list = list;
    }
}
