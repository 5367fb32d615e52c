/*
 * Mutable serializable record pairing a name with a status string; the class defines no allowed
 * status values and checks none.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 孩子的关联申请
 */
public class RankList implements Serializable {
    private String name;
    private String status;

    public RankList() {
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
