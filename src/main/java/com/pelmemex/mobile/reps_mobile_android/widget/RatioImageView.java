/*
 * An ImageView whose height is derived from its measured width times RATIO, which gives square
 * thumbnails at the current ratio of 1.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比定高的图片，宫格里用作正方形缩略图：高度 = 宽度（比例 1:1）。
 */
public class RatioImageView extends ImageView {

    /** 高/宽 */
    private static final float RATIO = 1f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The parent's height spec is overridden after the normal pass, e.g. a measured width of
        // 240px yields a height of 240px.
        setMeasuredDimension(width, (int) (width * RATIO));
    }
}
