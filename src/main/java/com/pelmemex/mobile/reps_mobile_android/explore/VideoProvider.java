/*
 * Implements FileCatProvider by querying the MediaStore external video table in its default sort
 * order. Each row becomes a Video with id, title, file path, size and duration. The cursor is
 * closed in finally on every path that opened it.
 */
package com.pelmemex.mobile.reps_mobile_android.explore;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过MediaStore读取本机的视频
 */
public class VideoProvider implements FileCatProvider {

    private Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    /**
     * 返回ArrayList<Video>（调用方会强转成ArrayList），没有视频或读取失败时返回空列表
     */
    @Override
    public List<?> getList() {
        ArrayList<Video> list = new ArrayList<Video>();
        // A null context returns an empty list without querying.
        if (context == null) {
            return list;
        }
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
            // The resolver may return a null cursor, which is treated as no videos.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Video video = new Video();
                    // Columns are looked up by name for each row. A missing column throws
                    // IllegalArgumentException, which ends the loop at the catch below.
                    video.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                    video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                    video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    video.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    video.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    list.add(video);
                }
            }
        } catch (Exception e) {
            // 没有读取权限等情况下返回已读到的部分
            e.printStackTrace();
        } finally {
            // Closes the cursor after an exception as well as after a normal read.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
