/*
 * Pages one SyllabusFragment per ClassData in a FragmentPagerAdapter, with each page titled by its
 * class name. setmClassInfos must be called before the pager asks for the count, because count,
 * titles and fragments all read that list. instantiateItem records each page's fragment tag at its
 * position in taglist. update then finds the fragment by that tag through the FragmentManager and
 * refreshes it.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.fragment.SyllabusFragment;

import java.util.ArrayList;
import java.util.List;

public class SyllabusAdapter extends FragmentPagerAdapter {

    /**
     * Every fragment built by getItem is appended here. A fragment the superclass finds already
     * attached is not added.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> taglist = new ArrayList<>();
    private List<ClassData> mClassInfos;
    /**
     * Kept so update can look fragments up by tag.
     */
    private FragmentManager fm;

    public SyllabusAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page's fragment is built from the class id of the ClassData at the same position.
        SyllabusFragment fragment = SyllabusFragment.getInstance(mClassInfos.get(position).getClassid());
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mClassInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mClassInfos.get(position).getName();
    }


    public void setmClassInfos(List<ClassData> mClassInfos) {
            this.mClassInfos = mClassInfos;
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // setTaglist can make taglist null, so it is recreated before use.
        if(taglist == null){
            taglist = new ArrayList<>();
        }
        // Tags are stored at their page position, so an index into taglist is a page
        // position. With container id 5 and item id 2 the tag is "android:switcher:5:2".
        while (taglist.size() <= position) {
            taglist.add(null);
        }
        taglist.set(position, makeFragmentName(container.getId(), getItemId(position)));
        return super.instantiateItem(container, position);
    }

    /**
     * The item argument is a page position indexing taglist. Out-of-range values throw, and a tag with no attached
     * fragment does nothing.
     */
    public void update(int item){
        String tag = taglist.get(item);
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
        	((SyllabusFragment)fragment).onRefresh();
        }
    }

    public ArrayList<String> getTaglist() {
        return taglist;
    }

    /**
     * Replaces the tag list; null is allowed, since instantiateItem recreates it.
     */
    public void setTaglist(ArrayList<String> taglist) {
        this.taglist = taglist;
    }

    /**
     * This must produce the same "android:switcher:<view id>:<item id>" tag the superclass gives
     * its fragments, or update would find no fragment.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
