/*
 * Pager adapter for the app grid pages, adding nothing to its parent class; the given views go
 * straight to the superclass constructor.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.moremenu;

import android.view.View;

import com.pelmemex.mobile.reps_mobile_android.common.adapter.MyAppViewPagerAdapter;

import java.util.ArrayList;

/**
 * "更多"弹窗里应用宫格的分页适配器，每页是一个现成的视图。
 */
public class MoreAppViewPagerAdapter extends MyAppViewPagerAdapter {

    public MoreAppViewPagerAdapter(ArrayList<View> views) {
        super(views);
    }
}
