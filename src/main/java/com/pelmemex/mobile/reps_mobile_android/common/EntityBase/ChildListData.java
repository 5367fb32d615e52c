/*
 * Holds one self-evaluation feedback row as a name and a status string, with no checks on either.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 自评反馈列表条目
 */
public class ChildListData implements Serializable {
    private String name;
    private String status;

    public ChildListData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
