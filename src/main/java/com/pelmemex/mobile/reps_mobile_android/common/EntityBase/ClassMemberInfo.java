/*
 * Holds one member of a class group: account id, avatar URL and display name, all strings with
 * setters and no checks.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 班级群成员（group/classesusers 的 data 条目）
 */
public class ClassMemberInfo implements Serializable {
    private String accountId;
    private String photoUrl;
    /**
     * Display name; the lowercase n matches the getter pair getShowname/setShowname.
     */
    private String showname;

    public ClassMemberInfo() {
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

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }
}
