/*
 * Shows a small square popup holding a PaletteImageView, anchored below a given view. The
 * constructor inflates and configures the window once; showPopupWindow only positions it, and it
 * can be dismissed by touching outside.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velteno.paletteimageview.PaletteImageView;
import com.pelmemex.mobile.reps_mobile_android.R;

public class TopicNewMessagePopupWindow extends PopupWindow {
    private Context context;
    private PaletteImageView messageLogo;

    public TopicNewMessagePopupWindow(Context context) {
        super(context);
        this.context = context;
        initview();
    }

    private void initview() {
        View view = LayoutInflater.from(context).inflate(R.layout.topic_message_imageview, null);
        messageLogo = (PaletteImageView) view.findViewById(R.id.new_message_logo);
        setContentView(view);
        // Width and height come from the same dimension, truncated to whole pixels, so the popup
        // is square.
        setHeight((int) context.getResources().getDimension(R.dimen.action_button_height));
        setWidth((int) context.getResources().getDimension(R.dimen.action_button_height));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A transparent background (colour 0); a non-null background is needed for outside touches
        // to dismiss the popup on older Android releases.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    /**
     * An x offset of 0 aligns left edges with the anchor; yoff moves the popup down from the
     * anchor's bottom edge, or up when negative.
     */
    public void showPopupWindow(View parent,int yoff) {
        showAsDropDown(parent,0,yoff);
    }
}
