/*
 * Serves pages from a fixed list of fragments given at construction; a null list becomes an empty
 * one, giving zero pages. The list is kept by reference, so changes made to it elsewhere change
 * what the pager sees.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 通讯录页面（好友、学校、班级、群组）的ViewPager适配器
 */
public class ViewPagerFriendAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public ViewPagerFriendAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
