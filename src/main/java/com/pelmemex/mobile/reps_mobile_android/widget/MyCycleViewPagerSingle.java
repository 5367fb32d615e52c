/*
 * One carousel entry: a drawable resource id, a URL and a click listener. MyCycleViewPager reads
 * only the resource id, which it sets as the page's background.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.view.View;

public class MyCycleViewPagerSingle {
	/**图片的资源ID*/
	private int resouceId;
	/**图片的URL*/
	private String url;
	/**图片的监听事件*/
	private View.OnClickListener listener;

	
	
	/**
	 * Left at 0 when unset; setBackgroundResource(0) then shows no background.
	 */
	public int getResouceId() {
		return resouceId;
	}
	public void setResouceId(int resouceId) {
		this.resouceId = resouceId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public View.OnClickListener getListener() {
		return listener;
	}
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	public MyCycleViewPagerSingle() {
	}
	public MyCycleViewPagerSingle(int resouceId, String url, View.OnClickListener listener) {
		this.resouceId = resouceId;
		this.url = url;
		this.listener = listener;
	}
	
	
	
}
