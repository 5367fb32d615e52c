/*
 * Loads drawable resources as bitmaps. It can also turn one into a circular avatar by scaling it
 * to a square and painting it through a shader limited to a circle.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 资源图片的读取与处理
 */
public class BitmapHelper {

    /**
     * 读取图片资源，读不出时返回 null
     */
    public static Bitmap getResourceBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 把图片资源缩放为 size×size 像素并裁成圆形，读不出时返回 null
     */
    public static Bitmap getRoundAvator(Context context, int resId, int size) {
        Bitmap source = getResourceBitmap(context, resId);
        // A non-positive size would make the bitmap creation below throw, so it returns null the
        // same way a failed decode does.
        if (source == null || size <= 0) {
            return null;
        }
        // Scaling to a square ignores the source aspect ratio, so a non-square image is stretched.
        Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        // Only pixels inside the circle are painted, and the ARGB_8888 corners stay transparent.
        // For size 100 the circle is centred at (50, 50) with radius 50.
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
