/*
 * Mutable serializable record for one school entry read from a bundled JSON asset: the school
 * name, its location and a search count.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 学校平安（assets/paxt.json 的条目）
 */
public class SchoolSafetyData implements Serializable {
    private String school;
    private String location;
    /**
     * Primitive int, so an entry built without a count reads 0.
     */
    private int searchNum;

    public SchoolSafetyData() {
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(int searchNum) {
        this.searchNum = searchNum;
    }
}
