/*
 * Provides the pages of a swipeable pager for one class, one page per ClassData entry, and each
 * page takes its title from that entry's name. Pages 0, 2 and 4 are built as ShowStudentFragment
 * and every other position as ShowOtherStudentFragment. Every page receives its position as text
 * together with the candler, department name and class id given to the constructor.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.fragment.ShowOtherStudentFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.ShowStudentFragment;

import java.util.ArrayList;
import java.util.List;

public class DoorGuardStudentAdapter extends FragmentPagerAdapter {

    /**
     * Every fragment that getItem builds is appended here, including ones built again for the same
     * position.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private ArrayList<ClassData> list;

    private String candler;

    private String deptName;

    private String classId;

    public DoorGuardStudentAdapter(FragmentManager fm, ArrayList<ClassData> list, String candler, String deptName, String classId) {
        super(fm);
        this.list = list;
        this.candler = candler;
        this.deptName = deptName;
        this.classId = classId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Position alone decides the fragment class; for example position 3 gives
        // ShowOtherStudentFragment with "3" as its first argument.
        if (position == 0 || position == 2 || position == 4) {
            fragment = ShowStudentFragment.newInstance(position + "", candler, deptName, classId);
        } else {
            fragment = ShowOtherStudentFragment.newInstance(position + "", candler, deptName, classId);
        }

        fragments.add(fragment);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }

    /**
     * Does not call the superclass, so pages scrolled off screen are not removed from the fragment
     * manager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }
}
