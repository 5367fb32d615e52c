/*
 * Pairs an ImageView with the Bitmap shown in it, so that ViewPagerItemView.recycle can clear the
 * view and free the bitmap together.
 */
package com.pelmemex.mobile.reps_mobile_android.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageBitmapRalation {
    private ImageView rview;
    private Bitmap rbitmap;

    public ImageView getRview() {
        return rview;
    }

    public void setRview(ImageView rview) {
        this.rview = rview;
    }

    public Bitmap getRbitmap() {
        return rbitmap;
    }

    public void setRbitmap(Bitmap rbitmap) {
        this.rbitmap = rbitmap;
    }

    public  ImageBitmapRalation(ImageView rview,Bitmap rbitmap){
        this.rview=rview;
        this.rbitmap=rbitmap;

    }
}
