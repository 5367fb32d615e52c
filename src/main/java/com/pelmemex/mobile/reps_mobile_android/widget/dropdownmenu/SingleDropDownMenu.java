/*
 * LinearLayout that drives a drop-down PopupWindow shown under an anchor view passed to the
 * constructor. The popup, its list, its shadow and their listeners are built inside onDraw. The
 * anchor's click listener is installed there too, so the anchor reacts only after this view has
 * been drawn once. The isShow flag is shared between the anchor's toggle and the popup's dismiss
 * listener. This keeps the toggle in step however the popup closes: by an item tap, a shadow tap
 * or an outside touch.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;

import java.util.ArrayList;

public class SingleDropDownMenu extends LinearLayout {

	private int rowSelected = 0;
	private boolean isDebug = true;
	private Context mContext;
	private ArrayList<DropDownItem> mDatas = new ArrayList<DropDownItem>();
	private ListView mListView;
	private PopupWindow mPopupWindow;// PopWindow
	private View mAnchor; // 锚点（即：你点击的那个View ）
	private OnMenuSelectedListener mOnMenuSelectedListener;
	private RelativeLayout mRlShadow;
	private QuickAdapter<DropDownItem> mAdapter;
	/**
	 * True while the popup is open through the anchor toggle; cleared by the dismiss listener and
	 * by the toggle itself.
	 */
	private boolean isShow = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public SingleDropDownMenu(Context context, AttributeSet attrs, View anchor) {
		super(context, attrs);
		mContext = context;
		mAnchor = anchor;
		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public SingleDropDownMenu(Context context, View anchor) {
		super(context);
		mContext = context;
		mAnchor = anchor;
		init();
	}

	private void init() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The popup and its adapter wiring are rebuilt when no popup exists yet or while isShow is
		// true; otherwise the existing popup is kept.
		if (mPopupWindow == null || isShow) {
			View popupView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_menu, null);
			mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

			mListView = (ListView) popupView.findViewById(R.id.lv_menu);

			mRlShadow = (RelativeLayout) popupView.findViewById(R.id.rl_menu_shadow);
			// Taps on the shadow area of the popup layout close the popup.
			mRlShadow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});

			if (mAdapter == null) {
				mAdapter = new QuickAdapter<DropDownItem>(mContext, R.layout.drop_down_menu_list_item, mDatas) {
					@Override
					public void convert(BaseAdapterHelper helper, DropDownItem dropDownItem) {
						helper.setText(R.id.tv_menu_item, dropDownItem.getValue());
					}
				};
			}
			mListView.setAdapter(mAdapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mPopupWindow.dismiss();
					rowSelected = position;
					if (mOnMenuSelectedListener == null && isDebug) {
						Toast.makeText(mContext, "menuSelectedListener is  null", Toast.LENGTH_LONG).show();
					} else {
						mOnMenuSelectedListener.onSelected(view, rowSelected, 0);
					}
				}
			});
			// Resets isShow on every dismissal, so the next anchor tap opens the popup again.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					isShow = false;
				}
			});
		}

		// Replaced on each draw; it opens the popup below the anchor when hidden and closes it
		// when shown.
		mAnchor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					if (!isShow) {
						mPopupWindow.showAsDropDown(mAnchor);
						isShow = true;
					} else {
						mPopupWindow.dismiss();
						isShow = false;
					}
				}
			}
		});
	}
}
