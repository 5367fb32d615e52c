/*
 * Full-width pop-up list menu: a ListView with thin grey dividers sits in a shadow-backed
 * container, and each row shows a DropDownItem's value, with text and background colours chosen by
 * the item's selected flag. setList can swap the rows later through the adapter's replaceAll. A
 * row tap dismisses the window and reports the position to the listener from
 * setmOnMenuSelectedListener, or shows a toast when none is set. The window is focusable and can
 * be closed by touches outside it.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;

import java.util.List;

public class PopListMenu2 extends PopupWindow {

	private int rowSelected = -1;
	private boolean isDebug = false;
	private Context mContext;
	private List<DropDownItem> mDatas;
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
	public PopListMenu2(Context context, List<DropDownItem> dataList) {
		super(context);
		mContext = context;
		rowSelected = -1;
		// Stored as given, without any empty-list substitution; this is the list the adapter is
		// built from.
		mDatas = dataList;

		mContainer = new LinearLayout(mContext);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mListView = new ListView(mContext);

		mListView.setDivider(new ColorDrawable(Color.parseColor("#dedede")));
		// Divider thickness is half a density-independent pixel, converted to pixels for the
		// current screen.
		mListView.setDividerHeight(DensityUtil.dip2px(mContext, 0.5f));

		mListView.setBackgroundResource(R.color.white);

		if (mAdapter == null) {
			mAdapter = new QuickAdapter<DropDownItem>(mContext, R.layout.drop_down_single_menu_list_item, mDatas) {
				@Override
				public void convert(BaseAdapterHelper helper, DropDownItem dropDownItem) {

					helper.setText(R.id.tv_menu_item, dropDownItem.getValue());

					// Selected items get the indicator colour for their text and the background
					// colour on the row root; other items get the unselected text colour on white.
					helper.setTextColor(R.id.tv_menu_item, dropDownItem.isSelected() ? context.getResources()
							.getColor(R.color.psts_indicator_color) : context.getResources().getColor(
							R.color.psts_unselected_text_color));

					helper.setBackgroundColor(R.id.rlyt_root, dropDownItem.isSelected() ? context.getResources()
							.getColor(R.color.background) : context.getResources().getColor(R.color.white));
				}
			};
		}

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				dismiss();
				rowSelected = position;
				if (mOnMenuSelectedListener == null) {
					Toast.makeText(mContext, "menuSelectedListener is  null", Toast.LENGTH_LONG).show();
				} else {
					mOnMenuSelectedListener.onSelected(view, rowSelected, 0);
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mContainer.addView(mListView, lp);

		mContainer.setBackgroundResource(R.drawable.shadow);

		setContentView(mContainer);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with outside touchability, taps outside
		// the window can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		mListView.setFocusableInTouchMode(true);
	}

	public void setmOnMenuSelectedListener(OnMenuSelectedListener mOnMenuSelectedListener) {
		this.mOnMenuSelectedListener = mOnMenuSelectedListener;
	}

	/**
	 * Does nothing when there is no adapter; otherwise the adapter's rows are replaced by the
	 * given list.
	 */
	public void setList(List<DropDownItem> list) {
		if (mAdapter != null) {
			mAdapter.replaceAll(list);
		}
	}
}
