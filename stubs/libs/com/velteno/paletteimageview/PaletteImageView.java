// Stand-in for the PaletteImageView library (com.velteno.paletteimageview), which no registry serves: own code written from its callers.
package com.velteno.paletteimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the PaletteImageView library (not served): draws a bitmap with rounded corners over
 * a shadow in the bitmap's main colour. Attributes (from this package's R): paletteSrc,
 * paletteRadius (corner radius), palettePadding (room left around the image for the shadow),
 * paletteOffsetX/Y (shadow offset) and paletteShadowRadius (shadow blur).
 */
public class PaletteImageView extends View {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private float radius;
    private int padding;
    private float offsetX;
    private float offsetY;
    private float shadowRadius;
    private int mainColor = Color.GRAY;

    public PaletteImageView(Context context) {
        this(context, null);
    }

    public PaletteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        padding = (int) (12 * density);
        offsetX = 0;
        offsetY = 2 * density;
        shadowRadius = 8 * density;
        int src = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PaletteImageView);
            radius = a.getDimension(R.styleable.PaletteImageView_paletteRadius, radius);
            padding = a.getDimensionPixelSize(R.styleable.PaletteImageView_palettePadding, padding);
            offsetX = a.getDimension(R.styleable.PaletteImageView_paletteOffsetX, offsetX);
            offsetY = a.getDimension(R.styleable.PaletteImageView_paletteOffsetY, offsetY);
            shadowRadius = a.getDimension(R.styleable.PaletteImageView_paletteShadowRadius, shadowRadius);
            src = a.getResourceId(R.styleable.PaletteImageView_paletteSrc, 0);
            a.recycle();
        }
        // A shadow on a shape (not text) is drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (src != 0) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), src);
            if (b != null) {
                setBitmap(b);
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.mainColor = mainColor(bitmap);
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    /**
     * The most frequent colour of a 24x24 copy of the bitmap, counted in 4 bits per channel and
     * returned as the average of the pixels in that bucket.
     */
    private static int mainColor(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 24, 24, true);
        int[] pixels = new int[24 * 24];
        small.getPixels(pixels, 0, 24, 0, 0, 24, 24);
        int[] count = new int[4096];
        for (int p : pixels) {
            if (Color.alpha(p) >= 128) {
                count[bucket(p)]++;
            }
        }
        int best = -1;
        for (int i = 0; i < count.length; i++) {
            if (count[i] > 0 && (best < 0 || count[i] > count[best])) {
                best = i;
            }
        }
        if (best < 0) {
            return Color.GRAY;
        }
        long r = 0, g = 0, b = 0;
        for (int p : pixels) {
            if (Color.alpha(p) >= 128 && bucket(p) == best) {
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
            }
        }
        int n = count[best];
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    private static int bucket(int p) {
        return ((Color.red(p) >> 4) << 8) | ((Color.green(p) >> 4) << 4) | (Color.blue(p) >> 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        rect.set(padding, padding, getWidth() - padding, getHeight() - padding);
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        shadowPaint.setColor(mainColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, mainColor);
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);

        // Scales the bitmap to cover the rounded rectangle, centred.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.left + (rect.width() - bitmap.getWidth() * scale) / 2,
                rect.top + (rect.height() - bitmap.getHeight() * scale) / 2);
        bitmapPaint.getShader().setLocalMatrix(matrix);
        canvas.drawRoundRect(rect, radius, radius, bitmapPaint);
    }
}
