/*
 * Pairs a fileHttp string with a list of ChatUser entries as a contact search result. The
 * constructor and setters store the given references as they are, so getList returns the same list
 * object that was passed in.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.util.ArrayList;

public class SearchContactResult {

    private String fileHttp;
    private ArrayList<ChatUser> list;

    public SearchContactResult() {
    }

    public SearchContactResult(String fileHttp, ArrayList<ChatUser> list) {
        this.fileHttp = fileHttp;
        this.list = list;
    }

    public String getFileHttp() {
        return fileHttp;
    }

    public void setFileHttp(String fileHttp) {
        this.fileHttp = fileHttp;
    }

    public ArrayList<ChatUser> getList() {
        return list;
    }

    public void setList(ArrayList<ChatUser> list) {
        this.list = list;
    }
}
