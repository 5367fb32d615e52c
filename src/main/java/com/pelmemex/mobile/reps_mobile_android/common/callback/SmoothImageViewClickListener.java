package com.pelmemex.mobile.reps_mobile_android.common.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelmemex.mobile.reps_mobile_android.activity.SpaceImageDetailActivity;

import java.util.ArrayList;

/**
 * 点击图片打开大图浏览（SpaceImageDetailActivity），并带上被点的图在屏幕上的位置和大小。
 */
public class SmoothImageViewClickListener implements View.OnClickListener {

    private final Activity activity;
    private final ArrayList<String> urls;
    private final int position;

    public SmoothImageViewClickListener(Activity activity, ArrayList<String> urls, int position) {
        this.activity = activity;
        this.urls = urls;
        this.position = position;
    }

    /**
     * 只有一张图
     */
    public SmoothImageViewClickListener(Activity activity, String url, int position) {
        this.activity = activity;
        this.urls = new ArrayList<String>();
        this.urls.add(url);
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SpaceImageDetailActivity.class);
        intent.putStringArrayListExtra("imageUrl", urls);
        intent.putExtra("position", position);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", v.getWidth());
        intent.putExtra("height", v.getHeight());
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
