/*
 * Holds the id of a newly created group, returned after the group is added.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * group/add 的返回：新群的id
 */
public class CreateGroupSuccess implements Serializable {
    private String id;

    public CreateGroupSuccess() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
