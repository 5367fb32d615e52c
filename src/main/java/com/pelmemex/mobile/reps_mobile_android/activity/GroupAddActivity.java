/*
 * Shows a group's name, number, show name and description from the GroupInfo passed as extra
 * "myAttr", then asks the server for its members to decide what the join button does. If the
 * stored user id is among the members, the button shows an already-joined label and gets no click
 * listener; otherwise, including an empty member list, clicking it sends a join request. A
 * successful request sends a custom RongCloud message with code 1008 to the group's account id.
 * addGroup posts to a join URL and, on a "true" reply, adds the member through RongCloud and the
 * local database before closing.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.GroupInfo;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupMemberInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupAddActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private Button addButton;
	private TextView addName;
	private TextView addNum;
	private TextView addUserName;
	private TextView addSelect;
	/**
	 * Kept so the anonymous callbacks can pass this activity as context and as click listener.
	 */
	private GroupAddActivity instance;
	private String groupId;
	private String groupName;
	private String groupDescription;
	/**
	 * Raw extra; groupSeekAll is its converted form, used for display and for local database
	 * writes.
	 */
	private GroupInfo groupinfo;
	private GroupSeekAll groupSeekAll;
	private ArrayList<GroupMemberInfo> seekList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.groupadd);
		initview();
	}

	private void initview() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		addButton = (Button) findViewById(R.id.group_add_button);
		addName = (TextView) findViewById(R.id.group_add_name);
		addNum = (TextView) findViewById(R.id.group_add_num);
		addUserName = (TextView) findViewById(R.id.group_add_username);
		addSelect = (TextView) findViewById(R.id.group_add_select);
		initData();
	}

	private void initData() {
		Intent intent = this.getIntent();
		// The launching intent must carry extras; an empty "myAttr" value stops here before any
		// request.
		groupinfo = (GroupInfo) intent.getExtras().get("myAttr");
		if(Tools.isEmpty(groupinfo)){
			return;
		}
		// Display fields are only set when non-empty, otherwise the layout's defaults stay.
		groupSeekAll = new ChangeDataUtils(instance).changeGroupInfo(groupinfo);
		if (groupSeekAll != null) {
			groupId = groupSeekAll.getId();
			groupName = groupSeekAll.getName();
			groupDescription = groupSeekAll.getDescription();
			if(!Tools.isEmpty(groupSeekAll.getName()))
			{
				titleBar.setTitleText(groupName);
				addName.setText(groupName);
			}
			if(!Tools.isEmpty(groupSeekAll.getShowName())){
				addUserName.setText(groupSeekAll.getShowName());
			}
			if(!Tools.isEmpty(groupSeekAll.getIdNumber())){
				addNum.setText(groupSeekAll.getIdNumber());
			}
			if(!Tools.isEmpty(groupSeekAll.getDescription())){
				addSelect.setText(groupDescription);
			}
		}
		groupMember();
	}

	private void groupMember() {

		String accountId = ConfigUtils.getString(
				this.getApplicationContext(), "id");
		String token = ConfigUtils.getString(this.getApplicationContext(),
				"access_token");
		String url = NewNetConfig.NewApiUrl.GROUP_USER_LIST;
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("groupId", groupId);
		AsyncClientHelper.getIntance(getApplication()).get(url, params,
				new AsyNewJsonResponseHandler(instance, url, params) {

					@Override
					public void onSuccessReturn(String responsString) {
						seekList = (ArrayList<GroupMemberInfo>) GsonHelper
								.fromJsonArray(responsString, "data",
										GroupMemberInfo.class);
						// count tallies members whose account id equals the stored user id; zero
						// means the user is not in the group, so the button becomes clickable.
						if(seekList!=null && seekList.size()>0){
							int count=0;
							for(int i=0;i<seekList.size();i++){
								if(seekList.get(i).getAccountId().equals(accountId)){
									count++;
								}
							}
							if(count==0){
								addButton.setOnClickListener(instance);
							}else{
								// Joined users get the label but no listener, so tapping does
								// nothing.
								addButton.setText("已加入此群");
							}
						}else{
							addButton.setOnClickListener(instance);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.group_add_button:
				requestAddGroup();
				break;
		}
	}
	public void requestAddGroup(){
		String token = ConfigUtils.getString(this.getApplicationContext(),
				"access_token");
		String url = NewNetConfig.NewApiUrl.GROUP_REQUEST_ADD;
		RequestParams params = new RequestParams();
		params.add("access_token", token);

		params.add("id", groupId);
		AsyncClientHelper.getIntance(getApplication()).get(url,
				params, new AsyNewJsonResponseHandler(instance, true, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						// The custom message is sent only after the join request succeeds;
						// sendRongCloudMessage skips it when the group info lacks an id or account
						// id.
						sendRongCloudMessage();

					}

				});
	}
	private void sendRongCloudMessage(){
		if(groupinfo!=null && groupinfo.getAccountId()!=null && groupinfo.getId()!=null){
			new SendMessageUtils().sendCustomRongCloudMessage(instance,
					 1008, "", groupinfo.getId(), groupinfo.getAccountId(), "");
		}
	}
	private void addGroup() { // 加入群组
		String token = ConfigUtils.getString(this.getApplicationContext(),
				"access_token");
		// The group id is appended to the URL and the token is sent in the POST body.
		String url = NewNetConfig.NewApiUrl.GROUP_ADD_LIST + groupId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", token);
		AsyncClientHelper.getIntance(getApplication()).post(url,
				map, new AsyNewJsonResponseHandler(instance, true, url, map) {
					@Override
					public void onSuccessReturn(String responsString) {
						// The body is compared with the literal strings "false" and "true"; any
						// other body does neither, and the screen closes in every case.
						if (responsString.equals("false")) {
							showLog("加入群组失败");
						} else if (responsString.equals("true")) {
							rongAdd();
							//本地数据库也加群
							dbGroup();
						}
						goBack();
					}
				});
	}

	private void rongAdd() {  // 融云加群
		String accountId = ConfigUtils.getString(
				this.getApplicationContext(), "id");
		new RongCloudUtils(instance).rongAddGroupMember(groupId, accountId, groupName, null);
	}

	private void dbGroup() {  // 加入本地数据库
		// Writes both the group record and the group relation from the converted group; nothing is
		// written when conversion produced null.
		if (groupSeekAll != null) {
			DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupSingle(
					instance, groupSeekAll);
			DbUpdateAndAddUtils.getInstance().insertOrUpdateSingleGroupRelation(
					instance, groupSeekAll);
		}
	}

	@Override
	public void goBack() {
		finish();
		// The closing animation is applied right after finish.
		ActivityHelper.setActivityAnimClose(instance);
	}

}
