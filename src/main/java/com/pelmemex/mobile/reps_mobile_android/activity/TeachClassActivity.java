/*
 * Lists the teacher's teaching assignments and lets each row be edited or deleted by swiping. The
 * list is fetched after a 100 ms delay on create and again on every restart. The reply is copied
 * into mSpaceList, and a message is posted to the handler, which hides the progress indicator and
 * either shows the rows or the no-data text. Edit and delete act on the row's position in
 * mSpaceList. On leaving, goBack writes the class ids and names to the stored config, where
 * SyllabusActivity reads them.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherSubjectData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeachClassActivity extends BaseActivity {

	private TeachClassActivity instance;
	private TitleBar titlebar;
	private TeacherSubjectData teachClass;
	private TextView noData, schoolName;
	private SwipeMenuListView classList;
	private QuickAdapter<TeacherSubjectData> teachAdapter;
	private List<TeacherSubjectData> teachClasses;
	private ArrayList<TeacherSubjectData> teachlist = new ArrayList<TeacherSubjectData>();
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.teach_class);
		initview();
		initData();
		// The progress indicator is hidden only in the handler, which every path of initWebData
		// reaches through message 1 or 2.
		showCricleProgress();
		handler.postDelayed(teach_list, 100);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		showCricleProgress();
		handler.postDelayed(teach_list, 100);
	}

	private void initWebData() {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String teacherid = ConfigUtils.getString(getApplicationContext(), "person_id");
		String organizeid = ConfigUtils.getString(getApplicationContext(), "organizeId");
		String url = NewNetConfig.NewApiUrl.TEACHER_TEACHING_SUBJECT;
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("teacherId", teacherid);
		params.add("organizeId", organizeid);
		AsyncClientHelper.getIntance(getApplication()).get(url, params,
				new AsyNewJsonResponseHandler(instance, false, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						// A null or empty list sends message 2; only a non-empty one replaces
						// mSpaceList and sends message 1.
						List<TeacherSubjectData> subjectlists = GsonHelper.getObjectListFromStr(responsString,
								TeacherSubjectData.class);
						if (subjectlists != null && subjectlists.size() > 0) {
							mSpaceList.clear();
							mSpaceList.addAll(subjectlists);
							Message message = Message.obtain();
							message.what = 1;
							handler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 2;
							handler.sendMessage(message);
						}
					}

					@Override
					public void onFailure() {
						// Failures reuse message 2 so the progress indicator is still hidden and
						// the no-data text appears.
						super.onFailure();
						Message message = Message.obtain();
						message.what = 2;
						handler.sendMessage(message);
					}

				});
	}

	private Runnable teach_list = new Runnable() {

		@Override
		public void run() {
			initWebData();
		}
	};

	private void initData() {
		String schoolname = ConfigUtils.getString(getApplicationContext(), "schoolName");
		if (!Tools.isEmpty(schoolname)) {
			schoolName.setText(schoolname);
			titlebar.setTitleText(schoolname);
		}
	}

	/**
	 * Current server list. Swipe positions index into it, and it is what replaceAll hands to the
	 * adapter, so row order and list order agree.
	 */
	private List<TeacherSubjectData> mSpaceList = new ArrayList<TeacherSubjectData>();
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		// Items are added in order, so edit is menu index 0 and delete is index 1, matching the
		// switch in the click listener.
		@Override
		public void create(SwipeMenu menu) {
			// create "edit" item
			SwipeMenuItem updateItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			updateItem.setBackground(new ColorDrawable(Color.rgb(0, 153, 255)));
			// set item width
			updateItem.setWidth(dp2px(70));
			// set item title
			updateItem.setTitle("编辑");
			// set item title fontsize
			updateItem.setTitleSize(16);
			// set item title font color
			updateItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(updateItem);

			// create "delete" item
			SwipeMenuItem deleteitem = new SwipeMenuItem(getApplicationContext());
			// set item background
			deleteitem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
			// set item width
			deleteitem.setWidth(dp2px(70));
			deleteitem.setTitle("删除");
			deleteitem.setTitleSize(16);
			deleteitem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteitem);

		}
	};

	private void initview() {
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		noData = (TextView) findViewById(R.id.no_data);
		schoolName = (TextView) findViewById(R.id.teach_school_name);
		classList = (SwipeMenuListView) findViewById(R.id.teach_class_list);

		// The adapter must exist before the menu creator and listener are attached to the list.
		adapter();
		classList.setMenuCreator(creator);

		// listen for menu item clicks
		classList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// 编辑
					Bundle bundle = new Bundle();
					bundle.putSerializable("teacherData", (Serializable) mSpaceList.get(position));
					ActivityHelper.jumpWithBundles(instance, TeachClassUpdateActivity.class, bundle, 1);
					break;
				case 1:
					// 删除
					deleteClassData(position);
					break;
				}
				// Returning false lets the list close the swipe menu after the click.
				return false;
			}
		});

	}

	/**
	 * The position is captured now and used only after the user confirms.
	 */
	private void deleteClassData(final int position) {
		DialogEntity entity = new DialogEntity();
		entity.setTitle("删除信息");
		entity.setContent("确定将此条执教信息删除？");
		entity.setConfirmCallback(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteclass(position);
			}
		});
		dialog = DialogUtils.initConfirmDialog(instance, entity);
		dialog.show();

	}

	private void deleteclass(final int position) {

		TeacherSubjectData data = mSpaceList.get(position);
		String url = NewNetConfig.NewApiUrl.TEACH_DELETE_CLASS;
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("teacherClassesId", data.getTeacherClassesId());
		params.add("classesId", data.getClassesId());
		boolean isheader = false;
		// isHeadTeacher is true only when a head-teacher id exists and equals this teacher's id;
		// it is sent as the string "true" or "false".
		if (!Tools.isEmpty(data.getHeadTeacherId())) {
			if (data.getHeadTeacherId().equals(data.getTeacherId())) {
				isheader = true;
			} else {
				isheader = false;
			}
		}
		params.add("isHeadTeacher", isheader + "");
		params.add("teacherSchoolId", data.getOrganizeId());
		AsyncClientHelper.getIntance(getApplication()).get(url, params,
				new AsyNewJsonResponseHandler(instance, true, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						showLog("删除该执教班级信息成功");
						// The row is removed locally on success instead of refetching, and the
						// adapter is given the shortened list.
						mSpaceList.remove(position);
						if (teachAdapter != null) {
							teachAdapter.replaceAll(mSpaceList);
						}
					}

				});

	}

	private void adapter() {
		if (teachAdapter == null) {
			// Built once around the initially empty teachlist; real rows arrive through
			// replaceAll.
			teachAdapter = new QuickAdapter<TeacherSubjectData>(instance, R.layout.teach_class_item, teachlist) {
				@Override
				protected void convert(BaseAdapterHelper helper, TeacherSubjectData item) {

					if (Tools.isEmpty(item.getHeadTeacherId())) {
						helper.setVisible(R.id.is_header, View.INVISIBLE);
					} else {
						// The head-teacher marker is hidden unless the row's head-teacher id
						// equals its teacher id.
						if (item.getHeadTeacherId().equals(item.getTeacherId())) {
							helper.setVisible(R.id.is_header, View.VISIBLE);
						} else {
							helper.setVisible(R.id.is_header, View.INVISIBLE);
						}

					}
					if (!Tools.isEmpty(item.getClassesName()) && !Tools.isEmpty(item.getGradeName())) {
						// Avoids repeating the grade: class "G7C3" with grade "G7" shows as is,
						// while class "C3" shows as "G7C3".
						if (item.getClassesName().contains(item.getGradeName())) {
							helper.setText(R.id.class_name, item.getClassesName());
						} else {
							helper.setText(R.id.class_name, item.getGradeName() + item.getClassesName());
						}

					}

					if (!Tools.isEmpty(item.getTeachingCoursesName())) {
						if (item.getTeachingCoursesName().contains(",")) {
							// Comma-separated courses are shown space-separated, so "Math,Art"
							// becomes "Math Art".
							String coursesname = item.getTeachingCoursesName().replace(",", " ");
							helper.setText(R.id.subject_name, coursesname);
						} else {
							helper.setText(R.id.subject_name, item.getTeachingCoursesName());
						}

					}
				}
			};
		}
		classList.setAdapter(teachAdapter);
	}

	private int dp2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 70dp at density 3.0 gives 210.5, which is cut to 210.
		return (int) (dpValue * scale + 0.5f);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			displaycricleProgress();
			switch (msg.what) {
			case 1:
				noData.setVisibility(View.GONE);
				classList.setVisibility(View.VISIBLE);
				if (teachAdapter != null) {
					teachAdapter.replaceAll(mSpaceList);
				}
				break;
			case 2:
				noData.setVisibility(View.VISIBLE);
				classList.setVisibility(View.GONE);
				break;
			}

		}
	};

	@Override
	public void buttonClick(View v) {
		super.buttonClick(v);
		switch (v.getId()) {
		case R.id.titlebar_right:
			ActivityHelper.jumpToActivity(instance, TeachClassUpdateActivity.class, 1);
			break;
		}
	}

	private void settingClass() {
		if (mSpaceList != null) {
			// Reverses mSpaceList in place; this is called from goBack just before finish, so the
			// shown rows are not reordered.
			Collections.reverse(mSpaceList);

			StringBuilder classIds = new StringBuilder();
			StringBuilder classNames = new StringBuilder();
			for (TeacherSubjectData teacherSubjectData : mSpaceList) {
				// An entry is skipped unless it has both an id and a name, keeping the two joined
				// lists the same length for SyllabusActivity's index pairing.
				if ((!Tools.isEmpty(teacherSubjectData.getClassesId())) && (!Tools.isEmpty(teacherSubjectData.getClassesName()))) {
					classIds.append(teacherSubjectData.getClassesId()).append(",");
					classNames.append(teacherSubjectData.getClassesName()).append(",");
				}
			}
			if(classIds.length()>0 && classNames.length()>0) {
				// substring drops the trailing comma, so "a,b," is stored as "a,b".
				ConfigUtils.setString(getApplicationContext(), "school_class_id", classIds.substring(0, classIds.length() - 1));
				ConfigUtils.setString(getApplicationContext(), "school_class_name", classNames.substring(0, classNames.length() - 1));
			} else {
				// Storing empty strings for both makes SyllabusActivity show its missing-class
				// dialog.
				ConfigUtils.setString(getApplicationContext(), "school_class_id", "");
				ConfigUtils.setString(getApplicationContext(), "school_class_name", "");
			}

		}
	}

	@Override
	public void goBack() {
		super.goBack();
		// Saved before finish so the next timetable screen reads the current assignments.
		settingClass();
		finish();
	}
}
