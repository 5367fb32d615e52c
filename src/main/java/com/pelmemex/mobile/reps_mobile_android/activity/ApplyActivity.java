/*
 * Shows a grid of application entries and routes each tap to another screen or to an external app.
 * onCreate reads the user's identity and work role from ConfigUtils, then builds the drawer menu,
 * the grid and the bind-parent view, in that order. Grid rows come from ApplyUtils.applyNum() and
 * are stored in mList, which the click listener indexes by position. External apps are launched
 * only when findPlugins finds exactly one installed package with the expected name; they receive
 * the access token and account name as extras. Otherwise the user is sent to a download URL, or
 * only a log message is shown.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PluginBean;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.MyApplyGridViewAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.apply.MyApplyInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ApplyUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.BottomMenu;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:应用页面
 * */
public class ApplyActivity extends BaseDrawerFragmentActivity {
	/**
	 * Set to this activity in onCreate, so that anonymous listeners and helper calls can pass the
	 * activity as a context.
	 */
	private ApplyActivity instance;
	private GridView mGridView;
	private MyApplyGridViewAdapter mAdapter;
	/**
	 * Shared by the adapter setup and the click listener; getAppInfo and getAppInfos append to it
	 * rather than replacing it.
	 */
	private ArrayList<MyApplyInfo> mList = new ArrayList<MyApplyInfo>();
	private RoundedImageView avator;
	private ImageView bindParent;
	private TextView changeText;
	private ImageView changeLogo;
	private String type;
	private String workrote;
	/**
	 * Replaced by a new list on each findPlugins call, so it only ever holds the result of the
	 * latest package lookup.
	 */
	private ArrayList<PluginBean> plugins;
	/**
	 * Kept in a field so the confirm callback created in dialog() can dismiss the dialog that is
	 * assigned after the callback is built.
	 */
	private Dialog dialog;
	/**
	 * Stored so that onResume can pass the same bundle to initMenu when a refresh is requested.
	 */
	private Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be saved before initMenu runs, because onResume reuses it later.
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.apply);
		instance = this;
		ActivityManager mActivityManager = (ActivityManager) instance.getSystemService(ACTIVITY_SERVICE);
		type = ConfigUtils.getUserString(getApplicationContext(), "identity");
		workrote = ConfigUtils.getString(getApplicationContext(), "workrole");
		initMenu(savedInstanceState);
		initGridView();
		bindParent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void setBindParent() {
		bindParent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One-shot flag: clearing it before rebuilding the menu means later resumes skip the
		// rebuild until some other code sets the flag again.
		if (IdentityConfig.APPLY_ACTIVITY_REFRESH) {
			IdentityConfig.APPLY_ACTIVITY_REFRESH = false;
			initMenu(savedInstanceState);
		}
	}

	/**
	 * Description:初始化GridView
	 */
	private void initGridView() {
		// Looks up the views and wires the grid; mAdapter and mList must be set before the click
		// listener is attached, since the listener reads mList.
		avator = (RoundedImageView) findViewById(R.id.titlebar_image);

		bindParent = (ImageView) findViewById(R.id.bind_parent);
		BottomMenu menu = (BottomMenu) findViewById(R.id.bottom_menu);
		avator = (RoundedImageView) findViewById(R.id.titlebar_image);
		mGridView = (GridView) findViewById(R.id.gridview_apply);
		changeText = (TextView) findViewById(R.id.change_child);
		changeLogo = (ImageView) findViewById(R.id.change_logo);

		// A transparent selector stops the grid from drawing its default highlight behind a tapped
		// item.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new MyApplyGridViewAdapter(instance);
		mList = getAppInfo();
		mAdapter.setList(mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(clickMyapplyItem());

		changeLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(instance, CustomBaseActivity.class));
			}
		});
	}

	/**
	 * Description:构造GridView数据源
	 * 
	 * @return
	 */
	private ArrayList<MyApplyInfo> getAppInfo() {
		// Each row of the table holds three ints: the first and third go to the MyApplyInfo
		// constructor, and the second is a string resource id that is resolved to a label here.
		int[][] applyshow = ApplyUtils.applyNum();
		for (int i = 0; i < applyshow.length; i++) {
			mList.add(new MyApplyInfo(applyshow[i][0], "", getResources().getString(applyshow[i][1]), "",
					applyshow[i][2]));
		}
		// Returns the same mList object it filled, so calling it twice would add every row a
		// second time.
		return mList;
	}
	/**
	 * Description:GridView对应的Item监听事件
	 * 
	 * @return
	 */
	private AdapterView.OnItemClickListener clickMyapplyItem() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into mList, so this relies on mList having
				// the same order as the list given to the adapter.
				if (mList != null) {
					MyApplyInfo info = mList.get(position);
					// Dispatch uses the entry's sort value rather than its grid position, so the
					// layout order can change without changing the targets. Values 1 and 2 open
					// the same screen; 7 and values outside 0 to 8 do nothing.
					switch (info.getSort()) {
					case 0:
						ActivityHelper.jumpToActivity(instance, WagesActivity.class, 1);
						break;
					case 1:
						ActivityHelper.jumpToActivity(instance, MyResourceActivity.class, 1);
						break;
					case 2:
						ActivityHelper.jumpToActivity(instance, MyResourceActivity.class, 1);
						break;
					case 3:
						homeworkApp();
						break;
					case 4:
						// Homework for a child opens only when the application holds at least one
						// child; a null or empty list shows the tip dialog instead.
						if (SystemApplication.getInstance().getChildList() != null
								&& (SystemApplication.getInstance().getChildList().size() > 0)) {
							ActivityHelper.jumpToActivity(instance, ChildHomeWorkActivity.class, 1);
						} else {
								dialog();
						}
						break;
					case 5:
						ActivityHelper.jumpToActivity(instance, ScheduleActivity.class, 1);
						break;
					case 6:
						ActivityHelper.jumpToActivity(instance, StatisticalAnalysisActivity.class, 1);
						break;
					case 8:
						oaStart();
						break;
					default:
						break;
					}
				}
			}
		};
	}

	private void dialog() {
		// Builds a tip dialog whose confirm button only closes it.
		DialogEntity e = new DialogEntity();
		e.setTitle(getResources().getString(R.string.tip));
		e.setContent(getResources().getString(R.string.no_bindchild_info_hoemwork));
		e.setConfirmCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = DialogUtils.initTipsDialog(instance, e);
		dialog.show();
	}

	/**
	 * 跳转到全优学作业
	 */
	private void homeworkApp() {
		// Identity "20" selects the teacher package and "30" the student package. For any other
		// identity pack stays "", no installed package matches, and url also stays "", so the
		// method returns after only logging.
		String type = ConfigUtils.getUserString(getApplicationContext(), "identity");
		String pack = "";
		if (type.equals("20")) {
			pack = VersionConfig.teacherPackageConfig();
		} else if (type.equals("30")) {
			pack = VersionConfig.studentPackageConfig();
		}
		List<PluginBean> listpack = findPlugins(pack);
		// Requires exactly one match with the exact package name before launching; anything else
		// falls through to the download path.
		if (listpack.size() == 1 && listpack.get(0).getPakageName().equals(pack)) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(pack);
			Bundle bundle = new Bundle();
			bundle.putString("ACCESS_TOKEN",
					ConfigUtils.getString(getApplicationContext(), "access_token"));
			bundle.putString("LOING_NAME",
					ConfigUtils.getUserString(getApplicationContext(), "account"));
			intent.putExtras(bundle);
			// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
			// combined, they start the target app in a fresh task and clear any activities it
			// already had there.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			showLog("请先下载安装全优学作业");
			String url = "";
			if (type.equals("20")) {
				url = VersionConfig.teacherQUXConfig();
			} else if (type.equals("30")) {
				url = VersionConfig.studentQUXConfig();
			}
			// An empty URL means the identity had no download link, so no browser intent is
			// started.
			if (url.isEmpty()) {
				return;
			}
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Scans every installed package and collects those whose name equals packagename exactly,
	 * along with the display label. With an empty name the result is an empty list.
	 */
	private List<PluginBean> findPlugins(String packagename) {
		plugins = new ArrayList<>();
		PackageManager pm = getPackageManager();
		// Return a List of all packages that are installed on the device.
		List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pkg : pkgs) {
			// PackageInfo的packageName即包名
			String packageName = pkg.packageName;
			if (packagename.equals(packageName)) {
				// 应用名称
				String label = pm.getApplicationLabel(pkg.applicationInfo).toString();
				PluginBean plug = new PluginBean();
				plug.setLabel(label);
				plug.setPakageName(packageName);
				plugins.add(plug);
			}
		}
		return plugins;
	}

	/**
	 * Description:MyApply学校领导（教务主任）菜单
	 * 
	 * @param position
	 */
	private void schoolLeadPerson(int position) {
		// Dispatches on the raw grid position, not on a sort value: 0 opens wages, 1 the resource
		// screen and 2 the schedule; other positions do nothing.
		if (position == 1) {
			/**
			 * 题库
			 */
			ActivityHelper.jump(instance, MyResourceActivity.class, 1);
		} else if (position == 0) {
			/**
			 * 工资条
			 */
			ActivityHelper.jump(instance, WagesActivity.class, 1);
		} else if (position == 2) {
			/**
			 * 科目别排课
			 */
			ActivityHelper.jump(instance, ScheduleActivity.class, 1);
		}
	}

	/**
	 * Description:MyApply家长菜单
	 * 
	 * @param position
	 */
	private void parentPerson(int position) {
		// Position 0 opens the resource screen and 1 the child homework screen; other positions do
		// nothing.
		if (position == 0) {
			/**
			 * 题库
			 */
			ActivityHelper.jump(instance, MyResourceActivity.class, 1);
		} else if (position == 1) {
			/**
			 * 家庭作业
			 */
			ActivityHelper.jump(instance, ChildHomeWorkActivity.class, 1);
		}
	}

	/**
	 * Description:MyApply学生菜单
	 * 
	 * @param position
	 */
	private void studentPerson(int position) {
		// Position 1 hands off to the external homework app through goHomeWork, and 0 opens the
		// resource screen.
		if (position == 1) {
			/**
			 * 作业
			 */
			goHomeWork();
		} else if (position == 0) {
			/**
			 * 题库
			 */
			ActivityHelper.jump(instance, MyResourceActivity.class, 1);
		}
	}

	/**
	 * Description:MyApply老师菜单
	 * 
	 * @param position
	 */
	private void teacherPerson(int position) {
		if (position == 1) {
			/**
			 * 题库
			 */
			ActivityHelper.jump(instance, MyResourceActivity.class, 1);
		} else if (position == 0) {
			/**
			 * 工资条
			 */
			ActivityHelper.jump(instance, WagesActivity.class, 1);
		} else if (position == 2) {
			/**
			 * 科目别排课
			 */
			ActivityHelper.jump(instance, ScheduleActivity.class, 1);
		}
	}

	private void goTeacherWork() {
		String pack;
		if ("1".equals("1")) {
			pack = "com.lanxum.diagnosis.teacher.hg";
		} else {
			pack = "com.lanxum.diagnosis.teacher.nx";
		}
		// Same launch-or-download sequence as homeworkApp, but the fallback always opens the
		// teacher download URL.
		List<PluginBean> listpack = findPlugins(pack);
		if (listpack.size() == 1 && listpack.get(0).getPakageName().equals(pack)) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(pack);
			Bundle bundle = new Bundle();
			bundle.putString("ACCESS_TOKEN",
					ConfigUtils.getString(getApplicationContext(), "access_token"));
			bundle.putString("LOING_NAME",
					ConfigUtils.getUserString(getApplicationContext(), "account"));
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			showLog("请先安装全优学");
			Uri uri = Uri.parse(VersionConfig.teacherQUXConfig());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void goHomeWork() {
		String pack = "";
		// The server type picks the student package. For any other type pack stays "", findPlugins
		// returns nothing, and the method still falls through to open the student download URL.
		switch (VersionConfig.rrTserverType) {
		case RRT_SERVER_HG:
			pack = "com.lanxum.diagnosis.student.hg";
			break;
		case RRT_SERVER_NX:
			pack = "com.lanxum.diagnosis.student.nx";
			break;
		default:
			showLog("暂无该版本题库作业，待开发。。。");
			break;
		}
		List<PluginBean> listpack = findPlugins(pack);
		if (listpack.size() == 1 && listpack.get(0).getPakageName().equals(pack)) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(pack);
			Bundle bundle = new Bundle();
			bundle.putString("ACCESS_TOKEN",
					ConfigUtils.getString(getApplicationContext(), "access_token"));
			bundle.putString("LOING_NAME",
					ConfigUtils.getUserString(getApplicationContext(), "account"));
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			showLog("请先安装全优学");
			Uri uri = Uri.parse(VersionConfig.studentQUXConfig());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Description:MyApply校长菜单
	 * 
	 * @param position
	 */
	private void headPerson(int position) {
		// Same position mapping as the teacher menu, plus position 3 for statistical analysis.
		if (position == 2) {
			/**
			 * 科目别排课
			 */
			ActivityHelper.jump(instance, ScheduleActivity.class, 1);
		} else if (position == 1) {
			/**
			 * 题库
			 */
			ActivityHelper.jump(instance, MyResourceActivity.class, 1);
		} else if (position == 0) {
			/**
			 * 工资条
			 */
			ActivityHelper.jump(instance, WagesActivity.class, 1);
		} else if (position == 3) {
			/**
			 * 统计分析
			 */
			ActivityHelper.jumpToActivity(instance, StatisticalAnalysisActivity.class, 1);
		}
	}

	private void oaStart() {
		String packagename = "com.ecology.view";
		List<PluginBean> listpack = findPlugins(packagename);
		// Unlike the homework launches, no token or account extras are passed, and a missing app
		// only produces a log message with no download link.
		if (listpack.size() == 1 && listpack.get(0).getPakageName().equals(packagename)) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(packagename);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			showLog("请先安装OA");
		}
	}

	/**
	 * Fills mList from the same table as getAppInfo, appending to the existing list.
	 */
	private ArrayList<MyApplyInfo> getAppInfos() {
		int[][] applyshow = ApplyUtils.applyNum();
		for (int i = 0; i < applyshow.length; i++) {
			mList.add(new MyApplyInfo(applyshow[i][0], "", getResources().getString(applyshow[i][1]), "",
					applyshow[i][2]));
		}
		return mList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after the superclass teardown, passing this activity to AppManager.
		AppManager.finishActivity(instance);
	}
}
