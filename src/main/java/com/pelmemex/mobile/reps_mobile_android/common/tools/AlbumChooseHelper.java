/*
 * Keeps one shared helper bound to a single Activity, and replaces it whenever getInstance is
 * called with a different Activity.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.app.Activity;

/**
 * 选图帮助类，每个界面一个实例。
 */
public class AlbumChooseHelper {

    private static AlbumChooseHelper instance;

    private final Activity activity;

    private AlbumChooseHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 取与该界面对应的实例，界面换了就重新建立
     */
    public static synchronized AlbumChooseHelper getInstance(Activity activity) {
        // Activities are compared by reference, so a call from another screen drops the old helper
        // along with its Activity.
        if (instance == null || instance.activity != activity) {
            instance = new AlbumChooseHelper(activity);
        }
        return instance;
    }
}
