/*
 * A popup with two text buttons, praise and comment, placed to the left of an anchor view and
 * centred on it vertically. Clicking either button dismisses the popup and passes the action item
 * at index 0 or 1 to the registered listener. So at least two items must be added, and a listener
 * set, before either button is clicked. A touch outside the popup also dismisses it.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {

	protected final int LIST_PADDING = 10;

	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private int mScreenWidth, mScreenHeight;
	private boolean mIsDirty;
	private int popupGravity = 0;
	private TextView comment;
	private TextView priase;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	private OnItemOnClickListener mItemOnClickListener;

	private  Context mContext;
	private TopicInfo mTopicInfo;

	/**
	 * Both sizes default to WRAP_CONTENT, which is negative, so show() sizes the popup from the
	 * measured content.
	 */
	public TitlePopup(Context context) {
		this(context, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public TitlePopup(Context context, int width, int height) {
		mContext = context;

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		setWidth(width);
		setHeight(height);

		setAnimationStyle(R.style.popwin_anim_style);
		setBackgroundDrawable(new BitmapDrawable());

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final View view = inflater.inflate(R.layout.comment_popu, null);
		this.setContentView(view);
		comment = (TextView) view.findViewById(R.id.popu_comment);
		priase = (TextView) view.findViewById(R.id.popu_praise);
		comment.setOnClickListener(onclick);
		priase.setOnClickListener(onclick);

		// Only ACTION_OUTSIDE is consumed and dismisses the popup; other events return false so
		// normal touch handling continues.
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					TitlePopup.this.dismiss();
					res = true;
				}
				return res;
			}
		});
	}

	/**
	 * Disabling also greys the text, so the state is visible as well as blocking clicks.
	 */
	public void setPraiseEnable(boolean enable) {
		priase.setEnabled(enable);
		priase.setClickable(enable);
		priase.setTextColor(enable ? Color.WHITE : Color.GRAY);
	}

	public boolean isPraiseEnable() {
		return priase.isEnabled();
	}

	/**
	 * The popup is dismissed before the listener runs. Praise always maps to item 0 and comment to
	 * item 1, whatever order callers add items in.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TitlePopup.this.dismiss();
			switch (v.getId()) {
			case R.id.popu_praise:
				mItemOnClickListener.onItemClick(mActionItems.get(0), 0);

				break;
			case R.id.popu_comment:
				mItemOnClickListener.onItemClick(mActionItems.get(1), 1);
				break;
			}
		}
	};

	/**
	 * The label text is set before measuring, so its width is counted. For example, an anchor at
	 * x=300, y=500 with height 40 and a popup of 200 by 60 gives x = 300 - 200 - 10 = 90 and y =
	 * 500 - (60 - 40) / 2 = 490.
	 */
	public void show(View c, String str) {
		c.getLocationOnScreen(mLocation);

		mRect.set(mLocation[0], mLocation[1], mLocation[0] + c.getWidth(),
				mLocation[1] + c.getHeight());
		priase.setText(str);
		if (mIsDirty) {

		}
		View content = getContentView();
		// Unspecified specs let the content report its natural size, with no limit from the
		// screen.
		content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Negative widths or heights mean WRAP_CONTENT or MATCH_PARENT, so the measured size is
		// used instead.
		int popupWidth = this.getWidth() >= 0 ? this.getWidth() : content.getMeasuredWidth();
		int popupHeight = this.getHeight() >= 0 ? this.getHeight() : content.getMeasuredHeight();
		showAtLocation(
				c,
				popupGravity,
				mLocation[0] - popupWidth - LIST_PADDING,
				mLocation[1] - (popupHeight - c.getHeight())
						/ 2);
	}

	/**
	 * Null actions are ignored, so indices only count real items.
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void cleanAction() {
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * Returns null, rather than throwing, when the position is out of range.
	 */
	public ActionItem getAction(int position) {
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(
			OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}

	public void showPraiseText(String str) {
		priase.setText(str);
	}

	public TopicInfo getTopicInfo() {
		return mTopicInfo;
	}

	public void setTopicInfo(TopicInfo mTopicInfo) {
		this.mTopicInfo = mTopicInfo;
	}

}
