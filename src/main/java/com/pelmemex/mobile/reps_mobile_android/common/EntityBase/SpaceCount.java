/*
 * Mutable serializable record pairing a district name with its resource count. The int count is 0
 * until it is set and is never checked for negative values.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 区县资源统计条目
 */
public class SpaceCount implements Serializable {
    private String districtName;
    private int count;

    public SpaceCount() {
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
