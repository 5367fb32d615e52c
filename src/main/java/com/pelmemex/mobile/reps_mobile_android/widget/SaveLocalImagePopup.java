/*
 * Shows a centered popup with one save action, which writes the given bitmap to the album and asks
 * the media scanner to index the new file. While the popup is open, the host Activity's window is
 * dimmed to half alpha. Every close path restores alpha 1 and clears the dim flag: the save tap,
 * dissmisPop, the close branch of showPopup and the dismiss listener. The Context passed in must
 * be an Activity, because the dimming code casts it.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.io.File;

/**
 * <p/>
 * 保存本地图片
 */

public class SaveLocalImagePopup extends PopupWindow {

    private Context context;
    private Bitmap bitmap;

    public SaveLocalImagePopup(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        init();
    }

    /**
     * 初始化popupWindow;设置宽和高
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.space_save_image, null);
        TextView saveImage = (TextView) view.findViewById(R.id.save_image);

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first restores the window's alpha before the save runs.
                dissmisPop();
                if (bitmap != null) {
                    // A null or empty returned path counts as a failed save, so no broadcast and
                    // no toast follow. A null bitmap gives the failure toast instead.
                    String filepath = FileUtils.savaAlbumBitmap(bitmap);
                    if (!Tools.isEmpty(filepath)) {
                        // The scan broadcast lets the media store find the saved file.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filepath))));
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });

        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Covers closes that skip dissmisPop and showPopup, such as outside touches or the back
        // key, so the dim never stays after the popup closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    /**
     * 设置窗口透明度
     *
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        // Exactly 1 removes the dim flag. Any other value, such as the 0.5 used by showPopup, adds
        // it so the lowered alpha shows as a dim.
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    public void dissmisPop() {
        backgroundAlpha((Activity) context, 1f);
        this.dismiss();
    }

    public void showPopup(View parent) {

        // The first call dims the window and centers the popup over the parent's window. A call
        // while it is showing undims the window and closes the popup.
        if (!this.isShowing()) {
            backgroundAlpha((Activity) context, 0.5f);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            backgroundAlpha((Activity) context, 1f);
            dismiss();
        }
    }


}
