/*
 * Clips any ImageView content to a rounded rectangle or an oval. It draws the image normally into
 * an offscreen layer and then draws an alpha mask over it with DST_IN. The mask bitmap is cached
 * in a field, dropped whenever the shape, radius or size changes, and rebuilt lazily in onDraw.
 * When the view is not oval and the radius is zero or less, it draws exactly like a plain
 * ImageView.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角/圆形图片（头像）。图片照常按 scaleType 绘制，再用圆角矩形或椭圆裁掉四角，
 * 所以 setImageBitmap、setImageDrawable、setImageResource 和任意 scaleType 都可用。
 * setOval(true) 时裁成椭圆（正方形视图即为圆形），优先于圆角半径。
 */
public class RoundedImageView extends ImageView {

    private boolean mOval = false;
    private float mCornerRadius = 0;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private Bitmap mMaskBitmap;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMaskPaint.setColor(Color.BLACK);
        // DST_IN keeps the already drawn image only where the mask is opaque, so pixels outside
        // the shape become transparent.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setOval(boolean oval) {
        if (mOval != oval) {
            mOval = oval;
            mMaskBitmap = null;
            invalidate();
        }
    }

    /**
     * 圆角半径，单位 px。
     */
    public void setCornerRadius(float radius) {
        if (mCornerRadius != radius) {
            mCornerRadius = radius;
            mMaskBitmap = null;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaskBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A zero-sized view also takes the plain path, since a mask bitmap cannot be created with
        // a zero width or height.
        if ((!mOval && mCornerRadius <= 0) || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        // 先把图片画进离屏图层，再用遮罩保留圆角/椭圆内的部分
        int saveCount = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // The size is compared as well as the null check, so a stale mask is never drawn over a
        // view of another size.
        if (mMaskBitmap == null || mMaskBitmap.getWidth() != w || mMaskBitmap.getHeight() != h) {
            mMaskBitmap = createMask(w, h);
        }
        canvas.drawBitmap(mMaskBitmap, 0, 0, mMaskPaint);
        canvas.restoreToCount(saveCount);
    }

    private Bitmap createMask(int w, int h) {
        // ALPHA_8 is enough because DST_IN reads only the mask's alpha; the opaque fill marks the
        // kept area and antialiasing softens the curved edge.
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(mask);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        mRect.set(0, 0, w, h);
        if (mOval) {
            c.drawOval(mRect, p);
        } else {
            c.drawRoundRect(mRect, mCornerRadius, mCornerRadius, p);
        }
        return mask;
    }
}
