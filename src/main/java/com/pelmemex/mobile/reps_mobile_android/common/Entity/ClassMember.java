/*
 * Pairs a member's id with a display name for a class's teacher or student list; both stay null
 * until set, since the constructor assigns nothing.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 班级成员（旧接口 getclassesmember 的 teachers / students 条目）
 */
public class ClassMember implements Serializable {
    private String id;
    private String name;

    public ClassMember() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
