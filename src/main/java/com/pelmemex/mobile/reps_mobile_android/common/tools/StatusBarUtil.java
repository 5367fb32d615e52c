/*
 * Switches an Activity's status bar to dark icons and text on API 23 and above, and leaves older
 * versions as they are.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字/图标颜色
 */
public class StatusBarUtil {

    /**
     * 状态栏用深色文字和图标（浅色状态栏背景时使用），Android 6.0 以上有效
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // The flag is ORed into the current bits, so flags already set, such as layout or
            // fullscreen flags, stay on.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
