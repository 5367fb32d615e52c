/*
 * Mutable serializable record for one upload-ranking row: an account name, a display name and a
 * resource count.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 上传排行条目
 */
public class PersonRankList implements Serializable {
    private String userName;
    private String name;
    // 资源数
    private int resNum;

    public PersonRankList() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResNum() {
        return resNum;
    }

    public void setResNum(int resNum) {
        this.resNum = resNum;
    }
}
