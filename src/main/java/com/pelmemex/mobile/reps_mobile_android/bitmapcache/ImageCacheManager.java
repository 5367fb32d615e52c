/*
 * Loads remote images into Android views through one shared instance that sits on a Volley request
 * queue and a two-level bitmap cache. init must run first: it builds the DefaultImageCache and a
 * Volley ImageLoader bound to RequestManager's queue, and cache lookups made before that throw.
 * Most view-specific methods follow the same path. They reject urls that do not start with "http",
 * usually by showing a fallback resource. They then look the url up in the cache under a key from
 * getCacheKey. On a miss they queue an ImageRequest whose response is drawn and then stored back
 * under that same key. Views a list may recycle are checked against their tag before a late
 * response is drawn, and topic images fall back once to a second url.
 */
package com.pelmemex.mobile.reps_mobile_android.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.velteno.paletteimageview.PaletteImageView;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.GroupAvatorUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TextHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.RatioImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片加载类
 */

public class ImageCacheManager {
    private static final String TAG = ImageCacheManager.class.getSimpleName();
    /**
     * Set on every getTopicImage request, so Volley's RequestQueue.cancelAll with this tag cancels
     * those requests as a group. It is public and non-final, so reassigning it changes the tag
     * only for requests queued afterwards.
     */
    public static String TOPIC_TAG = "TOPIC_TAG";
    /**
     * Built by init and null until then; getBitmap and putBitmap turn that null into
     * IllegalStateException.
     */
    private DefaultImageCache mImageCache;
    /**
     * Volley loader sharing mImageCache and RequestManager's queue; only the getImage overloads
     * and getImageLoader use it, the other methods queue ImageRequest objects directly.
     */
    private ImageLoader mImageLoader;
    private static ImageCacheManager mInstance;
    /**
     * Passed as the maximum width of every ImageRequest here, with minHeight as the maximum
     * height, so downloads are decoded to fit within 800x600 rather than at full size.
     */
    private int minWith = 800;
    private int minHeight = 600;

    /**
     * Lazily creates the single instance; the lock is taken on every call, so concurrent first
     * calls still end with one instance. The instance returned has no cache or loader until init
     * is called on it.
     */
    public static ImageCacheManager getInstance() {
        try {
            synchronized (ImageCacheManager.class) {
                if (mInstance == null) mInstance = new ImageCacheManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    public enum CacheType {
        BOTH, DISK, MEMORY
    }

    /**
     * Must be called before any loading method. Calling it again replaces both the cache and the
     * loader, so later lookups go to the new cache.
     */
    public void init(
            Context context,
            String uniqueName,
            int memoryImagecacheSize,
            int DiskImageCacheSize,
            Bitmap.CompressFormat compressFormat,
            int quality,
            CacheType type) {
        mImageCache = new DefaultImageCache(context, uniqueName, memoryImagecacheSize, DiskImageCacheSize, compressFormat, quality);
        mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), mImageCache);
    }

    /**
     * Looks up by getCacheKey(url), the same key putBitmap writes, so a bitmap stored after a
     * download is found here for the same url string; callers treat null as a miss.
     */
    public Bitmap getBitmap(String url) {
        String urls = getCacheKey(url);
        try {
            return mImageCache.getBitmap(urls);
        } catch (NullPointerException e) {
            // A null mImageCache means init has not run; rethrowing as IllegalStateException makes
            // that ordering error explicit rather than a bare NullPointerException.
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    private void putBitmap(String url, Bitmap bitmap) {
        String urls = getCacheKey(url);
        try {
            mImageCache.putBitmap(urls, bitmap);
        } catch (NullPointerException e) {
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    public void getImage(String url, ImageLoader.ImageListener imageListener) {
        if (!TextHelper.isEmpty(url) && url.contains("http")) {
            mImageLoader.get(url, imageListener);
        }
    }

    public void getImage(String url, ImageLoader.ImageListener imageListener, int maxWidth, int maxHeight) {
        // Requires an "http" prefix; maxWidth and maxHeight go to Volley to bound the decoded
        // size, and other urls are ignored without calling the listener.
        if (!TextHelper.isEmpty(url) && url.startsWith("http")) {
            mImageLoader.get(url, imageListener, maxWidth, maxHeight);
        }
    }

    //LoadImage时候，设置显示的逻辑
    public void displayLocalImageView(ImageView imageView, String thumbPath, String sourcePath) {
        // The callback draws the bitmap only if its first extra argument equals the view's tag, so
        // the caller must set the tag to that path first. On a mismatch, e.g. a recycled list row
        // now tagged with another path, it shows the gray placeholder instead of a stale image.
        DefaultImageCache.ImageCallback callback = new DefaultImageCache.ImageCallback() {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bmp, Object... objects) {
                if (imageView != null && bmp != null) {
                    String url = (String) objects[0];
                    // url.equals with a null tag is false, so an untagged view always gets the
                    // gray placeholder.
                    if (url != null && url.equals((String) imageView.getTag())) {
                        imageView.setImageBitmap(bmp);
                    } else {
                        imageView.setImageResource(R.mipmap.gray);
                        Log.e(TAG, "callback, bmp not match");
                    }
                } else {
                    Log.e(TAG, "callback, bmp null");
                }
            }
        };
        mImageCache.displayBmp(imageView, thumbPath, sourcePath, callback);
    }

    /**
     * Delegates straight to the cache's local lookup; called before init it throws
     * NullPointerException.
     */
    public Bitmap getMemoryLoaclBitmap(String sourcePath) {
        return mImageCache.getLocalsBitmap(sourcePath);
    }

    /**
     * Valid urls go through Volley's stock listener, which uses defaultRid both while loading and
     * on error. Otherwise the fallback is set as the background rather than the image, so an image
     * drawn earlier stays on top of it.
     */
    public void getImage(LoadImageViewInfo imageViewInfo) {
        if (!TextHelper.isEmpty(imageViewInfo.getUrl())
                && imageViewInfo.getUrl().startsWith("http")) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    imageViewInfo.getImageView(), imageViewInfo.getDefaultRid(),
                    imageViewInfo.getDefaultRid());
            mImageLoader.get(imageViewInfo.getUrl(), listener);
        } else {
            imageViewInfo.getImageView().setBackgroundResource(
                    imageViewInfo.getDefaultRid());
        }
    }

    public void getRoundImage(final RoundedImageView imageView, final String url) {
        // R.mipmap.message_default serves as the fallback resource.
        getRoundImage(imageView, url, R.mipmap.message_default);
    }

    public void getRoundImage(final RoundedImageView imageView, final String url, final int defaultRid) {
        if (!TextHelper.isEmpty(url)
                && url.startsWith("http")) {
            // Cache hit: the bitmap is drawn synchronously and no request is queued.
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
                imageView.setOval(true);
            } else {

                // Cache miss: nothing is drawn until the response arrives, and the response is
                // drawn without a tag check, so a view reused for another url in the meantime
                // still receives this image.
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setImageBitmap(response);
                                imageView.setOval(true);
                                //put bitmap cache
                                putBitmap(url, response);
                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                imageView.setImageResource(defaultRid);
                            }
                        }
                );
                // Queued directly rather than through mImageLoader, so the 800x600 RGB_565 limits
                // apply and the result enters the cache only through putBitmap in the listener.
                RequestManager.getRequestQueue().add(imageRequest);
            }

        } else {
            // An invalid url gets the same rounded look as a loaded image, with defaultRid as its
            // content.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(10);
            imageView.setOval(true);
            imageView.setImageResource(defaultRid);
        }
    }

    /**
     * Follows getRoundImage's cache-then-download path, but on a miss the view keeps whatever it
     * showed and errors are dropped silently. An invalid url leaves the view unchanged.
     */
    public void getPaletteImage(final PaletteImageView imageView, final String url, final int defaultRid) {
        if (!TextHelper.isEmpty(url)
                && url.startsWith("http")) {
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                imageView.setBitmap(bitmap);
            } else {
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                imageView.setBitmap(response);
                                //put bitmap cache
                                putBitmap(url, response);
                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                );
                RequestManager.getRequestQueue().add(imageRequest);
            }
        }
    }

    /**
     * Variant for recycled views: the caller must set the view's tag to url, because a late
     * response is drawn only if the tag still equals url. The bitmap is cached either way, so the
     * next lookup for this url is a hit.
     */
    public void getRoundTagImage(final RoundedImageView imageView, final String url, final int defaultRid) {
        if (!TextHelper.isEmpty(url)
                && url.startsWith("http")) {
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                imageView.setOval(true);
            } else {
                // The fallback is shown first so a recycled view does not keep the previous row's
                // image while the request is pending.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setCornerRadius(10);
                imageView.setOval(true);
                imageView.setImageResource(defaultRid);
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // The cast assumes any tag set on the view is a String; a tag of
                                // another type throws ClassCastException here.
                                String tag = (String) imageView.getTag();
                                if (tag != null && imageView.getTag().equals(url)) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setImageBitmap(response);
                                    imageView.setOval(true);
                                }
                                //put bitmap cache
                                putBitmap(url, response);
                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                imageView.setImageResource(defaultRid);
                            }
                        }
                );
                RequestManager.getRequestQueue().add(imageRequest);
            }

        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(10);
            imageView.setOval(true);
            imageView.setImageResource(defaultRid);
        }
    }

    /**
     * Uses the same tag-guarded pattern as getRoundTagImage, for a PhotoView and without rounding.
     */
    public void getPhotoViewImage(final PhotoView phoneView, final String url, final int defaultRid) {
        if (!TextHelper.isEmpty(url)
                && url.startsWith("http")) {
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                phoneView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                phoneView.setImageBitmap(bitmap);
            } else {
                phoneView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                phoneView.setImageResource(defaultRid);
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                String tag = (String) phoneView.getTag();
                                if (tag != null && phoneView.getTag().equals(url)) {
                                    phoneView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    phoneView.setImageBitmap(response);
                                }
                                //put bitmap cache
                                putBitmap(url, response);
                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                phoneView.setImageResource(defaultRid);
                            }
                        }
                );
                RequestManager.getRequestQueue().add(imageRequest);
            }

        } else {
            phoneView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            phoneView.setImageResource(defaultRid);
        }
    }

    private String getCacheKey(String url) {
        return new StringBuilder(url.length() + 12).append("#W").append(0)
                .append("#H").append(0).append(url).toString();
    }

    /**
     * The tag is checked even on a cache hit: if it is null or names another url, the cached
     * bitmap is not drawn and the view is left untouched.
     */
    public void getRatioTagImage(final RatioImageView imageView, final String url, final int defaultRid, final String oldurl) {
        if (!TextHelper.isEmpty(url) && url.startsWith("http")) {
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                String tag = (String) imageView.getTag();
                if (tag != null && tag.equals(url)) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(defaultRid);
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                String tag = (String) imageView.getTag();
                                if (tag != null && tag.equals(url)) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setImageBitmap(response);
                                }
                                putBitmap(url, response);
                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                imageView.setImageResource(defaultRid);
                            }
                        }
                );
                RequestManager.getRequestQueue().add(imageRequest);
            }
        } else {

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(defaultRid);
        }
    }

    /**
     * Plain ImageView variant without a tag check; a null response falls back to defaultRid and is
     * not cached.
     */
    public void getImageView(final ImageView imageView, final String url, final int defaultRid) {
        if (!TextHelper.isEmpty(url)
                && url.startsWith("http")) {
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            } else {
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                if (response != null) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setImageBitmap(response);
                                    //put bitmap cache
                                    putBitmap(url, response);
                                } else
                                    imageView.setImageResource(defaultRid);

                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                imageView.setImageResource(defaultRid);
                            }
                        }
                );
                RequestManager.getRequestQueue().add(imageRequest);
            }

        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(defaultRid);
        }
    }

    /**
     * 如果url对应的图片获取失败，则使用oldurl重新加载
     *
     * @param imageView
     * @param url
     * @param defaultRid
     * @param oldurl
     * @param tag 1 加载url，2 加载oldurl
     */
    public void getTopicImage(final ImageView imageView, final String url, final int defaultRid, final String oldurl, final int tag) {
        // Validity is checked on url even when tag selects oldurl. tag 1 loads url and tag 2 loads
        // oldurl; any other value leaves urlstr null, and getBitmap then throws
        // NullPointerException from getCacheKey.
        if (!TextHelper.isEmpty(url) && url.startsWith("http")) {
            String urlstr = null;
            if (tag == 1)
                urlstr = url;
            else if (tag == 2)
                urlstr = oldurl;
            // The copy exists because the anonymous listeners can only capture effectively final
            // locals.
            final String finalUrlstr = urlstr;
            Bitmap bitmap = getBitmap(finalUrlstr);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                ImageRequest imageRequest = new ImageRequest(finalUrlstr,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                if (response != null) {
                                    imageView.setImageBitmap(response);
                                    // After a fallback load the bitmap is stored under both url
                                    // and oldurl, so a later tag-1 call for url hits the cache and
                                    // skips the request that failed.
                                    if (tag == 2) {
                                        putBitmap(url, response);
                                        putBitmap(oldurl, response);
                                    } else {

                                        // For tag 1 only url's key is written.
                                        putBitmap(finalUrlstr, response);
                                    }
                                } else
                                    imageView.setImageResource(defaultRid);

                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                imageView.setImageResource(defaultRid);
                                // After a failure on url the load is retried once through oldurl
                                // with the gray placeholder, provided oldurl contains "http".
                                if (tag == 1 && !Tools.isEmpty(oldurl) && oldurl.contains("http")) {
                                    // The retry passes tag 2 and only tag 1 retries, so each
                                    // original call retries at most once. The view keeps
                                    // defaultRid meanwhile, and the gray resource appears only if
                                    // the retry also fails or returns null.
                                    getTopicImage(imageView, url, R.mipmap.gray, oldurl, 2);
                                }
                            }
                        }
                );
                // Only topic requests carry this tag, so cancelling by it leaves other image loads
                // running.
                imageRequest.setTag(TOPIC_TAG);
                RequestManager.getRequestQueue().add(imageRequest);
            }

        } else {
            imageView.setImageResource(defaultRid);
        }
    }


    /**
     * Callback variant for callers without a view. A cache hit calls onBitmapLoadedSuccess before
     * this method returns, while a miss calls it later from the response. An invalid url calls
     * neither listener method.
     */
    public void getRoundImage(final String url, final OnBitmapLoadedListener onBitmapLoadedListener) {
        if (!TextHelper.isEmpty(url)
                && url.startsWith("http")) {
            Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                onBitmapLoadedListener.onBitmapLoadedSuccess(bitmap);
            } else {

                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                onBitmapLoadedListener.onBitmapLoadedSuccess(response);
                                //put bitmap cache
                                putBitmap(url, response);
                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                onBitmapLoadedListener.onBitmapLoadedError();
                            }
                        }
                );
                RequestManager.getRequestQueue().add(imageRequest);
            }
        }
    }

    /**
     * A null callback makes this do nothing. The cache check goes through getRatioTagImageView,
     * which returns null for non-http urls, yet the request is still queued with url as given.
     */
    public void getLocalBitmap(final String url, final GroupAvatorUtils.BitmapCallBack bitmapCallBack) {

        if (bitmapCallBack != null) {
            Bitmap bitmap = getRatioTagImageView(url);
            if (bitmap != null) {
                bitmapCallBack.imageLoad(bitmap);
            } else {
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // put bitmap cache
                                putBitmap(url, response);
                                // The bitmap is cached before the callback runs, so a lookup made
                                // from inside the callback already hits.
                                bitmapCallBack.imageLoad(response);
                            }
                        }, minWith, minHeight, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                bitmapCallBack.onError();
                            }
                        }
                );
                RequestManager.getRequestQueue().add(imageRequest);
            }


        }
    }

    /**
     * 外部传入url获取对应的圖片
     *
     * @param url
     * @return
     */
    public Bitmap getRatioTagImageView(final String url) {
        // Cache-only lookup that never queues a request; returns null for empty or non-http urls
        // and on a miss.
        Bitmap bitmap = null;
        if (!TextHelper.isEmpty(url) && url.startsWith("http")) {
            bitmap = getBitmap(url);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }


    /**
     * 清除缓存
     */
    public void removeCache(String url) {
        // Before init, or for an empty url, this does nothing.
        if (!Tools.isEmpty(url) && mImageCache != null) {
            mImageCache.remove(url);
        }
    }

    /**
     * 接口回调接收解析的bitmap
     */
    public interface OnBitmapLoadedListener {

        /**
         * Called with the cached bitmap synchronously, or later with the downloaded one.
         */
        void onBitmapLoadedSuccess(Bitmap bitmap);

        /**
         * Called only when the download fails; an invalid url triggers neither method.
         */
        void onBitmapLoadedError();

    }

    /**
     * Null until init has run.
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
