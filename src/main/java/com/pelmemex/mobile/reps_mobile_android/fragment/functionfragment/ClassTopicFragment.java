/*
 * Hosts a two-tab topic pager ("全部" and "我的") with a sliding tab strip, a title bar with a filter
 * popup, and two buttons that both open the add-topic screen. The pages are held by a
 * TopicPageAdapter on the child fragment manager. Each public refresh method passes its call to
 * every page that is a TopicFragment. onResume reloads all pages once whenever the shared
 * AppConfig.TOPIC_ARRANGEMENT_SUCCESS flag is set. Every refresh method needs pageAdapter, which
 * bindData creates during onActivityCreated.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AddGroupTopictActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicPageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.AppConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.TopicFragment;
import com.pelmemex.mobile.reps_mobile_android.widget.SelectListPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.TopicNewMessagePopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassTopicFragment extends FunctionBaseFragment implements
		View.OnClickListener {

	private ViewPager vpTopic;
	private CustomBaseActivity instance;
	private PagerSlidingTabStrip mTitleIndicator;
	private TopicPageAdapter pageAdapter;
	private RelativeLayout classButton;
	private RelativeLayout relativeTitle;
	private Button classRight;
	private TopicNewMessagePopupWindow messagePopupWindow;
	/**
	 * Screen height in pixels, read in initView. The new-message popup is placed at a third of it:
	 * 1920 gives 640.
	 */
	private int height;
	private TitleBar titleBarView;
	
	private String TAG="ClassTopicFragment";
	private TitleBar titlebar;
	/**
	 * Uses the same log key as ChatMessageFragment, so both fragments' lifecycle logs group
	 * together.
	 */
	private String LOGKEY="ChatMessageFragmentLogUtils";
	/**
	 * Created on first use in showPopWindow and reused after that, so a second call can tell
	 * whether it is already showing.
	 */
	private SelectListPopupWindow selectlistpopup;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.getInstance().logI(LOGKEY,
				TAG + "----onCreate----");
	}

	@Override
	public int getLayoutId() {
		return R.layout.classtopic2;
	}

	@Override  
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		instance = (CustomBaseActivity) getActivity();
		initView();
		super.onActivityCreated(savedInstanceState);
	}

	private void intentData() {
	}
	/**
	 * Tab titles passed to the page adapter; the two entries give two pages.
	 */
	public final String[]  mGroups={"全部","我的"};
	private void initView() { 
		
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Stored before the views are bound, so the popup position is known before any popup can
		// open.
		height = metric.heightPixels;

		titlebar = (TitleBar) view.findViewById(R.id.titlebar);
		titlebar.setTitleDrawableRight(false);
		relativeTitle = (RelativeLayout) view.findViewById(R.id.title_relative);

		classButton = (RelativeLayout) view
				.findViewById(R.id.relayout_class_button);
		classRight = (Button) view.findViewById(R.id.titlebar_class_right);
		classButton.setOnClickListener(this);
		classRight.setOnClickListener(this);
		mTitleIndicator = (PagerSlidingTabStrip) view
				.findViewById(R.id.title_page_indicator);
		vpTopic = (ViewPager) view.findViewById(R.id.vp_topic);
		bindData();
		// Bound after bindData because the tab strip reads its titles from the pager's adapter,
		// which must already be set.
		mTitleIndicator.setViewPager(vpTopic);
		
		titlebar.setTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void showMessagePopupWindow(){
		// The 100 ms delay posted on classButton lets the anchor be laid out before the popup is
		// placed against it.
		classButton.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(messagePopupWindow==null){
					messagePopupWindow = new TopicNewMessagePopupWindow(getActivity());
				}
				messagePopupWindow.showPopupWindow(classButton,height/3);
			}
		},100);
	}
	

	/**
	 * Toggles: a tap while showing only dismisses, otherwise the five options are set again and
	 * the popup opens under the given view. It is built with an empty list, and setList fills it
	 * before each show.
	 */
	private void showPopWindow(View view) {
		
		if (selectlistpopup == null)
			selectlistpopup = new SelectListPopupWindow(getActivity(),
					new ArrayList<String>(), titlebar);
		if (selectlistpopup.isShowing()) {
			selectlistpopup.dismissPopup();
		} else {
			ArrayList<String> liststr = new ArrayList<String>();
			liststr.add("全部");
			liststr.add("好友");
			liststr.add("我的学校");
			liststr.add("我的班级");
			liststr.add("我的");
			selectlistpopup.setList(liststr);
			selectlistpopup.showPopup(view);
		}
	}
	
	public void refreshFragmentData(TopicInfo topicInfo2) {
		// Stops for values Tools.isEmpty rejects, so the pages never receive them.
		if (Tools.isEmpty(topicInfo2))
			return;
		List<Fragment> fragmengList = pageAdapter.getFragments();
		for (Fragment fragment : fragmengList) {
			if (fragment instanceof TopicFragment) {
				((TopicFragment) fragment).onRefreshData(topicInfo2);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//刷新整个页面
		if(AppConfig.TOPIC_ARRANGEMENT_SUCCESS){
			// The flag is cleared before the reload, so one setting of the flag causes exactly one
			// reload.
			AppConfig.TOPIC_ARRANGEMENT_SUCCESS = false;
			refreshValue();
		}
	}

	public void refreshValue() {

		// Fans the reload out to every TopicFragment page.
		List<Fragment> fragmengList = pageAdapter.getFragments();
		for (Fragment fragment : fragmengList) {
			if (fragment instanceof TopicFragment) {
				((TopicFragment) fragment).refreshValue();
			}
		}

	}
	/**
	 * 点击后刷新界面的方法
	 */
	public void refreshClickValue() {

		// Same fan-out as refreshValue, calling each page's click-refresh method.
		List<Fragment> fragmengList = pageAdapter.getFragments();
		for (Fragment fragment : fragmengList) {
			if (fragment instanceof TopicFragment) {
				((TopicFragment) fragment).refreshClickValue();
			}
		}

	}
	public void refreshFragmentnewTopic(TopicInfo topicInfo2){
		// Same guard and fan-out as refreshFragmentData, passing the new topic to each page.
		if (Tools.isEmpty(topicInfo2))
			return;
		List<Fragment> fragmentList = pageAdapter.getFragments();
		for (Fragment fragment : fragmentList) {
			if (fragment instanceof TopicFragment) {
				((TopicFragment) fragment).onRefreshnewTopic(topicInfo2);
			}
		}
		
	}

	private void bindData() {
		// The child fragment manager keeps the pages nested in this fragment's lifecycle.
		pageAdapter=new TopicPageAdapter(getChildFragmentManager(),1);
		pageAdapter.setGroupList(mGroups);
		vpTopic.setAdapter(pageAdapter);
		
	}

	@Override
	public void onClick(View v) {
		// Both controls start AddGroupTopictActivity with request code 1.
		switch (v.getId()) {
		case R.id.relayout_class_button:
			
			ActivityHelper.jumpActivity(instance, AddGroupTopictActivity.class ,1);
			break;
		case R.id.titlebar_class_right:
			ActivityHelper.jumpActivity(instance, AddGroupTopictActivity.class ,1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 清空子FragmentManager，避免再次附加时沿用已销毁的实例
		try {
			// The field is looked up by name on the support Fragment class. If it is missing or
			// cannot be set, a RuntimeException is thrown and destroying the view fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

}
