/*
 * Holds one like on a circle post: the liker's name, account id and avatar URL. All three are
 * strings with setters and no checks, so an empty photoUrl is passed through as is.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 圈子点赞（praiseData 条目）
 */
public class Praise implements Serializable {
    private String name;
    private String accountId;
    private String photoUrl;

    public Praise() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
