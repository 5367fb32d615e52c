/*
 * Two-level bitmap cache that serves as Volley's image cache and also loads local files
 * asynchronously. getBitmap checks the memory LRU, then an MD5-named file in the disk directory,
 * and moves disk hits back into memory. putBitmap stores a bitmap in memory and writes it to disk
 * on a single background thread, then trims the oldest files once the size limit is passed.
 * displayBmp decodes a downsampled local file on that same thread and posts the result to the main
 * thread. remove records a time for each key, so disk files older than the removal are treated as
 * gone.
 */
package com.pelmemex.mobile.reps_mobile_android.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片缓存：内存 LRU（按字节计）加磁盘缓存（应用缓存目录下 uniqueName 文件夹，超出容量时先删最旧的文件）。
 * 同时供 Volley 的 ImageLoader 使用，并能异步读取本地图片文件（displayBmp）。
 */
public class DefaultImageCache implements ImageLoader.ImageCache {

    /** 本地图片解码时长边的上限 */
    private static final int LOCAL_MAX_SIDE = 400;

    /**
     * Measured in bytes through sizeOf; a memSize below 1 is raised to 1, because LruCache rejects
     * a maximum that is not positive.
     */
    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskDir;
    private final long mDiskSize;
    private final Bitmap.CompressFormat mCompressFormat;
    private final int mQuality;
    /**
     * A single thread runs disk writes and local decodes in order, so a slow decode delays the
     * writes queued behind it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a key to the time of its last remove call; entries are never cleared, so every disk
     * lookup checks every key ever removed.
     */
    private final Map<String, Long> mRemoved = new ConcurrentHashMap<String, Long>();

    public DefaultImageCache(Context context, String uniqueName, int memSize, int diskSize,
                             Bitmap.CompressFormat compressFormat, int quality) {
        mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, memSize)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts the bytes of pixel data; for example, 100 rows of 400 bytes count 40000
                // against memSize.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
        mDiskDir = new File(context.getApplicationContext().getCacheDir(), uniqueName);
        if (!mDiskDir.exists()) {
            mDiskDir.mkdirs();
        }
        mDiskSize = diskSize;
        mCompressFormat = compressFormat;
        mQuality = quality;
    }

    /**
     * 先查内存，再查磁盘（查到后放回内存），都没有时返回 null
     */
    @Override
    public Bitmap getBitmap(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = diskFile(url);
        // Catches disk files for keys that end with a removed key but were not in memory when
        // remove ran, since the hashed file names cannot be matched by suffix.
        if (file.exists() && isRemoved(url, file.lastModified())) {
            file.delete();
        }
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                mMemoryCache.put(url, bitmap);
                // Touching the file marks it as recently used, so trimDisk deletes it late.
                file.setLastModified(System.currentTimeMillis());
            }
        }
        return bitmap;
    }

    /**
     * 放入内存，并在后台线程写入磁盘
     */
    @Override
    public void putBitmap(final String url, final Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        // Memory is updated at once; the disk copy appears later, on the executor thread.
        mMemoryCache.put(url, bitmap);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeToDisk(url, bitmap);
            }
        });
    }

    /**
     * 只查内存中按本地路径缓存的图片，不触发读取
     */
    public Bitmap getLocalsBitmap(String sourcePath) {
        if (sourcePath == null) {
            return null;
        }
        return mMemoryCache.get(sourcePath);
    }

    /**
     * 删除缓存：键等于 key 或以 key 结尾（Volley 的键在地址前加了尺寸前缀）的内存项，以及对应的磁盘文件
     */
    public void remove(String key) {
        if (key == null) {
            return;
        }
        mRemoved.put(key, System.currentTimeMillis());
        ArrayList<String> keys = new ArrayList<String>(mMemoryCache.snapshot().keySet());
        for (String k : keys) {
            if (k.equals(key) || k.endsWith(key)) {
                mMemoryCache.remove(k);
                diskFile(k).delete();
            }
        }
        // Also deletes the file stored under the bare key, which may not have been in memory.
        diskFile(key).delete();
    }

    /**
     * 异步读取本地图片（有缩略图时读缩略图，否则读原图），在主线程回调
     * callback.imageLoad(imageView, bitmap, sourcePath)。
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        if (Tools.isEmpty(sourcePath) && Tools.isEmpty(thumbPath)) {
            return;
        }
        // The cache key is the source path whenever one is given, even when it is the thumbnail
        // that gets decoded.
        final String key = Tools.isEmpty(sourcePath) ? thumbPath : sourcePath;
        Bitmap cached = mMemoryCache.get(key);
        // A memory hit calls back at once on the caller's thread instead of posting to the main
        // thread.
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(imageView, cached, sourcePath);
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // A missing thumbnail file or a failed decode falls through to the original.
                if (!Tools.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                    bitmap = decodeSampled(thumbPath);
                }
                if (bitmap == null && !Tools.isEmpty(sourcePath)) {
                    bitmap = decodeSampled(sourcePath);
                }
                if (bitmap != null) {
                    mMemoryCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                // Posted even when decoding failed, so the callback always runs, with a null
                // bitmap on failure.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.imageLoad(imageView, result, sourcePath);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while halving once more would still leave a side at or above
        // 400. Example: 3000x2000 gives 1500, then 750, so sample 4; next 375 and 250 stop the
        // loop, so the image decodes at about 750x500. A failed bounds pass leaves the sample at
        // 1.
        while (options.outWidth / (sample * 2) >= LOCAL_MAX_SIDE
                || options.outHeight / (sample * 2) >= LOCAL_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Synchronized, so a write and the trim that follows it never overlap another write.
     */
    private synchronized void writeToDisk(String key, Bitmap bitmap) {
        File file = diskFile(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(mCompressFormat, mQuality, out);
        } catch (Exception e) {
            // If opening or compressing throws, the partial file is deleted.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        trimDisk();
    }

    /**
     * 磁盘缓存超过容量时，按最后使用时间从旧到新删除
     */
    private void trimDisk() {
        File[] files = mDiskDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Trimming happens only after a write, never on a read.
        if (total <= mDiskSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Compares by sign instead of casting the long difference to int, which could
                // overflow for times far apart.
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        for (File f : files) {
            if (total <= mDiskSize) {
                break;
            }
            // Deletes from the oldest file until the total fits; for example, 12 MB over a 10 MB
            // limit frees at least 2 MB.
            total -= f.length();
            f.delete();
        }
    }

    private File diskFile(String key) {
        return new File(mDiskDir, md5(key));
    }

    private boolean isRemoved(String url, long modified) {
        for (Map.Entry<String, Long> e : mRemoved.entrySet()) {
            if (url.endsWith(e.getKey()) && modified <= e.getValue()) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback name used when MD5 or UTF-8 is unavailable; different keys can then share a
            // file.
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * 本地图片读取完成的回调，objects[0] 为原图路径
     */
    public interface ImageCallback {
        /**
         * The bitmap is null when no file could be decoded.
         */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... objects);
    }
}
