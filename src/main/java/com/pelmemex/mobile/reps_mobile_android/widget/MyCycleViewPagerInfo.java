/*
 * Holds the settings MyCycleViewPager reads once in its constructor: the switch interval in
 * milliseconds passed to Thread.sleep, and the list of image items.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import java.util.ArrayList;

/**
 * 自定义循环播放图片的信息
 *
 */
public class MyCycleViewPagerInfo {
	
	/**循环播放的时间间隔*/
	private long interval;
	/**循环的view*/
	private ArrayList<MyCycleViewPagerSingle> infos;
	
	
	public long getInterval() {
		return interval;
	}
	public void setInterval(long interval) {
		this.interval = interval;
	}
	/**
	 * The carousel reads this list in its constructor; it must be non-null and non-empty for any
	 * pages to appear.
	 */
	public ArrayList<MyCycleViewPagerSingle> getInfos() {
		return infos;
	}
	public void setInfos(ArrayList<MyCycleViewPagerSingle> infos) {
		this.infos = infos;
	}
	public MyCycleViewPagerInfo() {
	}
	public MyCycleViewPagerInfo(long interval, ArrayList<MyCycleViewPagerSingle> infos) {
		this.interval = interval;
		this.infos = infos;
	}
	
	
	
	
	
}
