/*
 * Holds a class's name and id plus a selected flag for choice lists; unlike the other entities it
 * has no no-argument constructor, so it must be built with a name and id.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 班级（名称与id），selected 供选择列表使用
 */
public class ClassData implements Serializable {
    private String name;
    private String classid;
    private boolean selected;

    /**
     * Leaves selected false, so items built this way start unselected.
     */
    public ClassData(String name, String classid) {
        this.name = name;
        this.classid = classid;
    }

    public ClassData(String name, String classid, boolean selected) {
        this.name = name;
        this.classid = classid;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
