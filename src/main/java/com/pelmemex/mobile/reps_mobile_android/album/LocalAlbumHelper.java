/*
 * Scans the device's image media store into lists keyed by folder, and keeps one shared selection
 * list. init must run once with a context before getInstance returns anything but null. initImage
 * reads thumbnails first, then builds a new map whose first key is the all-images entry, and
 * copies it into folders only at the end. Each LocalFile is added both to the all-images list and
 * to its folder's list, so the same object appears twice. The selection lives in checkItems, which
 * survives rescans and matches new objects through uri equality.
 */
package com.pelmemex.mobile.reps_mobile_android.album;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：从系统媒体库读取全部图片，按文件夹分组（另有包含全部图片的“所有图片”），
 * 并保存当前选中的图片。initImage 是阻塞的查询，须在工作线程调用。
 */
public class LocalAlbumHelper {

    /** 包含全部图片的文件夹名 */
    public static final String ALL_IMAGES = "所有图片";

    /**
     * Null until init runs; getInstance never creates it lazily.
     */
    private static LocalAlbumHelper instance;

    private final Context context;
    /**
     * LinkedHashMap keeps insertion order: the all-images entry first, then each folder in the
     * order its newest image appears.
     */
    private final Map<String, List<LocalFile>> folders = new LinkedHashMap<String, List<LocalFile>>();
    private final List<LocalFile> checkItems = new ArrayList<LocalFile>();

    private LocalAlbumHelper(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity; later init calls
            // with other contexts are ignored.
            instance = new LocalAlbumHelper(context.getApplicationContext());
        }
    }

    public static LocalAlbumHelper getInstance() {
        return instance;
    }

    /**
     * 重新扫描媒体库中的图片（最近修改的在前）
     */
    public synchronized void initImage() {
        ContentResolver resolver = context.getContentResolver();
        // Maps an image id to its thumbnail file path; if several thumbnail rows share an id, the
        // last row read wins.
        HashMap<Long, String> thumbnails = new HashMap<Long, String>();
        Cursor thumbCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (thumbCursor != null) {
            try {
                while (thumbCursor.moveToNext()) {
                    thumbnails.put(thumbCursor.getLong(0), thumbCursor.getString(1));
                }
            } finally {
                thumbCursor.close();
            }
        }

        // Filled locally and copied into folders only after both queries finish, so a query that
        // throws leaves the previous folders untouched.
        Map<String, List<LocalFile>> scanned = new LinkedHashMap<String, List<LocalFile>>();
        ArrayList<LocalFile> all = new ArrayList<LocalFile>();
        scanned.put(ALL_IMAGES, all);
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String path = cursor.getString(1);
                    // Rows without a file path are skipped entirely, even from the all-images
                    // list.
                    if (path == null) {
                        continue;
                    }
                    String folder = cursor.getString(2);
                    if (folder == null) {
                        // Falls back to the parent directory's name, or to an empty string for a
                        // path with no parent; for example, /sdcard/DCIM/a.jpg gives DCIM.
                        folder = new File(path).getParentFile() != null ? new File(path).getParentFile().getName() : "";
                    }
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    String thumbPath = thumbnails.get(id);
                    // A thumbnail is used only if its file still exists; otherwise the original's
                    // content uri stands in, so thumbnailUri is never null.
                    String thumbnailUri = thumbPath != null && new File(thumbPath).exists()
                            ? "file://" + thumbPath : uri.toString();
                    LocalFile file = new LocalFile(uri.toString(), thumbnailUri, path);
                    all.add(file);
                    List<LocalFile> list = scanned.get(folder);
                    if (list == null) {
                        list = new ArrayList<LocalFile>();
                        scanned.put(folder, list);
                    }
                    list.add(file);
                }
            } finally {
                cursor.close();
            }
        }
        folders.clear();
        // The map is cleared and refilled in place rather than replaced, so a reference returned
        // earlier by getFolders still sees the new scan.
        folders.putAll(scanned);
    }

    /**
     * 文件夹名到其中的图片
     */
    public Map<String, List<LocalFile>> getFolders() {
        return folders;
    }

    /**
     * 文件夹中的图片（ArrayList），没有该文件夹时返回空列表
     */
    public List<LocalFile> getFoldersFile(String folder) {
        List<LocalFile> list = folders.get(folder);
        // The empty list is new on each call, so items added to it are not stored anywhere.
        return list == null ? new ArrayList<LocalFile>() : list;
    }

    /**
     * 当前选中的图片（共用的可修改列表）
     */
    public List<LocalFile> getCheckItems() {
        return checkItems;
    }

    public void clearCheckItem() {
        checkItems.clear();
    }

    /**
     * 一张本地图片。同一原图（同一 uri）的两个对象相等，重新扫描后选中状态仍能对上。
     */
    public static class LocalFile {
        private final String originalUri;
        private final String thumbnailUri;
        private final String originalpath;

        public LocalFile(String originalUri, String thumbnailUri, String originalpath) {
            this.originalUri = originalUri;
            this.thumbnailUri = thumbnailUri;
            this.originalpath = originalpath;
        }

        /**
         * 原图的 content:// 地址
         */
        public String getOriginalUri() {
            return originalUri;
        }

        /**
         * 缩略图地址（file://，没有缩略图时为原图的 content:// 地址），可直接给 ImageLoader
         */
        public String getThumbnailUri() {
            return thumbnailUri;
        }

        /**
         * 原图的文件路径
         */
        public String getOriginalpath() {
            return originalpath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LocalFile)) {
                return false;
            }
            LocalFile other = (LocalFile) o;
            // Two LocalFiles whose uris are both null are equal; the thumbnail and the path are
            // ignored.
            return originalUri != null ? originalUri.equals(other.originalUri) : other.originalUri == null;
        }

        @Override
        public int hashCode() {
            return originalUri != null ? originalUri.hashCode() : 0;
        }
    }
}
