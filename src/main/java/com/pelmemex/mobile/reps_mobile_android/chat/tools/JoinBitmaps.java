/*
 * Draws the tiles straight onto the caller's canvas, sized from one dimension value, and returns
 * nothing. Any entries past the ninth are ignored.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * 把至多 9 张头像拼成一个方形群头像：1 张占满，2-4 张 2 列，5-9 张 3 列；
 * 不满的一行居中，所有行在方块中上下居中。
 */
public class JoinBitmaps {

    /** 格子之间的间隔占边长的比例 */
    private static final float GAP_RATIO = 0.03f;

    public static void join(Canvas canvas, int dimension, List<Bitmap> bitmaps) {
        if (canvas == null || bitmaps == null || dimension <= 0) {
            return;
        }
        int count = Math.min(bitmaps.size(), 9);
        if (count == 0) {
            return;
        }
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        // Ceiling division. For example, 5 images give 3 columns, 2 rows and a first row of 2.
        int rows = (count + columns - 1) / columns;
        float gap = count == 1 ? 0 : dimension * GAP_RATIO;
        // Gaps sit between cells and on both outer edges. With dimension 300 and 5 images, gap is
        // 9 and cell is (300 - 36) / 3 = 88.
        float cell = (dimension - gap * (columns + 1)) / columns;
        if (count == 1) {
            cell = dimension;
        }
        // In that case the two rows span 185, so top is 57.5. The first row of 2 images also spans
        // 185, so its left edge is 57.5.
        float top = (dimension - (rows * cell + (rows - 1) * gap)) / 2f;
        // 第一行放余下的几张（不满一行时），其余各行放满
        int firstRow = count % columns == 0 ? columns : count % columns;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            float left = (dimension - (inRow * cell + (inRow - 1) * gap)) / 2f;
            float y = top + row * (cell + gap);
            for (int col = 0; col < inRow && index < count; col++, index++) {
                Bitmap bitmap = bitmaps.get(index);
                // A null or recycled bitmap is skipped but still uses its slot, which leaves an
                // empty cell.
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                float x = left + col * (cell + gap);
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF dst = new RectF(x, y, x + cell, y + cell);
                canvas.drawBitmap(bitmap, src, dst, paint);
            }
        }
    }
}
