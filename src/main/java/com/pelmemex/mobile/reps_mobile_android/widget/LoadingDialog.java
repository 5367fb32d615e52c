/*
 * Builds a modal loading box in code: a vertical layout with a dark rounded background holding a
 * 40dp spinner and a white caption below it. It sits in a window whose own background is
 * transparent, so only the rounded block shows. The caption is the only view kept in a field, so
 * setText can change or hide it after construction.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时显示的加载框：居中的圆角深色块，转圈加一行提示文字（默认"加载中..."）。
 */
public class LoadingDialog extends Dialog {

    private TextView mTextView;

    public LoadingDialog(Context context) {
        super(context);
        // This must come before setContentView, because a window refuses feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(context, 20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setMinimumWidth(dp(context, 120));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setText("加载中...");
        LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tl.topMargin = dp(context, 10);
        layout.addView(mTextView, tl);

        setContentView(layout);
        // Touches outside the box do not close it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // The window's default background would frame the rounded block, so it is made
            // transparent, and the dim behind is kept light at 0.2.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result, e.g. 20dp at density
     * 3.0 gives 60px.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 提示文字；空串时只显示转圈。
     */
    public void setText(String text) {
        mTextView.setText(text);
        // Null or empty text sets GONE, so the caption and its 10dp top margin take no space and
        // only the spinner remains.
        mTextView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
