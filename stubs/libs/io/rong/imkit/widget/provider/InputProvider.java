// Stand-in for the RongCloud IMKit SDK (io.rong.imkit): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * 会话界面输入区的提供者。MainInputProvider 是主输入（文字），ExtendProvider 是扩展栏里的一项（图片、拍照）。
 * 替身的会话界面只有文字输入框，这些对象由 RongIM 记下。
 */
public abstract class InputProvider {

    private final RongContext context;

    protected InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    public static abstract class MainInputProvider extends InputProvider {
        protected MainInputProvider(RongContext context) {
            super(context);
        }
    }

    public static abstract class ExtendProvider extends InputProvider {
        protected ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
