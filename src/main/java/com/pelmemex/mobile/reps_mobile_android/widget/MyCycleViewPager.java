/*
 * Auto-advancing image carousel. The constructor copies the interval and item list out of a
 * MyCycleViewPagerInfo and, for a non-empty list, initView adds a ViewPager over a padded page
 * list plus a row of dots. A background thread runs run, posting a tick every changeInterval
 * milliseconds to pageHandler, which moves the pager on the thread that built this view. Pager
 * touches and stopSwitchImage/startSwitchImage set the shared volatile isContinue flag that gates
 * those ticks, and onPageSelected snaps padding pages onto real ones and moves the dot highlight.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmemex.mobile.reps_mobile_android.R;

import java.util.ArrayList;

/***
 * 
 * 无限循环本地图片播放器
 * 
 */

public class MyCycleViewPager extends LinearLayout implements Runnable {

	/**
	 * 显示轮播的ViewPager
	 */
	private ViewPager viewPager;
	/** 小圆点的图片 */
	private ImageView[] dots;
	/** 小圆点的容器 */
	private LinearLayout viewDots;
	/**图片的个数*/
	private int numOfItems = 0;
	/**位置*/
	private int position = 1;
	/**当前小圆点的位置*/
	private int currentIndex = 0;
	/** 是否要进行轮播 */
	private volatile boolean isContinue = true;
	/**图片的高度*/
	private int pheight = 150;
	/** 小圆点容器的高度 */
	private float dotsViewHeight = 45;
	
	/**轮播的图片信息*/
	private ArrayList<MyCycleViewPagerSingle> viewinfos;
	/**图片切换的时间*/
	private long changeInterval;
	/**图片容器的宽度*/
	private int pwidth;
	/**
	 * Only read in the constructor, which copies its interval and item list into changeInterval
	 * and viewinfos.
	 */
	private MyCycleViewPagerInfo minfo;

	

	public MyCycleViewPager(Context context,MyCycleViewPagerInfo info,int width,int height) {
		super(context);
		this.minfo=info;
		// Any exception here, such as a null item list, is printed and leaves the layout without
		// children; an empty list skips initView the same way.
		try {
			changeInterval=info.getInterval();
			viewinfos=info.getInfos();
			numOfItems = viewinfos.size();
			pwidth=width;
			pheight=height;
			if (numOfItems > 0) {
				initView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 
	 * 初始化组件
	 * 
	 */
	private void initView() {

		// 实例化组件
		viewPager = new ViewPager(getContext());
		viewDots = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, pheight);
		

		viewPager.setAdapter(new MyViewPagerAdapter());
		// The pager must be added before the dot row: onLayout finds them as child 0 and child 1.
		addView(viewPager, lp);

		// One slot larger than the item count: dots[0] is never added to the row, so dot indices
		// line up with real adapter pages 1..n, e.g. n=3 uses dots[1]..dots[3].
		dots = new ImageView[numOfItems + 1];

		// 根据图片的数量来实例化小点的数量
		dots[0] = new ImageView(getContext());
		for (int i = 1; i <= numOfItems; i++) {
			dots[i] = new ImageView(getContext());
			LayoutParams dotslp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dotslp.gravity = Gravity.CENTER_HORIZONTAL;
			dotslp.rightMargin = 10;
			dots[i].setImageResource(R.drawable.dot);
			viewDots.addView(dots[i], dotslp);
		}
		
		// 设置小圆点居中显示
		viewDots.setGravity(Gravity.CENTER_HORIZONTAL);

		// 锁定第一个为选中的
		currentIndex = position;
		// Marks dot 1 as selected because position starts at 1, the first real image in the padded
		// list.
		dots[position].setEnabled(false);

		addView(viewDots, lp);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {

				position = index;

				// For n=3 the padded pages are 0..4: selecting 0 jumps without animation to 3, and
				// selecting 4 jumps to 1, so the user stays on the same image.
				if (position < 1) {
					position = numOfItems;
					viewPager.setCurrentItem(position, false);
				} else if (position > numOfItems) {
					viewPager.setCurrentItem(1, false);
					position = 1;
				}

				// 在这里是可以获取到当前滑动的页面位置的
				switchToDot(position);
				switchToDot(index);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});

		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works while
				// the flag only pauses automatic ticks; up and any other action, such as cancel,
				// resume them.
				return false;
			}
		});

		// The worker thread only posts ticks. pageHandler was created on the constructing
		// thread, so setCurrentItem runs there.
		new Thread(this).start();
	}

	/**
	 * 切换点的效果
	 * 
	 * @param positon
	 */
	private void switchToDot(int positon) {
		// Only real pages 1..n that differ from the current one change anything; e.g. currentIndex
		// 1 and positon 2 disable dots[2], re-enable dots[1] and store 2.
		if (positon >= 1 && positon <= numOfItems && currentIndex != positon) {
			dots[positon].setEnabled(false);
			dots[currentIndex].setEnabled(true);
			currentIndex = positon;
		}
	}

	/**
	 * 
	 * 自带的组件布局位置从上到下1,2
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = this.getChildAt(0);
		if (child == null) {
			return;
		}
		// 让ViewPager填充满整个空间
		child.layout(0, 0, getWidth(), getHeight());

		if (changed) {
			child = this.getChildAt(1);
			// The dot row is re-measured and placed only when the bounds change, across the bottom
			// dotsViewHeight pixels; with a height of 150 it spans 105 to 150.
			child.measure(r - l, (int) dotsViewHeight);
			child.layout(0, getHeight() - (int) dotsViewHeight, getWidth(),
					getHeight());
		}
	}

	/**
	 * 
	 * 由Handler来控制每隔changeInterval毫秒变换一个页面位置
	 */
	@Override
	public void run() {
		// While isContinue is false the loop only waits, so switching goes on once the flag is
		// set again.
		while (true) {
			if (isContinue) {
				// handleMessage does not read the message's what value; each message means one
				// step. The loop has no exit, so stopping only pauses the posts.
				pageHandler.sendEmptyMessage(0);
			}
			try {
				Thread.sleep(changeInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止轮播
	 */
	public void stopSwitchImage() {
		isContinue = false;
		// Also drops ticks already queued, so no page switch happens after the call.
		pageHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 开始轮播
	 */
	public void startSwitchImage() {
		isContinue = true;
	}

	/**
	 * 
	 * @class MyViewPagerAdapter
	 * @description ViewPager的Adapter类
	 * 
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;

		/**
		 * mlist 实现循环的view
		 */
		private ArrayList<MyCycleViewPagerSingle> mlist = new ArrayList<MyCycleViewPagerSingle>();

		/**
		 * 创建适配器的时候 在原有图片的头部添加最后一张，尾部添加第一张
		 */
		public MyViewPagerAdapter() {
			// Padding happens for every non-empty list. With exactly one, mlist is [a,a,a].
			// For [a,b,c], mlist is [c,a,b,c,a].
			int num = viewinfos.size();
			if (num > 0) {
				int last = num - 1;
				try {
					mlist.add(viewinfos.get(last));
					for (int i = 0; i < num; i++) {
						MyCycleViewPagerSingle info = viewinfos.get(i);
						mlist.add(info);
					}
					mlist.add(viewinfos.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		
		@Override
		public int getCount() {
			return mlist.size();
		}

		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object for a page is its ImageView, which destroyItem removes from the
			// pager.
			return view == object;
		}

		
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView view = null;
			try {
				
				MyCycleViewPagerSingle itemInfo = mlist.get(position);
				view = new ImageView(getContext());
				view.setClickable(true);
	
				view.setBackgroundResource(itemInfo.getResouceId());
				view.setScaleType(scaleType);
				ViewPager viewPager = ((ViewPager) container);
				viewPager.addView(view);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) (object));
		}
	}

	/**
	 * 
	 * 处理轮播的Handler
	 */
	Handler pageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The page index is kept on this thread, and the switch is animated. It wraps modulo
			// n. With n=3 the pages shown are 1,2,0,1,…, and page 0 is redirected to 3 by
			// onPageSelected.
			viewPager.setCurrentItem(position);
			position = (position + 1) % numOfItems;
			super.handleMessage(msg);
		}
	};

}
