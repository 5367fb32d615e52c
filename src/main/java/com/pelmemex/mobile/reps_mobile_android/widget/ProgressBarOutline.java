/*
 * A plain View built from a Context only, whose onDraw leaves the canvas untouched, so it draws
 * nothing itself.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ProgressBarOutline extends View {


    private Paint paint = new Paint();


    public ProgressBarOutline(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
