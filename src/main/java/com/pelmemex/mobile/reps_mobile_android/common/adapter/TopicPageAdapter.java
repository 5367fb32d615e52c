/*
 * Serves one of three kinds of fragment pages, chosen by the flag passed at construction. Each
 * page fragment is created with its page position. The page count and titles come from the array
 * given to setGroupList, which must be set before the pager asks for the count. getFragments
 * exposes the fragments built or restored so far.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.fragment.NewsFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.TopicFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.UploadRankFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicPageAdapter extends FragmentPagerAdapter {

    private String[] mGroups;

    /**
     * Flag values choosing which fragment class getItem builds for every page.
     */
    public static final int TOPIC_FRAGMENT = 1;

    public static final int UPLOAD_RANK_FRAGMENT = 2;

    public static final int NEWS_FRAGMENT = 3;

    private int flag;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public TopicPageAdapter(FragmentManager fm, int flag) {
        super(fm);
        this.flag = flag;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A flag other than the three constants leaves fragment null, and that null is both
        // recorded and returned.
        switch (flag) {
            case TOPIC_FRAGMENT:
                fragment = TopicFragment.newInstance(position);
                break;
            case UPLOAD_RANK_FRAGMENT:
                fragment = UploadRankFragment.newInstance(position);
                break;
            case NEWS_FRAGMENT:
                fragment = NewsFragment.newInstance(position);
                break;
            default:
                break;
        }
        // Created fragments are recorded here and restored ones in instantiateItem; getFragments
        // returns both.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The superclass returns the same instance that getItem produced, so the contains check
        // keeps a created fragment from being listed twice.
        if (item instanceof Fragment && !fragments.contains(item)) {
            fragments.add((Fragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        // The page count is the length of the group array, one page per title.
        return mGroups.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mGroups[position];
    }

    public void setGroupList(String mGroups[]) {
        this.mGroups = mGroups;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
