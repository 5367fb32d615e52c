package com.pelmemex.mobile.reps_mobile_android.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件的保存。裁切压缩后待上传的图片都存在应用自己的 crop 目录中（deleteDir 清空），
 * savaAlbumBitmap 则存到系统相册目录。
 */
public class FileUtils {

    private static final String CROP_DIR = "crop";
    private static final String ALBUM_DIR = "REPS";

    /**
     * crop 目录（不存在时建立）
     */
    private static File getCropDir() {
        Context context = SystemApplication.getInstance();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(CROP_DIR);
            if (dir == null) {
                dir = new File(context.getFilesDir(), CROP_DIR);
            }
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), CROP_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 存入 crop 目录，以当前毫秒数命名，返回文件路径
     */
    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 存入 crop 目录，文件名为 name + ".JPEG"，返回文件路径；失败时返回 ""
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        return write(bitmap, new File(getCropDir(), name + ".JPEG"));
    }

    /**
     * 存入 crop 目录，文件名取 path 的最后一段（可传文件名或原图路径，原图不会被改动），
     * 同名文件被覆盖；返回文件路径，失败时返回 ""
     */
    public static String saveBitmapWithPath(Bitmap bitmap, String path) {
        String name = new File(path).getName();
        if (name.length() == 0) {
            name = System.currentTimeMillis() + ".JPEG";
        }
        return write(bitmap, new File(getCropDir(), name));
    }

    /**
     * 存到系统相册目录，返回文件路径；失败时返回 ""
     */
    public static String savaAlbumBitmap(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return write(bitmap, new File(dir, System.currentTimeMillis() + ".jpg"));
    }

    /**
     * 清空 crop 目录
     */
    public static void deleteDir() {
        File[] files = getCropDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    private static String write(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return "";
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.getInstance().logE("FileUtils", "save " + file + " failed: " + e);
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
