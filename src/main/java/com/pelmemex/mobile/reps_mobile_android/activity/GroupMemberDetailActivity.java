/*
 * Shows a group's members in a pinned-section list. Members come from the caller's "seekList"
 * extra when it is non-empty. Otherwise they are fetched: class groups (groupType "classes") use
 * the class member endpoint keyed by classesId, and all other groups use the group user list keyed
 * by groupId. Fetched data is converted to DbUserInfo through ChangeDataUtils and pushed into
 * GroupMemberAdapter. For non-class groups, deleteNum holds the loaded member count, and goBack
 * writes it to the local database as the group's pcount before finishing.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.adapter.GroupMemberAdapter;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DefaultGroupMemberList;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupMemberInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionXListView;

import java.util.ArrayList;

public class GroupMemberDetailActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<UsersFriendInfo> userinfoList = new ArrayList<UsersFriendInfo>();
	private ArrayList<DbUserInfo> classesInfos = new ArrayList<DbUserInfo>();
	private GroupMemberAdapter mAdapter;
	private TextView editMember;
	private PinnedSectionXListView grouplistview;
	private GroupMemberDetailActivity instance;
	private ArrayList<DbUserInfo> groupMemberInfos;
	private String groupId;
	/**
	 * Member count of a non-class group, set whenever members are loaded. updateDb writes it only
	 * when it is above 0, so a list that never loaded leaves the stored count untouched.
	 */
	public int deleteNum = 0;
	private ArrayList<DbUserInfo> dbUserInfos;
	private ArrayList<GroupMemberInfo> seekList;
	private boolean studentlist = false, parentlist = false, teacherlist = false;
	private int tag;
	private String type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_detail);
		// instance must be set before initData, which registers it as the click listener and
		// passes it to the request handlers as their context.
		instance = this;
		initview();
		// Must run after initview, because initData calls setGroupid and refresh on mAdapter,
		// which initview creates.
		initData();
	}

	private void initview() {
		grouplistview = (PinnedSectionXListView) findViewById(R.id.groupmember_listview);
		editMember = (TextView) findViewById(R.id.tv_edit_member);
		mAdapter = new GroupMemberAdapter(getInstance(), userinfoList);
		grouplistview.setAdapter(mAdapter);
		grouplistview.setPullRefreshEnable(false);
		grouplistview.setPullLoadEnable(false);
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras the screen leaves at once. type is still null, so goBack calls updateDb,
		// which does nothing because deleteNum is 0.
		if (bundle == null) {
			goBack();
		} else {
			groupMemberInfos = (ArrayList<DbUserInfo>) bundle.getSerializable("seekList");
			groupId = bundle.getString("groupId");
			tag = bundle.getInt("tag");
			type = bundle.getString("groupType");
			mAdapter.setGroupid(groupId);
			// Class groups never show the edit toggle and never touch deleteNum, so leaving the
			// screen skips the database write.
			if (!Tools.isEmpty(type) && type.equals("classes")) {
				editMember.setVisibility(View.GONE);
				if (groupMemberInfos != null && groupMemberInfos.size() > 0) {
					mAdapter.refresh(groupMemberInfos);
				} else {
					// This progress indicator is dismissed in both the success and failure
					// callbacks of classList.
					showCricleProgress();
					classList();
				}
			} else {
				// tag 1 shows the edit toggle and tag 2 hides it. Any other value keeps the
				// visibility set in the layout.
				if (tag == 1) {
					editMember.setVisibility(View.VISIBLE);
					editMember.setOnClickListener(instance);
				} else if (tag == 2) {
					editMember.setVisibility(View.GONE);
				}
				if (groupMemberInfos != null && groupMemberInfos.size() > 0) {
					// For example, 12 passed members give deleteNum 12, which is stored as pcount
					// "12" on leaving.
					deleteNum = groupMemberInfos.size();
					mAdapter.refresh(groupMemberInfos);
				} else {
					loadMemberData();
				}
			}
		}
	}

	/**
	 * 班级列表
	 */
	private void classList() {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String url = NewNetConfig.NewApiUrl.DEFAULT_GROUP_MEMBER_LIST;
		RequestParams params = new RequestParams();
		params.add("classesId", groupId);
		params.add("access_token", token);
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
			@Override
			public void onSuccessReturn(String responsString) {
				DefaultGroupMemberList memberList = GsonHelper.getObjectFormStr(responsString, DefaultGroupMemberList.class);
				// An unparseable or empty response leaves the adapter as it was, but the progress
				// indicator is still dismissed.
				if (memberList != null && memberList.getData() != null && memberList.getData().size() > 0) {
					ArrayList<DbUserInfo> dbUserInfos = new ChangeDataUtils(instance).changeMemberList(memberList.getData());
					if (mAdapter != null) {
						mAdapter.refresh(dbUserInfos);
					}
				}
				displaycricleProgress();
			}

			@Override
			public void onFailure() {
				super.onFailure();
				displaycricleProgress();
			};

		});
	}

	private void loadMemberData() {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String url = NewNetConfig.NewApiUrl.GROUP_USER_LIST;
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("groupId", groupId);
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {
			@Override
			public void onSuccessReturn(String responsString) {
				// Parses the response's "data" array. A missing or empty array leaves both the
				// adapter and deleteNum unchanged.
				seekList = (ArrayList<GroupMemberInfo>) GsonHelper.fromJsonArray(responsString, "data", GroupMemberInfo.class);
				if (seekList != null && seekList.size() > 0) {
					dbUserInfos = new ChangeDataUtils(instance).changeUserByMember(seekList);
					deleteNum = dbUserInfos.size();
					mAdapter.refresh(dbUserInfos);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
			};

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_edit_member: {
				if (mAdapter != null) {
					// The current mode is read from the label text. The edit label switches the
					// adapter to mode 1 and relabels the button to album_select. album_select
					// switches back to mode 0. Any other label does nothing.
					if (editMember.getText().toString().equals(getResources().getString(R.string.edit))) {
						mAdapter.editRefresh(1);
						editMember.setText(R.string.album_select);
					} else if (editMember.getText().toString().equals(getResources().getString(R.string.album_select))) {
						mAdapter.editRefresh(0);
						editMember.setText(R.string.edit);
					}
				}
			}
				break;
		}
	}

	@Override
	public void goBack() {
		super.goBack();
		// Only non-class groups record their member count locally.
		if (Tools.isEmpty(type) || !type.equals("classes")) {
			updateDb();
		}
		// -1 equals Activity.RESULT_OK, so the caller receives a success result even when no
		// member data loaded.
		setResult(-1);
		finish();
		ActivityHelper.setActivityAnimClose(instance);
	}

	private void updateDb() {
		if (deleteNum > 0) {
			GroupSeekAll groupSeekAll = new GroupSeekAll();
			groupSeekAll.setId(groupId);
			// pcount is stored as a string, so the count is concatenated onto "".
			groupSeekAll.setPcount("" + deleteNum);
			DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupSingle(instance, groupSeekAll);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(instance);

	}
}
