/*
 * A ViewPager page-change listener that is also bound to a pager, can select pages and refreshes
 * when the data changes.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.way;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	void setViewPager(ViewPager view);
	void setViewPager(ViewPager view, int initialPosition);
	void setCurrentItem(int item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	void notifyDataSetChanged();

}
