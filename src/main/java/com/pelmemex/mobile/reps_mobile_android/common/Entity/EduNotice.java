/*
 * Holds a notice's title, content and date as public fields read directly, with no accessors.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 教育局通知，字段直接读取
 */
public class EduNotice implements Serializable {
    public String title;
    public String content;
    public String date;

    public EduNotice() {
    }
}
