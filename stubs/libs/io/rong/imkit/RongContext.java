// Stand-in for the RongCloud IMKit SDK (io.rong.imkit): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * IMKit 的上下文（应用的 Context），RongIM.init 之后 getInstance() 不为 null。
 */
public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null || instance.getBaseContext() != context) {
            instance = new RongContext(context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }
}
