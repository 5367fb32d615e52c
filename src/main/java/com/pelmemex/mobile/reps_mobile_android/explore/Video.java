/*
 * Serializable holder for one local video: id, title, file path, size and duration. VideoProvider
 * fills it from MediaStore columns.
 */
package com.pelmemex.mobile.reps_mobile_android.explore;

import java.io.Serializable;

/**
 * 本地视频
 */
public class Video implements Serializable {
    private long id;
    private String title;
    // 文件路径
    private String path;
    /**
     * When filled by VideoProvider, size is the MediaStore size in bytes and duration is in
     * milliseconds.
     */
    private long size;
    private long duration;

    public Video() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
