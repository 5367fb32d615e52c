/*
 * Edits either a group's name or its description, chosen by the "stringValue" extra ("1" for name,
 * "2" for description). The group itself comes from the "myAttr" extra. The finish button posts
 * the edited text to the update endpoint under the key for that mode, together with the group id
 * and token. When the server answers "true" in name mode, RongIM's cached group info is refreshed
 * with the new name and the existing logo. Every success callback ends by opening
 * GroupMemberActivity for the group.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.ClearEditText;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;

public class GroupUpdateNameActivity extends BaseActivity implements View.OnClickListener {
	private GroupUpdateNameActivity instance;
	private TextView updateFinish;
	private ClearEditText groupName;
	private MemberGroupInfo groupSeekAll;
	private String id;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.creategroup);
		initview();
	}

	private void initview() {
		updateFinish = (TextView) findViewById(R.id.update_finish);
		groupName = (ClearEditText) findViewById(R.id.creategroup_name);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		updateFinish.setOnClickListener(instance);
		loadGroupData();
	}

	private void loadGroupData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras are read without null checks. A mode other than "1" or "2" leaves the title
		// and text as set in the layout.
		id = bundle.getString("stringValue");
		groupSeekAll = (MemberGroupInfo) bundle.getSerializable("myAttr");
		if (id.equals("1")) {
			titleBar.setTitleText("编辑群名称");
			groupName.setText(groupSeekAll.getName());
		} else if (id.equals("2")) {
			titleBar.setTitleText("编辑群公告");
			groupName.setText(groupSeekAll.getDescription());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_finish: {
				String newName = groupName.getText().toString();
				updataGroup(newName);
			}
				break;
		}
	}

	private void updataGroup(final String newName) {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String url = NewNetConfig.NewApiUrl.GROUP_UPDATE_NAME;
		HashMap<String, String> map = new HashMap<String, String>();
		// For any other mode, only the token and id are sent, with no field to change.
		if (id.equals("1")) {
			map.put("name", newName);
		} else if (id.equals("2")) {
			map.put("description", newName);
		}
		map.put("access_token", token);
		map.put("id", groupSeekAll.getId());
		AsyncClientHelper.getIntance(getApplication()).post(url, map, new AsyNewJsonResponseHandler(instance, true, url, map) {

			@Override
			public void onSuccessReturn(String responsString) {
				// The server returns a plain "true" or "false". Any other answer shows no message
				// but still leads to goBack.
				if (responsString.equals("true")) {
					if (id.equals("1")) {
						// An empty logo URL gives a null Uri, so the cached Group carries no
						// portrait.
						Group group = new Group(groupSeekAll.getId(), newName, Tools.isEmpty(groupSeekAll.getLogoUrl()) ? null : Uri.parse(groupSeekAll.getLogoUrl()));
						if (RongIM.getInstance() != null && group != null)
							RongIM.getInstance().refreshGroupInfoCache(group);
					}
					showLog("修改成功");
				} else if (responsString.equals("false")) {
					showLog("修改失败");
				}
				goBack();
			}
		});
	}

	@Override
	public void goBack() {
		// Opens GroupMemberActivity with the group id and 2 rather than finishing this activity.
		ActivityHelper.jumpWithObj(instance, GroupMemberActivity.class, groupSeekAll.getId(), 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(instance);
	}
}
