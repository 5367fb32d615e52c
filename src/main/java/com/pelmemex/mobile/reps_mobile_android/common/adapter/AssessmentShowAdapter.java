/*
 * Backs a ViewPager of AssessmentShowFragment pages built from WorkAnswerList items, which arrive
 * through refreshValue. studentName, tag and workId are set at construction, though
 * refreshFragment can change workId. These values are handed to each page at the moment getItem
 * creates it. setWorkDatas later walks the recorded fragments and gives each the same
 * TeacherWorkData list.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherWorkData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkAnswerList;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssessmentShowFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One AssessmentShowFragment page per WorkAnswerList entry. Every fragment made by getItem or
 * restored by the pager is also kept in fragments so later data can be pushed to it.
 */
public class AssessmentShowAdapter extends FragmentPagerAdapter {
    private ArrayList<WorkAnswerList> list = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private HashMap<String, Fragment> map = new HashMap<>();
    private String studentName;
    private int tag;
    private String workId;
    private FragmentManager fm;
    private ArrayList<TeacherWorkData> workDatas;


    /**
     * Constructor used when pages need a workId and tag; workDatas stays null until setWorkDatas
     * is called.
     */
    public AssessmentShowAdapter(FragmentManager fm, String studentName, int tag, String workId) {
        super(fm);
        this.fm = fm;
        this.studentName = studentName;
        this.tag = tag;
        this.workId = workId;
    }

    /**
     * Constructor that starts with teacher work data; tag stays 0 and workId stays null, so pages
     * created later receive those values.
     */
    public AssessmentShowAdapter(FragmentManager fm, ArrayList<TeacherWorkData> workDatas, String studentName) {
        super(fm);
        this.fm = fm;
        this.workDatas = workDatas;
        this.studentName = studentName;
    }

    public ArrayList<TeacherWorkData> getWorkDatas() {
        return workDatas;
    }

    /**
     * Every entry in fragments is cast to AssessmentShowFragment, so a list supplied through
     * setFragments must hold only that type. Fragments created after this call do not receive the
     * data from here.
     */
    public void setWorkDatas(ArrayList<TeacherWorkData> workDatas) {
        this.workDatas = workDatas;
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                ((AssessmentShowFragment) fragment).setTeacherworkData(workDatas);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The second argument is the 1-based page number, so position 0 becomes page 1.
        fragment = AssessmentShowFragment.getInstance(list.get(position), position + 1, studentName, workId, tag);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter calls getItem only when no fragment for this position is already in
        // the FragmentManager. A fragment restored from it is recorded here instead, and the
        // contains check stops getItem's own fragments from being added twice.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment && !fragments.contains(item)) {
            fragments.add((Fragment) item);
        }
        return item;
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Copies into the adapter's own list, with null counting as empty. Under the default
     * getItemPosition, pages that already exist keep their fragments and are not rebuilt with the
     * new items.
     */
    public void refreshValue(ArrayList<WorkAnswerList> datas) {
        ArrayList<WorkAnswerList> list = datas == null ? new ArrayList<>() : datas;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only stores the id; it reaches pages that getItem creates afterwards, not ones already made.
     */
    public void refreshFragment(String workId) {
        this.workId = workId;
    }

    private String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
