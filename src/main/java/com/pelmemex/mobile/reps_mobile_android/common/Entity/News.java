/*
 * A serializable news item whose id, title, content and release time are public string fields.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 新闻
 */
public class News implements Serializable {

    public String id;
    public String title;
    public String content;
    public String releaseTime;
}
