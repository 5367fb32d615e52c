/*
 * Pages a fixed list of ready-made views; each page's key object is the view itself, so
 * isViewFromObject is a plain identity check.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 分页显示的ViewPager适配器，每一页是一个现成的View
 */
public class MyAppViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public MyAppViewPagerAdapter(ArrayList<View> views) {
        this.views = views != null ? views : new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // 同一个View只能有一个父容器
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The detach above is needed because addView throws IllegalStateException for a child that
        // still has a parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the list keeps it, so the same instance is added back when the
        // page returns.
        container.removeView((View) object);
    }
}
