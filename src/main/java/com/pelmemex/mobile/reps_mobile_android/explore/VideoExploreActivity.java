/*
 * Shows the device's videos as horizontally paged grids of twelve and offers upload or playback
 * for a tapped video. showVideoList takes the list from VideoProvider, works out the page count,
 * builds one grid per page through appGridPage and getPageList, and hands the pages to a
 * ViewPager. Grids swallow move events, and each grid tap opens a fresh dialog whose choice goes
 * to doUpload or doPlay. The page-change callbacks pass positions to setCurDot, which moves the
 * current marker among the dots initDots creates and keeps currentIndex.
 */
package com.pelmemex.mobile.reps_mobile_android.explore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.MyAppViewPagerAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.upload.UploadHelper;
import com.pelmemex.mobile.reps_mobile_android.video.PlayerActivity;

import java.util.ArrayList;

public class VideoExploreActivity extends Activity implements ViewPager.OnPageChangeListener {
	private VideoExploreActivity instance = null;
	private ViewPager mViewPager;
	private ArrayList<Video> mVideos = new ArrayList<Video>();
	private ImageView[] dots;
	private int pageCount = 0;
	/**
	 * Page size used both for the page count and for slicing in getPageList.
	 */
	private int numPerPage = 12;
	private int currentIndex;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.myvideo);
		initView();
	}

	private void initView() {
		showVideoList();
	}

	public void buttonClick(View v) {
		switch (v.getId()) {

		}
	}

	public void showVideoList() {
		ViewPager vp = (ViewPager) findViewById(R.id.vPager);
		ArrayList<View> views = new ArrayList<View>();
		VideoProvider videoProvider = new VideoProvider(instance);
		// The cast assumes getList returns an ArrayList of Video.
		ArrayList<Video> list = (ArrayList<Video>) videoProvider.getList();
		int total = 0, page = 0;
		total = list.size();
		// Rounds the page count up: 25 videos give 25/12 = 2 full pages plus 1 for the remainder,
		// so 3; no videos give 0 pages and an empty pager.
		if (total % numPerPage == 0) {
			pageCount = total / numPerPage;
		} else {
			pageCount = total / numPerPage + 1;
		}
		// Pages are numbered from 1, matching getPageList.
		for (page = 1; page <= pageCount; page++) {
			View view = appGridPage(list, page);
			views.add(view);
		}

		vp.setAdapter(new MyAppViewPagerAdapter(views));

	}

	/**
	 * @Description:creates one indicator dot per page
	 */
	private void initDots() {
		LinearLayout cousorLayout = (LinearLayout) findViewById(R.id.cousorLayout);
		// One dot per page, so this depends on pageCount already set by showVideoList.
		dots = new ImageView[pageCount];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(instance);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.rightMargin = 15;
			dots[i].setImageResource(R.drawable.dot);
			cousorLayout.addView(dots[i], lp);
		}
		currentIndex = 0;
		setCurDot(currentIndex);
	}

	/**
	 * @Description:marks the dot of the given page as current
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Out-of-range positions and the already-current page are ignored, which also keeps dots
		// from being indexed past its end.
		if (positon < 0 || positon > pageCount - 1 || currentIndex == positon) {
			return;
		}
		// The current page's dot is the disabled one; the previously current dot is re-enabled.
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	private View appGridPage(ArrayList<Video> total, int page) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; only the GridView inside it is returned as the page.
		View layout = inflater.inflate(R.layout.myapp_gridlayout, null);
		GridView gridview = (GridView) layout.findViewById(R.id.gridview);
		// A transparent selector hides the grid's default press highlight.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ArrayList<Video> list = getPageList(total, page);
		MyVideoListItemAdapter adapter = new MyVideoListItemAdapter(instance);
		adapter.setList(list);
		gridview.setAdapter(adapter);
		gridview.setOnTouchListener(forbidenScroll());
		gridview.setOnItemClickListener(clickMyvideoItem());
		return gridview;
	}

	/**
	 * @Description:returns the videos shown on the given page
	 * @param total
	 * @param pageNo page number, starting at 1
	 * @return
	 */
	private ArrayList<Video> getPageList(ArrayList<Video> total, int pageNo) {
		ArrayList<Video> list = new ArrayList<Video>();
		int size = total.size() - 1;
		int start = (pageNo - 1) * numPerPage;
		int end = pageNo * numPerPage - 1;
		end = end >= size ? size : end;
		// Bounds are inclusive: with 25 videos, page 3 gives size 24, start 24 and end 35 clamped
		// to 24, so one video; page 1 gives indices 0 to 11.
		for (int i = start; i <= end; i++) {
			list.add(total.get(i));
		}
		return list;
	}

	/**
	 * @Description:consumes move events so the grid itself does not scroll
	 * @return
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only move events are consumed, so the grid cannot scroll while taps still reach
				// the item click listener.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	private void showDialog(String path) {
		// Final copy so the anonymous listener can read the path.
		final String p=path;
		// A new dialog is built on every tap, bound to this video's path.
		mDialog = DialogUtils.initListViewDialog(instance, R.string.file_explore_dialog_title_text, R.array.fileactiontypes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					doUpload(p);
					break;
				case 1:
					doPlay(p);
				default:
					break;
				}
				
			}
		});
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	private void doUpload(String path){
		UploadHelper.fileUpload(instance, path);
	}
	private void doPlay(String path){
		 startActivity(new Intent(instance, PlayerActivity.class).putExtra("url", "file://" +path));
	}
	private AdapterView.OnItemClickListener clickMyvideoItem() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on MyVideoListItemAdapter having stored a ViewHolder as each cell's tag;
				// the video comes from holder.info.
				MyVideoListItemAdapter.ViewHolder holder = (MyVideoListItemAdapter.ViewHolder) view.getTag();
				Video info = holder.info;
				String path = info.getPath();
				showDialog(path);

			}
		};
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		setCurDot(position);
	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		setCurDot(state);
	}

}
