/*
 * Shows four friend lists (friends, school, class, group) as ViewPager pages, with four image tabs
 * above them and a title line that shows the current list's name and head count. The selected
 * index lives in the static ChatFriendsConfig.POSITION_NUM, so it is kept across instances of this
 * activity. Tab clicks and page swipes both write that index and then call setChooseType, which
 * moves the pager, disables the matching tab and rebuilds the title. onCreate builds the views,
 * fragments and adapter. onResume then applies the stored index.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.adapter.ViewPagerFriendAdapter;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatFriendsConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.fragment.ClassFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.GroupFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.NewFriendFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.SchoolFragment;

import java.util.ArrayList;

/**
 * 好友显示主界面
 */
public class ChatAndShowFriendActivity extends BaseDrawerFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Holds this activity so that it can be passed as the click and page-change listener.
	 */
	private ChatAndShowFriendActivity instance;

	private RelativeLayout friendLL, schoolLL, classLL, groupLL;
	private ImageView imgFriend, imgSchool, imgClass, imgGroup;
	private TextView tvShow;
	private ArrayList<ImageView> imgList;
	private ViewPager viewpagerShow;
	/**
	 * Pages in tab order. Position i here must match imgList index i, the indices set in onClick
	 * and entry i of the showfriendtype string array.
	 */
	private ArrayList<Fragment> listfragment = new ArrayList<Fragment>(); // Fragment列表
	private ViewPagerFriendAdapter mAdapter;
	private GridView gridShowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.showfriend);

		initMenu(savedInstanceState);
		showInit();
	}

	private void showInit() {
		friendLL = (RelativeLayout) findViewById(R.id.friend_ll);
		schoolLL = (RelativeLayout) findViewById(R.id.school_ll);
		classLL = (RelativeLayout) findViewById(R.id.class_ll);
		groupLL = (RelativeLayout) findViewById(R.id.group_ll);

		imgClass = (ImageView) findViewById(R.id.img_show_class);
		imgFriend = (ImageView) findViewById(R.id.img_show_friend);
		imgGroup = (ImageView) findViewById(R.id.img_show_group);
		imgSchool = (ImageView) findViewById(R.id.img_show_school);
		tvShow = (TextView) findViewById(R.id.tv_show_listname);
		viewpagerShow = (ViewPager) findViewById(R.id.viewpager_show);
		// The list order friend, school, class, group gives the indices 0 to 3 that setChooseType
		// compares against POSITION_NUM.
		imgList = new ArrayList<ImageView>();
		imgList.add(imgFriend);
		imgList.add(imgSchool);
		imgList.add(imgClass);
		imgList.add(imgGroup);
		for (int i = 0; i < imgList.size(); i++) {
			imgList.get(i).setOnClickListener(instance);
		}

		fragmentData();
		viewpagerSet();
	}

	private void fragmentData() {
		NewFriendFragment newFriendFragment = new NewFriendFragment();
		SchoolFragment schoolFragment = new SchoolFragment();
		ClassFragment classFragment = new ClassFragment();
		GroupFragment groupFragment = new GroupFragment();
		listfragment.add(newFriendFragment);
		listfragment.add(schoolFragment);
		listfragment.add(classFragment);
		listfragment.add(groupFragment);
	}

	private void setChooseType() {
		// When the pager changes page, onPageSelected writes the same index back and runs this
		// method again. On that second pass the page is already current, so the repeat stops.
		viewpagerShow.setCurrentItem(ChatFriendsConfig.POSITION_NUM);
		for (int i = 0; i < imgList.size(); i++) {
			// Only the tab for the current page is disabled. Every other tab is enabled again, so
			// it can be tapped.
			if (i == ChatFriendsConfig.POSITION_NUM) {
				imgList.get(i).setEnabled(false);
			} else {
				imgList.get(i).setEnabled(true);
			}
		}

		if (listfragment != null) {
			// Each page must implement FriendNum, or this cast fails. For example, with
			// POSITION_NUM 2 the title becomes the third showfriendtype entry plus ClassFragment's
			// count, such as "…(12人)".
			tvShow.setText(getResources().getTextArray(R.array.showfriendtype)[ChatFriendsConfig.POSITION_NUM] + "("
					+ setFriendNum((FriendNum)listfragment.get(ChatFriendsConfig.POSITION_NUM)) + "人)");
		}
	}
	
	/**
	 * Lets a page fragment report how many people its list holds, for the title count.
	 */
	public interface FriendNum {
		int getFriendNum();
	}
	
	private int setFriendNum (FriendNum friendNum) {
		return friendNum.getFriendNum();
	}
	
	/**
	 * Lets a page push a new count. The label always uses the current POSITION_NUM, so it names
	 * whichever page is showing, not the page that called.
	 */
	public void setFriendNum(int size) {
		if (listfragment != null) {
			tvShow.setText(getResources().getTextArray(R.array.showfriendtype)[ChatFriendsConfig.POSITION_NUM] + "(" + size + "人)");
		}
	}

	private void viewpagerSet() {
		// The adapter gets the filled list, so fragmentData has to run before this.
		mAdapter = new ViewPagerFriendAdapter(getSupportFragmentManager(), listfragment);
		viewpagerShow.setAdapter(mAdapter);
		viewpagerShow.setOnPageChangeListener(instance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static index outlives this activity, so coming back here restores the last tab that
		// was chosen.
		setChooseType();
	}

	@Override
	public void buttonClick(View v) {
		super.buttonClick(v);
		switch (v.getId()) {
		case R.id.message_tab_btn:
			ActivityHelper.jump(instance, ChatHistoryActivity.class, 1);
			break;
		case R.id.titlebar_right:
			startActivity(new Intent(this, ContactsActivity.class));
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_show_friend:
			// Tapping a tab sets the index for its position in imgList and then applies the
			// change.
			ChatFriendsConfig.POSITION_NUM = 0;
			setChooseType();
			break;
		case R.id.img_show_school:
			ChatFriendsConfig.POSITION_NUM = 1;
			setChooseType();
			break;
		case R.id.img_show_class:
			ChatFriendsConfig.POSITION_NUM = 2;
			setChooseType();
			break;
		case R.id.img_show_group:
			ChatFriendsConfig.POSITION_NUM = 3;
			setChooseType();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The swipe path: the page index becomes the shared selection directly.
		ChatFriendsConfig.POSITION_NUM = position;
		setChooseType();
	}
}
