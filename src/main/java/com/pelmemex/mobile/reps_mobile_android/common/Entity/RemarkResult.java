/*
 * Pairs a list of remarks with a fileHttp string; the constructor takes fileHttp first. The list
 * is stored in remarkList but reached through getList() and setList(), which return and replace
 * that same list.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.util.ArrayList;

/**
 * 评语列表实体类
 */

public class RemarkResult {
    //返回的remarkList
    private ArrayList<Remark> remarkList;

    //返回的fileHttp
    private String fileHttp;

    public RemarkResult() {
    }

    public RemarkResult(String fileHttp, ArrayList<Remark> list) {
        this.fileHttp = fileHttp;
        this.remarkList = list;
    }

    public String getFileHttp() {
        return fileHttp;
    }

    public void setFileHttp(String fileHttp) {
        this.fileHttp = fileHttp;
    }

    public ArrayList<Remark> getList() {
        return remarkList;
    }

    public void setList(ArrayList<Remark> list) {
        this.remarkList = list;
    }
}
