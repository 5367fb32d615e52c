/*
 * Pop-up list menu built entirely in the constructor: a vertical LinearLayout holds a ListView
 * whose QuickAdapter shows each DropDownItem's value in a single-line item layout. The list's
 * width is measured from its rows and then fixed, while the window itself wraps its content. A row
 * tap dismisses the window, records the position, and passes it to the listener given to
 * setOnMenuSelectedListener, or shows a toast if no listener was set.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ViewHelper;

import java.util.ArrayList;

public class PopListMenu extends PopupWindow {

	/**
	 * Position of the last tapped row; -1 until a row is tapped.
	 */
	private int rowSelected = -1;
	private boolean isDebug = false;
	private Context mContext;
	private ArrayList<DropDownItem> mDatas = new ArrayList<DropDownItem>();
	private LinearLayout mContainer;// 和PopWindow绑定在一起的对象
	private ListView mListView;
	private OnMenuSelectedListener mOnMenuSelectedListener;
	private QuickAdapter<DropDownItem> mAdapter;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * 
	 */
	public PopListMenu(Context context, ArrayList<DropDownItem> dataList) {
		super(context);
		mContext = context;
		rowSelected = -1;

		// A list that fails Tools.isNotEmpty is swapped for a new empty list, so the adapter is
		// always built over a list object.
		mDatas = Tools.isNotEmpty(dataList) ? dataList : new ArrayList<DropDownItem>();

		mContainer = new LinearLayout(mContext);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mListView = new ListView(mContext);
		mListView.setBackgroundResource(R.color.default_dep1_grey_color);

		if (mAdapter == null) {
			mAdapter = new QuickAdapter<DropDownItem>(mContext, R.layout.drop_down_single_menu_list_item, mDatas) {
				@Override
				public void convert(BaseAdapterHelper helper, DropDownItem dropDownItem) {

					helper.setText(R.id.tv_menu_item, dropDownItem.getValue());

				}
			};
		}
		mListView.setAdapter(mAdapter);

		// Measured after setAdapter so the helper can see the rows; the result becomes the
		// ListView's fixed width inside the container below.
		int width = ViewHelper.getListViewWidthBasedOnChildren(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The window closes before the listener runs; the listener gets the row position
				// and always 0 as its third argument.
				dismiss();
				rowSelected = position;
				if (mOnMenuSelectedListener == null) {
					Toast.makeText(mContext, "menuSelectedListener is  null", Toast.LENGTH_LONG).show();
				} else {
					mOnMenuSelectedListener.onSelected(view, rowSelected, 0);
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mContainer.addView(mListView, lp);

		setContentView(mContainer);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		mListView.setFocusableInTouchMode(true);
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		mOnMenuSelectedListener = listener;
	}

}
