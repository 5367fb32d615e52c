package com.pelmemex.mobile.reps_mobile_android.common.config;

/**
 * 应用运行期的全局标志
 */
public class AppConfig {

    /**
     * 应用是否在前台。启动时在前台；BaseActivity.onStop 发现转到后台时置为 false，
     * 回到前台的 onResume 再置为 true（并记一次访问日志）。
     */
    private static boolean isActive = true;

    /**
     * 发表动态成功，动态列表回到前台时据此刷新
     */
    public static boolean TOPIC_ARRANGEMENT_SUCCESS = false;

    public static boolean isActive() {
        return isActive;
    }

    public static void setIsActive(boolean active) {
        isActive = active;
    }
}
