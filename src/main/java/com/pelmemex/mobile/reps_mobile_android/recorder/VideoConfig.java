/*
 * Static holders with no logic, shared process-wide; nothing here clears them, so callers reset
 * them and keep both lists in step.
 */
package com.pelmemex.mobile.reps_mobile_android.recorder;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 发视频通知时选中的视频：路径、对应的缩略图（同一下标）和已生成缩略图的个数。
 */
public class VideoConfig {

    public static ArrayList<Bitmap> selectedBitmaps = new ArrayList<Bitmap>();

    public static ArrayList<String> selectedPaths = new ArrayList<String>();

    /** 已生成缩略图的视频个数 */
    public static int loaded = 0;
}
