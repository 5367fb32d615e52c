package com.pelmemex.mobile.reps_mobile_android.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 从系统媒体库读取图片，按所在文件夹（bucket）分组。
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private Context context;
    private ContentResolver contentResolver;
    private ArrayList<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            this.contentResolver = this.context.getContentResolver();
        }
    }

    /**
     * 图片文件夹列表，按最近修改排序。refresh 为 false 时用上次读取的结果。
     */
    public synchronized ArrayList<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            bucketList = buildBuckets();
        }
        return bucketList;
    }

    private ArrayList<ImageBucket> buildBuckets() {
        HashMap<String, String> thumbnails = getThumbnails();
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (path == null) {
                        continue;
                    }
                    String id = cursor.getString(idIndex);
                    String bucketId = cursor.getString(bucketIdIndex);
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(bucketNameIndex);
                        bucket.imageList = new ArrayList<ImageItem>();
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem(path);
                    item.imageId = id;
                    item.thumbnailPath = thumbnails.get(id);
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }

    /**
     * 图片 id 到缩略图路径
     */
    private HashMap<String, String> getThumbnails() {
        HashMap<String, String> thumbnails = new HashMap<String, String>();
        String[] columns = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null,
                null, null);
        if (cursor != null) {
            try {
                int imageIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
                while (cursor.moveToNext()) {
                    thumbnails.put(cursor.getString(imageIdIndex), cursor.getString(dataIndex));
                }
            } finally {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
