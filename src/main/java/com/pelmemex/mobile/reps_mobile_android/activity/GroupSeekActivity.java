/*
 * Searches groups by number or name. localButtonClick checks that the input is not empty, then
 * seekGroup sends the text as "param" to the group search endpoint. Results replace the adapter's
 * contents; when there are none, a "no group" text is shown instead of the list. Each row opens
 * GroupAddActivity with that row's GroupInfo. groupData is a separate lookup that sends the text
 * as "idNumber" and keeps at most one MemberGroupInfo in mList.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.GroupInfo;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.GroupInfoResult;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

public class GroupSeekActivity extends BaseActivity {
	private GroupSeekActivity instance;
	private ListView groupList;
	private EditText groupNum;
	private TextView groupNo;
	private QuickAdapter<GroupInfo> mAdapter;
	private MemberGroupInfo groupSeekAll;
	private ArrayList<MemberGroupInfo> mList = new ArrayList<MemberGroupInfo>();
	private ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.group_seek);
		initview();
	}

	private void initview() {
		groupList = (ListView) findViewById(R.id.groupseek_list);
		groupNum = (EditText) findViewById(R.id.groupseek_num);
		groupNo = (TextView) findViewById(R.id.tv_group_no);
		if (mAdapter == null) {
			// Each row binds the name, the id number and the logo, falling back to the group_chat
			// image when no logo is available.
			mAdapter = new QuickAdapter<GroupInfo>(instance, R.layout.grouplist_item, groupInfos) {
				@Override
				protected void convert(BaseAdapterHelper helper, GroupInfo item) {
					helper.setText(R.id.group_name, item.getName());
					helper.setText(R.id.group_num, item.getIdNumber());
					helper.setLogoImageUrl(R.id.chatgroup_avator, item.getLogoUrl(), (R.mipmap.group_chat));
					// A new listener per row captures that row's item, so a click opens the group
					// that was actually tapped.
					helper.setOnClickListener(R.id.grouplist_item, new ButtonClickListen(item));
				}
			};
		}
		groupList.setAdapter(mAdapter);
	}

	private void groupData() {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String groupId = groupNum.getText().toString();
		String url = NewNetConfig.NewApiUrl.GROUP_SEEK;
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("idNumber", groupId);
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
			@Override
			public void onSuccessReturn(String responsString) {
				if (Tools.isEmpty(responsString)) {
					showLog("查无此群");
				} else {
					// mList is cleared before parsing, so it holds either the one group found or
					// nothing.
					mList.clear();
					groupSeekAll = GsonHelper.getObjectFormStr(responsString, MemberGroupInfo.class);
					// A response that parses but lacks an idNumber is treated the same as no
					// match.
					if (!Tools.isEmpty(groupSeekAll) && !Tools.isEmpty(groupSeekAll.getIdNumber())) {
						mList.add(groupSeekAll);
					} else {
						showLog("暂无该群组信息");
					}
				}
			}
		});
	}

	public void localButtonClick(View v) {
		super.localButtonClick(v);
		String groupId = groupNum.getText().toString();
		// An empty input only shows a prompt; no request is sent.
		if (!Tools.isEmpty(groupId)) {
			seekGroup();
		} else {
			showLog("请输入群号或群名称");
		}

	}

	private void seekGroup() {
		String url = NewNetConfig.NewApiUrl.GROUP_LIST_SELECT;
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String groupname = groupNum.getText().toString();
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("param", groupname);
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {

			@Override
			public void onSuccessReturn(String responsString) {
				GroupInfoResult groupInfoResult = GsonHelper.getObjectFormStr(responsString, GroupInfoResult.class);
				// groupInfoResult is null when parsing fails, which is then handled like an empty
				// result.
				ArrayList<GroupInfo> groups = groupInfoResult == null ? null : groupInfoResult.getList();
				if (groups != null && groups.size() > 0) {
					groupNo.setVisibility(View.GONE);
					groupList.setVisibility(View.VISIBLE);
					mAdapter.replaceAll(groups);
				} else {
					// With no matches, the previous results stay in the adapter but are hidden
					// behind the "no group" text.
					groupNo.setVisibility(View.VISIBLE);
					groupList.setVisibility(View.GONE);
				}

			}
		});
	}

	private class ButtonClickListen implements View.OnClickListener {
		private GroupInfo item;

		public ButtonClickListen(GroupInfo item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Passes the captured group and 1 to jumpWithObj to open GroupAddActivity.
			ActivityHelper.jumpWithObj(instance, GroupAddActivity.class, item, 1);
		}
	}

	@Override
	public void goBack() {
		finish();
		ActivityHelper.setActivityAnimClose(instance);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(instance);
	}
}
