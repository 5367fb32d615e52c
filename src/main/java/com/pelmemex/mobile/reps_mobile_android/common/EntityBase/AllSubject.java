/*
 * Holds one subject from the subject dictionary as a code and a display name, both strings with no
 * checks.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 学科字典条目（dicitems?key=subject）
 */
public class AllSubject implements Serializable {
    private String code;
    private String name;

    public AllSubject() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
