/*
 * Builds its layout in code, a black FrameLayout with a vertically centred VideoView, then plays
 * the address returned by videoUrl, which subclasses can override to supply another source. A null
 * or empty address shows a toast and finishes the screen before any player setup. Playback pauses
 * in onPause and the player is released in onDestroy; a playback error only shows a toast.
 */
package com.pelmemex.mobile.reps_mobile_android.video;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;

/**
 * 说明：播放给定的视频文件，地址为String参数url（如 file:///sdcard/a.mp4）
 */
public class PlayerActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        String url = videoUrl();
        if (url == null || url.length() == 0) {
            Toast.makeText(this, "视频不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "无法播放该视频", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the screen stays open behind the toast.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        // Calling start before preparation works: VideoView begins playback once the media is
        // prepared.
        videoView.start();
    }

    /**
     * 视频地址；播放本地文件时也可以是文件路径
     */
    protected String videoUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; nothing in this class resumes playback when the screen returns.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // stopPlayback releases the player before the base class tears down.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void goBack() {
        // Closes this screen, not the static BaseActivity instance.
        ActivityHelper.setActivityAnimClose(this);
    }
}
