/*
 * Pages one AssignmentStudentListFragment per TeacherWorkData class entry in a tabbed ViewPager,
 * titling each tab with that entry's class name. Every fragment created by getItem, or returned
 * from the FragmentManager by instantiateItem, is recorded in fragments, which callers read
 * through getFragments. The list passed to the constructor is the one the adapter reads, and
 * replaceAll rewrites it in place.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherWorkData;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssignmentStudentListFragment;

import java.util.ArrayList;

public class AssignmentListAdapter extends FragmentPagerAdapter {

    private ArrayList<TeacherWorkData> list;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int number;
    private FragmentManager fm;
    private String need;

    public AssignmentListAdapter(FragmentManager fm, ArrayList<TeacherWorkData> list, int number) {
        super(fm);
        this.fm = fm;
        this.list = list;
        this.number = number;
    }

    /**
     * need is handed unchanged to every page; the three-argument constructor leaves it null.
     */
    public AssignmentListAdapter(FragmentManager fm, ArrayList<TeacherWorkData> list, int number, String need) {
        super(fm);
        this.fm = fm;
        this.list = list;
        this.number = number;
        this.need = need;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // FragmentPagerAdapter calls this only for positions that have no fragment already in the
        // FragmentManager.
        fragment = AssignmentStudentListFragment.newInstance(list.get(position), need);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore, the super call returns the existing fragment without calling getItem,
        // so it is recorded here; contains prevents a duplicate entry.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment && !fragments.contains(item)) {
            fragments.add((Fragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getClassName();
    }

    /**
     * Clears and refills the constructor's list object, so a caller holding that list sees the
     * change too. Pages already created keep their fragments because getItemPosition is not
     * overridden.
     */
    public void replaceAll(ArrayList<TeacherWorkData> lists) {
        list.clear();
        list.addAll(lists);

        notifyDataSetChanged();
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }
}
