/*
 * Shows a full-width sheet at the bottom of the activity with camera, album and cancel buttons,
 * and dims the activity window while it is up. backgroundAlpha does the dimming: the constructor
 * and showdialog set 0.5, and both the cancel button and the dismiss listener restore 1. The
 * camera and album buttons go straight to the caller's listener, which receives the clicked Button
 * and has to tell the two apart by id; this class does not dismiss for them.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelmemex.mobile.reps_mobile_android.R;

public class CustomAvatorPopupWindow extends PopupWindow {
	private Activity context;
	private View mView;
	public CustomAvatorPopupWindow(final Activity context,View.OnClickListener itemOnClick) {
		super(context);
		this.context = context;
		initview(context,itemOnClick);
	}

	private void initview(final Activity context,View.OnClickListener itemOnClick) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.announcement_popupwindows, null);
		final LinearLayout ll_popup = (LinearLayout) mView.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_ins));
		Button cemra = (Button) mView.findViewById(R.id.item_popupwindows_camera);
		Button album = (Button) mView.findViewById(R.id.item_popupwindows_Photo);
		Button cancel = (Button) mView.findViewById(R.id.item_popupwindows_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backgroundAlpha(context, 1f);
				dismiss();
			}
		});
		cemra.setOnClickListener(itemOnClick);
		album.setOnClickListener(itemOnClick);
		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);// 设置PopupWindow可触摸
		this.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Dims at construction, so the activity darkens as soon as the popup is created, ahead of
		// showdialog.
		backgroundAlpha(context, 0.5f);
		
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(context, 1f);
			}
		});
	}
	
	/**
	 * Writes bgAlpha into the activity window's attributes; exactly 1 clears FLAG_DIM_BEHIND and
	 * any other value adds it, e.g. 0.5 gives a half-transparent window with the dim flag, and
	 * setAttributes applies the change.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		if (bgAlpha == 1) {
			context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		context.getWindow().setAttributes(lp);
	}
	/**
	 * 弹窗显示
	 * @param view
	 */
	public void showdialog(View view){
		backgroundAlpha(context, 0.5f);
		// The view only supplies the window to attach to; the sheet sits at the bottom with no
		// offset.
		this.showAtLocation(view,Gravity.BOTTOM, 0, 0);
	}
	
}
