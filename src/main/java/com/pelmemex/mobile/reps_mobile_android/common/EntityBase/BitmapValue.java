/*
 * Carries an image URL, an original string, and optionally a GridView and a decoded Bitmap. It
 * implements Serializable, but the view and bitmap are transient, so a serialized copy keeps only
 * url and original and comes back with gridView and bitmap null.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import android.graphics.Bitmap;
import android.widget.GridView;

import java.io.Serializable;

public class BitmapValue implements Serializable {
    private transient GridView gridView;
    private String url;
    private transient Bitmap bitmap;
    private String original;
    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves bitmap null.
     */
    public BitmapValue(GridView gridView, String url, String original) {
        this.gridView = gridView;
        this.url = url;
        this.original = original;
    }

    /**
     * Leaves original null. Here url is the third parameter, but in the other constructor it is
     * the second.
     */
    public BitmapValue(GridView gridView, Bitmap bitmap, String url) {
        this.gridView = gridView;
        this.bitmap = bitmap;
        this.url = url;
    }

    public BitmapValue() {

    }

    public GridView getGridView() {
        return gridView;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
