/*
 * Plain holder for one popup action, whose public title and drawable id fields are set once by the
 * constructor and read directly.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.popupwindow;

import android.content.Context;

/**
 * TitlePopup 的一个操作项：标题和图标资源。
 */
public class ActionItem {
    /** 标题 */
    public CharSequence mTitle;
    /** 图标资源 id */
    public int mDrawableId;

    public ActionItem(Context context, String title, int drawableId) {
        this.mTitle = title;
        this.mDrawableId = drawableId;
    }
}
