/*
 * Builds a transparent popup holding two text entries that report taps to one shared listener,
 * sized by the caller.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;

public class HeadTitlePopupWin extends PopupWindow {
	private TextView tv_self_class, tv_other_class;
	private View headTitleView;

	/**
	 * Declared with a return type, so it is an ordinary method and not a constructor: it must be
	 * called on a new instance before the popup has any content or size. A null listener leaves
	 * both entries without click handling; width and height are used as given.
	 */
	public void HeadTitlePopup(Activity paramActivity, View.OnClickListener paramOnClickListener, int paramWidth, int paramHeight) {
		this.headTitleView = LayoutInflater.from(paramActivity).inflate(R.layout.head_title_popup_win, null);
		this.tv_self_class = ((TextView) this.headTitleView.findViewById(R.id.tv_self_class));
		this.tv_other_class = ((TextView) this.headTitleView.findViewById(R.id.tv_other_class));
		if (paramOnClickListener != null) {
			this.tv_self_class.setOnClickListener(paramOnClickListener);
			this.tv_other_class.setOnClickListener(paramOnClickListener);
		}
		setContentView(this.headTitleView);
		setWidth(paramWidth);
		setHeight(paramHeight);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
