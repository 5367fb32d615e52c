/*
 * Image view that animates in from a thumbnail's screen rectangle to its own. setOriginalInfo must
 * be called first with the thumbnail's size and screen position, then transformIn sets the start
 * transform and animates back to identity.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.smoothimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看大图时从缩略图位置平滑放大到全屏的图片。setOriginalInfo 给出缩略图在屏幕上的
 * 宽高和位置，transformIn 从那里缩放、平移到视图自身的位置。
 */
public class SmoothImageView extends ImageView {

    private static final int DURATION = 300;
    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mOriginalLocationX;
    private int mOriginalLocationY;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    /**
     * 放大进入。视图还没布局时等布局后再开始。
     */
    public void transformIn() {
        post(new Runnable() {
            @Override
            public void run() {
                int width = getWidth();
                int height = getHeight();
                // If the view still has no size when the posted code runs, or setOriginalInfo was
                // never called, no animation runs and the image simply shows at full size.
                if (width == 0 || height == 0 || mOriginalWidth == 0 || mOriginalHeight == 0) {
                    return;
                }
                int[] location = new int[2];
                getLocationOnScreen(location);
                // With the pivot at the top-left corner, scaling keeps that corner fixed, so the
                // translation alone moves it onto the thumbnail.
                setPivotX(0);
                setPivotY(0);
                // Example: a 200×150 thumbnail at (40, 300) and a 1080×810 view at (0, 0) start at
                // scale 0.185 with translation (40, 300). They then animate to scale 1 and no
                // translation over 300 ms.
                setScaleX(mOriginalWidth * 1f / width);
                setScaleY(mOriginalHeight * 1f / height);
                setTranslationX(mOriginalLocationX - location[0]);
                setTranslationY(mOriginalLocationY - location[1]);
                animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                        .setDuration(DURATION).start();
            }
        });
    }
}
