/*
 * Turns a string into a square black-and-white QR bitmap. zxing builds a bit matrix, and the
 * method copies it pixel by pixel.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.qrcode.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CodeCreator {
    // 生成图片的边长（像素）
    private static final int QR_SIZE = 400;

    /**
     * 把内容编码成黑白的二维码图片（UTF-8）
     */
    public static Bitmap createQRCode(String content) throws WriterException {
        // Null or empty content fails early with WriterException, the same checked type the
        // encoder throws, so callers handle one exception type.
        if (content == null || content.length() == 0) {
            throw new WriterException("二维码内容为空");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Uses medium error correction and a one-module quiet zone. The margin is counted in QR
        // modules, not pixels.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        // The matrix size can differ from QR_SIZE, so the bitmap is sized from the matrix's own
        // width and height.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // Fills the pixel array row by row at index y*width + x, the layout setPixels expects with
        // a stride of width.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
