/*
 * Pairs a list of school notices with a fileHttp string, set by the constructor, which takes
 * fileHttp first, or by the setters; both stay null otherwise. getList() returns the stored list
 * itself, not a copy.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.util.ArrayList;

/**
 * 学校通知列表实体类
 */

public class SchoolNoticeResult {
    //返回的list
    private ArrayList<SchoolNotice> list;

    //返回的fileHttp
    private String fileHttp;


    public SchoolNoticeResult() {
    }

    public SchoolNoticeResult(String fileHttp, ArrayList<SchoolNotice> list) {
        this.fileHttp = fileHttp;
        this.list = list;
    }

    public String getFileHttp() {
        return fileHttp;
    }

    public void setFileHttp(String fileHttp) {
        this.fileHttp = fileHttp;
    }

    public ArrayList<SchoolNotice> getList() {
        return list;
    }

    public void setList(ArrayList<SchoolNotice> list) {
        this.list = list;
    }
}
