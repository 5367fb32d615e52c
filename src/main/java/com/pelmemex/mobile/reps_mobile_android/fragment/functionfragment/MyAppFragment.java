package com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassNoticeActivity2;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.NewsActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SchoolNoticeActivity2;
import com.pelmemex.mobile.reps_mobile_android.activity.SyllabusActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.MyApplicationInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.UnreadInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeUnreadResult;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.MyAppListItemAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.MyCycleViewPager;
import com.pelmemex.mobile.reps_mobile_android.widget.MyCycleViewPagerInfo;
import com.pelmemex.mobile.reps_mobile_android.widget.MyCycleViewPagerSingle;

import java.util.ArrayList;
import java.util.List;

public class MyAppFragment extends FunctionBaseFragment {
	private String TAG = "MyAppFragment";
	private CustomBaseActivity instance;
	private ArrayList<MyApplicationInfo> mList = new ArrayList<MyApplicationInfo>();
	private TextView tvTitle, school, schoolClass;
	private GridView mGridView;
	private MyAppListItemAdapter mAdapter;
	/* 轮播 */
	private MyCycleViewPager viewPager;
	private List<ChildInfo> childList;
	/* 弹窗 */
	private Dialog dialog;
	/* 消息 */
	private UnreadInfo mUnreadInfo;
	private String LogKey = "MyAppFragmentLogUtils";

	/**
	 * 获取我的应用父类被创建的实例
	 * 
	 * @return
	 */
	public static MyAppFragment newInstance() {
		MyAppFragment myAppFragment = new MyAppFragment();
		return myAppFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.getInstance().logI(LogKey, TAG + "--------onCreate-----");
	}

	@Override
	public int getLayoutId() {
		return R.layout.myapp_with_grid;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		instance = (CustomBaseActivity) this.getActivity();
		addBanner();
		initView();
		initGrid();
		initSign();
		super.onActivityCreated(savedInstanceState);
	}

	private void initSign() {
		switch (VersionConfig.rrTserverType) {
		case RRT_SERVER_WXZS:
			break;
		default:
			initSignIn();
			break;
		}
	}

	private void addBanner() {
		float height = getResources().getDimension(R.dimen.myapp_banner_heights);
		int width = ActivityHelper.getMetricsWidth(instance);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.myapp_banner);
		MyCycleViewPagerInfo info = new MyCycleViewPagerInfo();
		info.setInterval(1000);
		ArrayList<MyCycleViewPagerSingle> list = new ArrayList<MyCycleViewPagerSingle>();
		list.add(new MyCycleViewPagerSingle(R.mipmap.ban, null, bannerClickListener));
		list.add(new MyCycleViewPagerSingle(R.mipmap.banner_two, null, bannerClickListener));
		info.setInfos(list);
		viewPager = new MyCycleViewPager(instance, info, width, (int) height);
		ll.addView(viewPager, lp);
	}

	private void initView() {
		school = (TextView) view.findViewById(R.id.title_school);
		schoolClass = (TextView) view.findViewById(R.id.title_class);
		tvTitle = (TextView) view.findViewById(R.id.title);
		organizeName();
	}

	public void organizeName() {
		String orgnizeName = ConfigUtils.getString(instance.getApplicationContext(), "organizeName");
		if (orgnizeName != null) {
			tvTitle.setText(orgnizeName);
		}
	}

	/**
	 * 加载Grid
	 */
	private void initGrid() {
		mGridView = (GridView) view.findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new MyAppListItemAdapter(instance);
		mList = getAppInfos();
		mAdapter.setList(mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(clickMyappItem());
	}

	public void refreshView() {
		if (mAdapter != null) {
			mList = getAppInfos();
			mAdapter.replaceAll(mList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		switch (VersionConfig.rrTserverType) {
		case RRT_SERVER_WXZS:
			break;
		default:
			refreshSignView();
			break;
		}
	}

	/**
	 * 生成应用列表，并按身份移除不可用的应用
	 */
	private ArrayList<MyApplicationInfo> getAppInfos() {
		ArrayList<MyApplicationInfo> list = new ArrayList<MyApplicationInfo>();
		int icons[] = { R.mipmap.apptb01, R.mipmap.edu_notice, R.mipmap.school_notice, R.mipmap.class_notice, R.mipmap.syllabus };
		String[] names = getResources().getStringArray(R.array.myappnames);
		for (int i = 0; i < names.length; i++) {
			int num = 0;
			// 教育局
			if (i == 1) {
				num = ConfigUtils.getInt(instance.getApplicationContext(), "notice_edu_unread", 0);
			}
			// 学校
			if (i == 2) {
				num = ConfigUtils.getInt(instance.getApplicationContext(), "notice_school_unread", 0);
			}
			// 班级
			if (i == 3) {
				num = ConfigUtils.getInt(instance.getApplicationContext(), "notice_classes_unread", 0);
			}
			list.add(new MyApplicationInfo(icons[i], "", names[i], "0", null, num));
		}
		/* 身份区分 */
		String identity = ConfigUtils.getUserString(instance, "identity", "20");
		String workrote = ConfigUtils.getString(instance.getApplicationContext(), "workrole");
		switch (Integer.parseInt(identity)) {
		case 10:
			if (workrote.equals("31")) {
				list.remove(4);
				list.remove(3);
			} else {
				list.remove(4);
				list.remove(3);
				list.remove(2);
			}
			break;
		case 20:
			/* 班级id */
			String classIds = ConfigUtils.getString(getActivity().getApplicationContext(), "school_class_id");
			if (IdentityConfig.getIdentity() == 3 && Tools.isEmpty(classIds)) {
				// 移除班级通知及课表
				list.remove(4);
				list.remove(3);
			}
			break;
		case 40:
			/* 学生课表 */
			if (list.size() == 5) {
				list.remove(4);
				list.add(new MyApplicationInfo(icons[4], "", "孩子的课表", "0", null, 0));
			}
			break;
		}
		return list;
	}

	/**
	 * MyApp点击事件
	 */
	private AdapterView.OnItemClickListener clickMyappItem() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedName = mList.get(position).getTitle();
				if (selectedName.equals("校园资讯")) {
					ActivityHelper.jumpToActivity((CustomBaseActivity) instance, NewsActivity.class, 1);
				} else if (selectedName.equals("工作动态") || selectedName.equals("办事指南")) {
				} else if (selectedName.equals("教育局通知")) {
					if (Tools.isEmpty(ConfigUtils.getString(instance.getApplicationContext(), "organizeId"))) {
						instance.showLog(R.string.eduinfo_notice_toast);
					} else {
						ActivityHelper.jumpForResult(instance, EduNoticeActivity.class, 403,
								1);
					}
				} else if (selectedName.equals("学校通知")) {
					String identity = ConfigUtils
							.getUserString(instance.getApplicationContext(), "identity");
					if (!Tools.isEmpty(identity)) {
						switch (Integer.parseInt(identity)) {
						case 40:
							if (!Tools.isEmpty(ConfigUtils.getString(instance.getApplicationContext(), "organizeId"))) {
								// 家长进来
								ActivityHelper.jumpForResult(instance, SchoolNoticeActivity2.class, 404, 1);

							} else {
								instance.showLog(R.string.schoolinfo_notice_toast);
							}
							break;
						default:
							if(!Tools.isEmpty(ConfigUtils.getString(instance.getApplicationContext(), "school_id"))){
							ActivityHelper.jumpForResult(instance, SchoolNoticeActivity2.class, 404, 1);
							}else{
								instance.showLog(R.string.schoolinfo_notice_toast);
							}
							break;
						}
					}
				} else if (selectedName.equals("班级通知")) {
					String identity = ConfigUtils
							.getUserString(instance.getApplicationContext(), "identity");
					if (!Tools.isEmpty(identity)) {

						switch (Integer.parseInt(identity)) {
						case 40:
							// 家长进来
							if (SystemApplication.getInstance().getChildList() != null
									&& SystemApplication.getInstance().getChildList().size() > 0) {

								ActivityHelper.jumpForResult(instance, ClassNoticeActivity2.class, 405, 1);

							} else {
								dialog();
							}
							break;
						default:
							ActivityHelper.jumpForResult(instance, ClassNoticeActivity2.class, 405, 1);
							break;
						}
					}
				} else if (selectedName.equals("我的课表")) {
					ActivityHelper.jumpToActivity((CustomBaseActivity) instance, SyllabusActivity.class, 1);
				} else if (selectedName.equals("孩子的课表")) {
					ActivityHelper.jumpToActivity((CustomBaseActivity) instance, SyllabusActivity.class, 1);
				}
			}
		};
	}

	private void dialog() {
		DialogEntity entity = new DialogEntity();
		entity.setTitle(getResources().getString(
				R.string.tip));
		entity.setContent(getResources().getString(
				R.string.no_bindchild_info));
		entity.setConfirmCallback(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = DialogUtils.initTipsDialog(instance, entity);
		dialog.show();
	}

	/**
	 * 实现类，响应按钮点击事件
	 */
	public View.OnClickListener bannerClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	};

	/**
	 * 禁用滑动冲突
	 * 
	 * @return
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		};
	}

	private void noticeUnreadNumber() {
		// 发送请求
		RequestParams params = new RequestParams();
		String orgainzeid = ConfigUtils.getString(getActivity().getApplicationContext(), "organizeId");
		String classIds = ConfigUtils.getString(getActivity().getApplicationContext(), "school_class_id");
		String workrole = ConfigUtils.getString(getActivity().getApplicationContext(), "workrole");
		String schoolId = ConfigUtils.getString(getActivity().getApplicationContext(), "school_id");
		String token = ConfigUtils.getString(getActivity().getApplicationContext(), "access_token");
		String identity = ConfigUtils.getUserString(getActivity().getApplicationContext(), "identity");
		childList = SystemApplication.getInstance().getChildList();
		params.add("access_token", token);
		params.add("organizeId", orgainzeid);
		switch (Integer.parseInt(identity)) {
		case 10:
			if (!Tools.isEmpty(workrole)) {
				if (workrole.equals("31")) {
					params.add("schoolId", schoolId);
				}
			}
			break;
		case 20:
			params.add("schoolId", schoolId);
			params.add("classesId", classIds);
			break;
		case 30:
			params.add("schoolId", schoolId);
			params.add("classesId", classIds);
			break;
		case 40:
			// 家长
			params.add("schoolId", schoolId);
			if (childList != null && childList.size() > 0) {
				for (int i = 0; i < childList.size(); i++) {
					ChildInfo info = childList.get(i);
					if (info.getStatus() == 1) {
						params.add("classesId", info.getClassId());
						break;
					}
				}
			}
			break;
		}
		String url = NewNetConfig.NewApiUrl.NOTICE_UNREAD;
		AsyncClientHelper.getIntance(getActivity().getApplication()).get(url, params,
				new AsyNewJsonResponseHandler(instance, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						NoticeUnreadResult unreadResult = GsonHelper.getObjectFormStr(responsString,
								NoticeUnreadResult.class);
						ConfigUtils.setInt(getActivity().getApplicationContext(), "notice_edu_unread",
								unreadResult.getUnreadEducationMessage());
						ConfigUtils.setInt(getActivity().getApplicationContext(), "notice_classes_unread",
								unreadResult.getUnreadClassesMessage());
						ConfigUtils.setInt(getActivity().getApplicationContext(), "notice_school_unread",
								unreadResult.getUnreadSchoolMessage());
						refreshView();
					}

					@Override
					public void onFailure() {
						super.onFailure();
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.getInstance().logI(LogKey, TAG + "------onDestroyView-----");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.getInstance().logI(LogKey, TAG + "------onDestroy-----");

	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.getInstance().logI(LogKey, TAG + "------onDetach-----");

	}
}
