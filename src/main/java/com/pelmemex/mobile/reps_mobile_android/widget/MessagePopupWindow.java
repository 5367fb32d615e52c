/*
 * Plain popup window bound to a context; initview is empty, so the window starts with no content.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.widget.PopupWindow;

public class MessagePopupWindow extends PopupWindow {
	
	private Context context;

	public MessagePopupWindow(Context context) {
		super(context);
		this.context = context;
		initview();
	}

	private void initview() {
    }
	
}
