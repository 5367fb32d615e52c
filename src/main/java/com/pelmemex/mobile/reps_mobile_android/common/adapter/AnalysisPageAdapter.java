/*
 * Supplies one AnalysisFragment per tab to a ViewPager. Each page takes its URL from urls, and its
 * title and the page count from mGroups, at the same index.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmemex.mobile.reps_mobile_android.fragment.AnalysisFragment;

public class AnalysisPageAdapter extends FragmentPagerAdapter {

    private String urls[];
    private String[] mGroups;

    public AnalysisPageAdapter(FragmentManager fm, String[] urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        AnalysisFragment fragment = AnalysisFragment.newInstance(urls[position]);
        return fragment;
    }

    @Override
    public int getCount() {
        // mGroups is null until setGroupList runs, so setGroupList must be called before the pager
        // asks for the count; urls needs at least as many entries as mGroups.
        return mGroups.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mGroups[position];
    }

    public void setGroupList(String[] mGroups) {
        this.mGroups = mGroups;
    }

}
