/*
 * Pages one ClassNoticeListFragement per ClassData entry, each titled with the class name. It
 * keeps the fragments it creates or restores in fragments. It also records the
 * FragmentPagerAdapter tag of each instantiated page in taglist, so update can find a page's
 * fragment in the FragmentManager and call onRefresh. setmClassInfos must be called before the
 * pager asks for a count, since getCount and getItem read that list.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.fragment.ClassNoticeListFragement;

import java.util.ArrayList;
import java.util.List;

public class ClassNoticePageAdapter extends FragmentPagerAdapter{

	/**
	 * Gets every fragment getItem creates, and every fragment the pager restores under its page
	 * tag (added in instantiateItem).
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private List<ClassData> mClassInfos;
	private ArrayList<String> taglist = new ArrayList<String>();
	/**
	 * Kept so update can look fragments up by tag.
	 */
	private FragmentManager fm;
	
	public ClassNoticePageAdapter(FragmentManager fm) {
		super(fm);
		this.fm=fm;
	}

	@Override
	public Fragment getItem(int position) {
		ClassNoticeListFragement fragment = ClassNoticeListFragement.newInstance(mClassInfos.get(position));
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
		if (taglist == null) {
			taglist = new ArrayList<String>();
		}
		// 记录FragmentPagerAdapter为该页生成的tag
		taglist.add(makeFragmentName(container.getId(), getItemId(position)));
		Object item = super.instantiateItem(container, position);
		// When the pager restores a fragment instead of calling getItem, this adds it. The
		// contains check skips a fragment getItem has just added.
		if (item instanceof Fragment && !fragments.contains(item)) {
			fragments.add((Fragment) item);
		}
		return item;
	}
	

	public void update (int item){
		// Reads the tag at index item of taglist. If the manager holds no fragment with that tag,
		// the result is null and nothing is refreshed.
		Fragment fragment = fm.findFragmentByTag(taglist.get(item));
        if (fragment != null) {
        	((ClassNoticeListFragement)fragment).onRefresh();
        }
	}
	public ArrayList<String> getTaglist() {
		return taglist;
	}

	public void setTaglist(ArrayList<String> taglist) {
		this.taglist = taglist;
	}

	private static String makeFragmentName(int viewId, long id) {
		// For example, container id 100 and page 2 give android:switcher:100:2.
		return "android:switcher:"+viewId+":"+id;
	}
}
