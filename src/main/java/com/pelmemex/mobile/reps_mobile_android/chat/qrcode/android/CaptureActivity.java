/*
 * Scans QR codes from the camera preview. The camera opens once the activity is resumed and the
 * preview surface exists, and frames are then pulled one at a time through one-shot callbacks.
 * Each frame is decoded on a background HandlerThread and the outcome is posted back to the main
 * thread. The main thread either asks for the next frame or, on non-blank text, opens the profile
 * screen and finishes. The decoding and finished flags keep at most one frame in flight and stop
 * requests after a result.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.qrcode.android;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：用相机预览扫描二维码（zxing解码）。
 * 本应用的二维码内容是账号id（见MyQrCodeActivity），扫到后打开该用户的资料页（PersonalInfos）。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView surfaceView;
    private Camera camera;
    private boolean hasSurface = false;
    // 解码在后台线程进行，结果回到主线程
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Decode results come back through the main looper, so the flags and the camera are only
     * touched from the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    // 一次只解一帧；扫到结果后不再取帧
    private boolean decoding = false;
    /**
     * Set once a usable result is handled. After that, requestFrame and onPreviewFrame do nothing.
     */
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Limits the reader to QR codes and decodes their bytes as UTF-8, the same charset
        // CodeCreator writes.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        initView();
    }

    private void initView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView tvHint = new TextView(this);
        tvHint.setText("将二维码放入框内，即可自动扫描");
        tvHint.setTextColor(Color.WHITE);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        tvHint.setPadding(pad, pad, pad, pad);
        root.addView(tvHint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh decode thread is made on each resume, because onPause quits the previous one.
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens at once. Otherwise surfaceCreated
        // opens it when the surface arrives.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera closes first, which clears its preview callback. Then the decode thread is
        // quit and its handler dropped, and decoding is reset so the next resume can request
        // frames again.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        decoding = false;
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        // Guards against a second open if both onResume and surfaceCreated reach here.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                showCameraError();
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the device lists it. Otherwise the default focus
            // mode stays.
            if (parameters != null && parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The preview must already be running for the one-shot callback to deliver a frame.
            requestFrame();
        } catch (IOException e) {
            e.printStackTrace();
            showCameraError();
        } catch (RuntimeException e) {
            // 相机被占用或没有相机权限
            e.printStackTrace();
            showCameraError();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopPreview and release, so no frame is delivered for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void showCameraError() {
        closeCamera();
        Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
    }

    private void requestFrame() {
        if (camera != null && !finished) {
            // One-shot means each delivered frame unregisters the callback, so another frame comes
            // only after requestFrame runs again.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Drops the frame while another is being decoded, after a result, or after onPause has
        // dropped the decode handler.
        if (data == null || camera == null || decoding || finished || decodeHandler == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. A null result asks for the next frame, so
                        // scanning loops frame by frame until text is found.
                        decoding = false;
                        if (text != null) {
                            handleResult(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * 解码一帧YUV(NV21)预览数据，没有二维码时返回null
     */
    private String decode(byte[] data, int width, int height) {
        // The luminance plane alone needs width*height bytes, and a shorter buffer counts as no
        // code. A 640x480 frame needs 307200 bytes.
        if (data.length < width * height) {
            return null;
        }
        // Uses the whole frame as the crop and reads only the Y plane. The false flag means no
        // horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset runs on success and on failure, clearing reader state before the next frame.
            reader.reset();
        }
    }

    /**
     * 二维码内容是账号id：打开该用户的资料页
     */
    private void handleResult(String text) {
        if (finished) {
            return;
        }
        // Blank or whitespace-only text is ignored and scanning goes on.
        String accountId = text.trim();
        if (accountId.length() == 0) {
            requestFrame();
            return;
        }
        // finished is set before leaving, so any result posted later is dropped by the check
        // above.
        finished = true;
        closeCamera();
        Intent intent = new Intent(this, PersonalInfos.class);
        intent.putExtra("person_tag", "2");
        intent.putExtra("accountId", accountId);
        startActivity(intent);
        ActivityHelper.setActivityAnimShow(this);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first callback opens the camera. surfaceDestroyed clears the flag, so a new
        // surface opens it again.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void goBack() {
        ActivityHelper.setActivityAnimClose(this);
    }
}
