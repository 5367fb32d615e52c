/*
 * Mutable serializable record for one organization: an id, a display name and a type code, all
 * kept as strings. The code is never checked or mapped.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 机构（system/org/list 的 list 条目）
 */
public class OrganizationData implements Serializable {
    private String id;
    private String name;
    // 机构类型编码
    private String orgType;

    public OrganizationData() {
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

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }
}
