/*
 * Holds one person asking to bind: account and person ids, name, phone, avatar URL and a status
 * code string. All values are strings set without checks, so the status codes listed on the field
 * are a convention, not enforced here.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 绑定申请人（GET_BIND_PANRENT_LIST 的 data 条目）
 */
public class User implements Serializable {
    private String accountId;
    private String personId;
    private String name;
    private String phone;
    private String photoUrl;
    // "0" 待审核 "1" 已同意 "2" 已解除 "3" 已忽略 "4" 已拒绝
    private String status;

    public User() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any string, including null or a code outside the listed ones.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
