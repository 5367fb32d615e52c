/*
 * Holds the target view, url and fallback resource id, set once by the constructor and read only
 * through getters, that ImageCacheManager.getImage uses to choose between a Volley load and the
 * fallback.
 */
package com.pelmemex.mobile.reps_mobile_android.bitmapcache;

import android.widget.ImageView;

public class LoadImageViewInfo {
    private ImageView imageView;
    private String url;
    private int defaultRid;

    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public int getDefaultRid() {
        return defaultRid;
    }

    public LoadImageViewInfo(ImageView imageView, String url, int defaultRid) {
        super();
        this.imageView = imageView;
        this.url = url;
        this.defaultRid = defaultRid;
    }

}
