/*
 * Classifies the active network as none, Wi-Fi or another connected type through
 * ConnectivityManager, and offers a boolean shortcut that is true when offline.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    /** 没有网络 */
    public static final int NETWORK_NONE = 0;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 1;
    /** WIFI */
    public static final int NETWORK_WIFI = 2;

    /**
     * 注意：没有可用网络时返回 true，有网络时返回 false（调用方按“断网”来读）。
     */
    public static boolean getNetWorkConnectState(Context context) {
        // The result reads reversed: for example, a Wi-Fi connection gives state 2 and therefore
        // false.
        return getNetworkState(context) == NETWORK_NONE;
    }

    /**
     * 当前网络：0 没有网络，1 移动网络，2 WIFI（其它已连接的网络也按 1 算）
     */
    public static int getNetworkState(Context context) {
        // The system service comes from the application context, and a missing service counts as
        // no network.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that is not connected yet, such as one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }
}
