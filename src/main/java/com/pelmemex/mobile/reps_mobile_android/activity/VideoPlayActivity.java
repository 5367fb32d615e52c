package com.pelmemex.mobile.reps_mobile_android.activity;

import com.pelmemex.mobile.reps_mobile_android.video.PlayerActivity;

/**
 * 说明：播放刚录制的视频，路径为String参数video_path
 */
public class VideoPlayActivity extends PlayerActivity {

    @Override
    protected String videoUrl() {
        return getIntent().getStringExtra("video_path");
    }
}
