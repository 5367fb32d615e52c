/*
 * Pages a caller-supplied list of fragments in a ViewPager, replacing the whole set through
 * refreshValue. getItemPosition reports every page as gone, so each notifyDataSetChanged makes the
 * pager drop and re-request all pages. The new list is therefore shown even where old and new
 * fragments sit at the same positions. After an add, control passes back to the owning
 * HomeWorkArrangementActivity through setCurrent.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkArrangementActivity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;

import java.util.ArrayList;

public class ArrangementWorkAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> listviews = new ArrayList<>();
    public boolean isAdd = false;
    private boolean isDelete;
    private FragmentManager fm;
    private HomeWorkArrangementActivity instance;
    private int size;

    public ArrangementWorkAdapter(FragmentManager fm, HomeWorkArrangementActivity instance) {
        super(fm);
        this.fm = fm;
        this.instance = instance;
    }

    @Override
    public Fragment getItem(int position) {
        return listviews.get(position);
    }

    @Override
    public int getCount() {
        return listviews == null ? 0 : listviews.size();
    }


    public void addView(ArrayList<Fragment> list) {
        notifyDataSetChanged();
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public int getList() {
        return listviews != null ? listviews.size() : 0;
    }

    /**
     * Copies the given fragments into listviews, treating null as empty, so the adapter never
     * holds the caller's list. Tag 1 marks an add and tag 2 a delete; any other value only
     * refreshes.
     */
    public void refreshValue(ArrayList<Fragment> lists, int tag) {
        ArrayList<Fragment> list = lists == null ? new ArrayList<>() : lists;
        listviews.clear();
        listviews.addAll(list);
        if (tag == 1) {
            isAdd = true;
        } else if (tag == 2) {
            isDelete = true;
        }
        notifyDataSetChanged();
        // setCurrent runs after notifyDataSetChanged, so the activity acts on a pager that already
        // knows the new page count.
        if (tag == 1) {
            instance.setCurrent();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        LogUtils.getInstance().logI("TAG", "getItemPosition___________");
        // POSITION_NONE makes the pager destroy and recreate every page on each data change
        // instead of keeping the existing ones.
        return POSITION_NONE;
    }


}
