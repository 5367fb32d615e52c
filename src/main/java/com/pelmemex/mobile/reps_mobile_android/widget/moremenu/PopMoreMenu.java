/*
 * Pop-up that pages a list of MyApplicationInfo entries across a ViewPager, six per page, with
 * each page a non-scrolling GridView backed by MoreAppListItemAdapter. The context-and-list
 * constructor builds the container and calls addAppList. addAppList splits the list into pages
 * with getPageList, installs the pager and configures the window at half the screen height.
 * Tapping a grid cell reads the item back from the cell's ViewHolder tag and runs its callback.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.moremenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.MyApplicationInfo;

import java.util.ArrayList;

public class PopMoreMenu extends PopupWindow {
	private Context mContext;
	private LinearLayout mContainer;// 和PopWindow绑定在一起的对象
	private ViewPager mViewPager;
	private int pageCount = 0;
	/**
	 * Items per page; both the page count and the slice bounds in getPageList are derived from it.
	 */
	private int numPerPage = 6;
	private ArrayList<MyApplicationInfo> infos = new ArrayList<MyApplicationInfo>();

	public PopMoreMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
			ArrayList<MyApplicationInfo> infos) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.infos = infos;
	}

	public PopMoreMenu(Context context, ArrayList<MyApplicationInfo> infos) {

		super(context);
		this.mContext = context;
		this.infos = infos;

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		int screenHeight = metric.heightPixels;

		mContainer = new LinearLayout(mContext);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getWindowHeight() / 2));
		addAppList();
	}

	public void addAppList() {
		mViewPager = new ViewPager(mContext);
		ArrayList<View> views = new ArrayList<View>();

		// 根据列表长度,计算分页的页数
		int total = this.infos.size();
		// Ceiling division: 14 items give 14 / 6 = 2 with remainder 2, so 3 pages; 12 items give
		// exactly 2 pages; an empty list gives 0 pages and an empty pager.
		if (total % numPerPage == 0)
			pageCount = total / numPerPage;
		else
			pageCount = total / numPerPage + 1;

		// Pages are numbered from 1 to match the arithmetic in getPageList.
		for (int i = 1; i <= pageCount; i++) {
			View view = appGridPage(this.infos, i);
			views.add(view);
		}

		mViewPager.setAdapter(new MoreAppViewPagerAdapter(views));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getWindowHeight() / 2);

		mContainer.addView(mViewPager, lp);

		setContentView(mContainer);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(getWindowHeight() / 2);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		mContainer.setFocusableInTouchMode(true);
	}

	private View appGridPage(ArrayList<MyApplicationInfo> total, int pageNum) {

		View layout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.moreapp_gridlayout, null);
		GridView gridview = (GridView) layout.findViewById(R.id.gridview);

		gridview.setSelector(new ColorDrawable(0));

		ArrayList<MyApplicationInfo> list = getPageList(total, pageNum);

		MoreAppListItemAdapter adapter = new MoreAppListItemAdapter(mContext);
		adapter.setList(list);

		gridview.setAdapter(adapter);

		gridview.setOnTouchListener(forbidenScroll());

		gridview.setOnItemClickListener(clickmoreappItem());

		return layout;
	}

	private ArrayList<MyApplicationInfo> getPageList(ArrayList<MyApplicationInfo> total, int pageNo) {
		ArrayList<MyApplicationInfo> list = new ArrayList<MyApplicationInfo>();
		// size holds the last valid index, and end is clamped to it. For 14 items and page 3:
		// start = 12, end = 17 clamped to 13, so the page gets items 12 and 13.
		int size = total.size() - 1;
		int start = (pageNo - 1) * numPerPage;
		int end = pageNo * numPerPage - 1;
		end = end >= size ? size : end;
		for (int i = start; i <= end; i++) {
			list.add(total.get(i));
		}
		return list;
	}

	/**
	 * Height of the default display in pixels; the window, the container and the pager each use
	 * half of it.
	 */
	private int getWindowHeight() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		int screenHeight = metric.heightPixels;
		return screenHeight;
	}

	/**
	 * 设置滑动不滚动
	 * 
	 * @return
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Move events are consumed so the grid itself never scrolls; other events return
				// false and pass through to the grid for item clicks.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

	/*
	 * 点击全部应用
	 */
	private AdapterView.OnItemClickListener clickmoreappItem() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the ViewHolder set in the adapter's getView; its info field
				// identifies the tapped app.
				MoreAppListItemAdapter.ViewHolder holder = (MoreAppListItemAdapter.ViewHolder) view.getTag();
				MyApplicationInfo info = holder.info;
				info.getCallback().callback();
			}
		};
	}
}
