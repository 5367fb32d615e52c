/*
 * Holds one school segment as a code and name, plus a local checked flag for selection lists;
 * toString gives the name so a wheel shows it directly.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 学段（GET_SEGMENT_LIST_URL 条目：code, name）
 */
public class Segment implements Serializable {
    // 学段编码
    private String code;
    // 学段名称
    private String name;
    /**
     * Local selection state, false by default; neither constructor sets it.
     */
    private boolean checked;

    public Segment() {
    }

    /**
     * Builds an unchecked segment, for example ("01", "Primary") gives code "01", name "Primary"
     * and checked false.
     */
    public Segment(String code, String name) {
        this.code = code;
        this.name = name;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The wheel adapter shows the object itself, so this is the segment name.
     */
    @Override
    public String toString() {
        return name;
    }
}
