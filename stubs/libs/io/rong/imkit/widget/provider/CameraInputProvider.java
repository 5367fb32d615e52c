// Stand-in for the RongCloud IMKit SDK (io.rong.imkit): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * 拍照发图片。
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
