// Stand-in for the MiPush SDK (com.xiaomi), which no registry serves: own code written from its callers.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

/**
 * Stand-in for the MiPush SDK file helper (the SDK is not served): only the check that
 * com.xiaomi.push.log.c calls.
 */
public class c {

    /**
     * 外部存储是否可写（已挂载且不是只读）
     */
    public static boolean d() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
