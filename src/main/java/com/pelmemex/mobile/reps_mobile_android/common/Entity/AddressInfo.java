/*
 * Serializable address book entry that holds an avatar resource id, a name and a phone number, all
 * set through setters.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 通讯录条目（AddressItemAdapter）
 */
public class AddressInfo implements Serializable {
    // 头像资源id
    private int avatorRid;
    private String name;
    private String phone;

    public AddressInfo() {
    }

    /**
     * Returns 0 when never set, and 0 is not a valid resource id.
     */
    public int getAvatorRid() {
        return avatorRid;
    }

    public void setAvatorRid(int avatorRid) {
        this.avatorRid = avatorRid;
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
}
