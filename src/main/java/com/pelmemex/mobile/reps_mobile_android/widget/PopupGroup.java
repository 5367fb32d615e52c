/*
 * Shows a full-screen list popup whose rows display the name and icon of PopupWindowValue items,
 * and reports the tapped row's position through the PopupWindowShow callback. The constructors
 * store the Activity, and optionally a Fragment, and build the window once in init. showPopup then
 * binds a new adapter for the given list and opens or closes the window beneath an anchor view. A
 * tap goes to whichever of the Activity or Fragment implements PopupWindowShow, and the Activity
 * is checked first. The cancel area closes the window.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PopupWindowValue;

import java.util.ArrayList;

/**
 * 公共下拉菜单
 */
public class PopupGroup extends PopupWindow {
	/**
	 * Used for inflating layouts and as the first candidate to receive row taps.
	 */
	private Activity context;
	/**
	 * Null when built with the Activity-only constructor, so then only the Activity can receive
	 * taps.
	 */
	private Fragment fragment;
	private ListView popList;
	private PopListAdapter mAdapter;
	private RelativeLayout cancel;

	/**
	 * Activity中显示
	 *
	 * @param context
	 */
	public PopupGroup(Activity context) {
		this.context = context;
		init();
	}


	/**
	 * Fragment中显示
	 *
	 * @param context
	 * @param fragment
	 */
	public PopupGroup(Activity context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.popwidowlist, null);
		popList = (ListView) view.findViewById(R.id.popwidow_list);
		cancel = (RelativeLayout) view.findViewById(R.id.cancel);
		//得到屏幕宽度
		int weight = context.getWindowManager().getDefaultDisplay().getWidth();
		// Both dimensions fill the parent. On API 24 and 25 the showAsDropDown overrides replace
		// the height before each show.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(view);
		setFocusable(true);
		// Color value 0 is fully transparent, so only the inflated layout's own drawing is
		// visible.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmisPop();
			}
		});
	}

	private void showList(ArrayList<?> list) {
		// A new adapter is built on every showPopup call, so the last list passed is the one shown
		// and tapped.
		mAdapter = new PopListAdapter(list);
		popList.setAdapter(mAdapter);
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the Activity implements PopupWindowShow it gets the tap even when a Fragment
				// was also given. If neither implements it, the tap does nothing. The popup is not
				// closed here.
				if (context instanceof PopupWindowShow)
					setItemClick((PopupWindowShow) context, position);
				//点击弹出之前在fragment中做过赋值，可以在fragment中直接点击
				else if (fragment != null && fragment instanceof PopupWindowShow)
					setItemClick((PopupWindowShow) fragment, position);
			}
		});
	}

	/**
	 * 接口实现回调，做相应事件的监听操作
	 *
	 * @param popupWindowShow
	 * @param position
	 */
	private void setItemClick(PopupWindowShow popupWindowShow, int position) {
		popupWindowShow.response(position);
	}

	@Override
	public void showAsDropDown(View v, int xoff, int yoff) {
		// Only on API 24 and 25, the height becomes the distance from the anchor's visible bottom
		// to the screen bottom, less 17, the same amount showPopup passes as yoff. Example: a
		// 1920-pixel screen with the anchor bottom at 300 gives 1920 - 300 - 17 = 1603. The height
		// stays set for later shows.
		if(Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24) {
			Rect visibleFrame = new Rect();
			v.getGlobalVisibleRect(visibleFrame);
			int height = v.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom-17;
			setHeight(height);
		}
		super.showAsDropDown(v, xoff, yoff);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// Same height rule, but this overload subtracts nothing extra.
		if(Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			setHeight(height);
		}
		super.showAsDropDown(anchor);
	}

	public void showPopup(View parent, ArrayList<?> liststr) {
		// The list is rebound even when this call ends up closing an open popup.
		showList(liststr);
		if (!this.isShowing()) {
			// Goes through the three-argument override above, so the API 24/25 height rule
			// applies.
			this.showAsDropDown(parent, 0, 17);
		} else {
			this.dismiss();
		}
	}

	public void dissmisPop() {
		this.dismiss();
	}

	public interface PopupWindowShow {
		void response(int positon);
	}

	private class PopListAdapter extends BaseAdapter {
		private ArrayList<?> liststr;
		private TextView tv;

		public PopListAdapter(ArrayList<?> liststr) {
			this.liststr = liststr;
		}

		@Override
		public int getCount() {
			return liststr.size();
		}

		@Override
		public Object getItem(int position) {
			return liststr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h = null;
			// Rows are recycled. A new row is inflated only when none is offered, and its views
			// are kept in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				h = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.group_popup, null);
				h.imageView = (ImageView) convertView.findViewById(R.id.select_logo);
				h.tv = (TextView) convertView.findViewById(R.id.group_popup_add);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			// Every list item must be a PopupWindowValue; any other type fails this cast when its
			// row is drawn.
			PopupWindowValue values = (PopupWindowValue) liststr.get(position);
			h.tv.setText(values.getName());
			h.imageView.setImageResource(values.getDefaultId());
			return convertView;
		}
	}

	class ViewHolder {
		private TextView tv;
		private ImageView imageView;
	}
}
