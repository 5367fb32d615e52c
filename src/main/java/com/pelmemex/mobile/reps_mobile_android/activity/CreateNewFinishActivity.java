/*
 * Screen that either creates a chat group from the friends ticked in a list, or adds ticked
 * friends to an existing group, depending on whether the launching Intent carried a non-empty
 * MEMBERIDS set. Friends are loaded from the local database into the list and quick index bar, and
 * the search box reloads them as the user types. Creating a group posts to the app server, then
 * registers the group with RongCloud, then messages the members; if RongCloud rejects it, the
 * server-side group is deleted. On a successful send callback the group is fetched from the
 * server, saved locally and the screen closes. The progress dialog shown on confirm is dismissed
 * only by the final fetch, by the delete, or by an empty selection.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.CreateGroupSuccess;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.ChooseFriendAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyRongResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncRongClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionFragmentListView;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.QuickIndexBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 
 * Title: CreateNewFinishActivity.java
 * 
 * Description: 创建群组或为已有群组添加联系人的界面
 * 
 */
public class CreateNewFinishActivity extends BaseActivity implements View.OnClickListener , SendMessageUtils.SendMessageCallBack{
	private TitleBar titleBar; // 标题栏
	private TextView createConfirm; // 确定按钮
	private TextView createChoose; // 选择联系人
	private EditText groupEdit; // 搜索联系人
	private PinnedSectionFragmentListView createListView; // 列表控件
	private QuickIndexBar createIndexbar; // 快速索引栏控件

	/**
	 * Backing list handed to the adapter at construction; the adapter's contents are later
	 * replaced through refresh.
	 */
	private ArrayList<UsersFriendInfo> mList = new ArrayList<UsersFriendInfo>();
	private ChooseFriendAdapter mAdapter;
	/**
	 * Set to this in onCreate and passed as the context, listener and callback target by the rest
	 * of the class.
	 */
	private CreateNewFinishActivity instance;
	private MemberGroupInfo membergroupInfo; // 群组信息实体
	private CreateGroupSuccess createSuccess; // 成功创建群组的实体
	private GroupSeekAll groupSeekAll;
	/**
	 * Ids of the group's current members; a non-empty set switches the whole screen into
	 * add-members mode.
	 */
	private HashSet<String> memberIds;
	/**
	 * Comes from the extras when adding members; after a create it is overwritten with the new
	 * group's id, which the send callback then uses.
	 */
	private String groupId; // 群组id
	private String groupName; // 群组名称
	private String groupSelection; // 群描述
	private String groupLogo;
	private String httpLogo;
	private ArrayList<Bitmap> bitmapvalues = new ArrayList<Bitmap>();
	private int finishbitmap = 0;
	private int positionId;
	/**
	 * 1 means add-members mode and 2 means create mode; selectGroup reads it to decide whether to
	 * set result code 3 before closing.
	 */
	private int tag = 0;
	private Runnable groupAvator = new Runnable() {

		@Override
		public void run() {

		}
	};

	private int avatornumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Done before setContentView so the search EditText does not open the keyboard on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 默认隐藏输入法
		setContentView(R.layout.createfinish);
		initview();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initview() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		groupName = bundle.getString("GROUPNAME");
		groupSelection = bundle.getString("GROUPNOTICE");
		groupLogo = bundle.getString("GROUPLOGO");
		httpLogo = bundle.getString("HTTPGROUPLOGO");
		// The cast assumes the sender stored a HashSet of strings under this key; any other
		// serializable type fails with a ClassCastException here.
		memberIds = (HashSet<String>) bundle.getSerializable("MEMBERIDS");
		groupId = bundle.getString("GROUPNUM");
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		createConfirm = (TextView) findViewById(R.id.create_confirm); // 完成
		groupEdit = (EditText) findViewById(R.id.group_edit);
		createChoose = (TextView) findViewById(R.id.create_text_choose); // 选择联系人
		createListView = (PinnedSectionFragmentListView) findViewById(R.id.create_listview); // 联系人列表
		createIndexbar = (QuickIndexBar) findViewById(R.id.create_indexbar); // 快速检索工具
		createConfirm.setOnClickListener(instance);
		groupEdit.setOnClickListener(instance);
		groupEdit.addTextChangedListener(textWatcher);
		addListViewAdapter();
	}

	/**
	 * 为listview添加适配器
	 * 
	 */
	private void addListViewAdapter() {
		// Passing memberIds to the adapter lets it treat existing members differently from other
		// friends; in create mode no such set exists.
		if (!Tools.isEmpty(memberIds)) {
			tag = 1;
			titleBar.setTitleText("添加新成员");
			mAdapter = new ChooseFriendAdapter(instance, mList, createChoose, memberIds);
		} else {
			tag = 2;
			mAdapter = new ChooseFriendAdapter(instance, mList, createChoose);
		}
		// 填充listview适配器
		createListView.setAdapter(mAdapter);
		friendList();

	}

	/**
	 * 获取本地数据
	 * 
	 */
	private void friendList() {
		ArrayList<DbUserInfo> dbList = new ArrayList<DbUserInfo>();
		// A null or empty query result falls through to an empty list, so the list and index bar
		// are still initialised with nothing in them.
		ArrayList<DbUserInfo> list = DbSelectUserUtils.getInstance(getApplication()).selectUtil(1);
		if (list != null && list.size() > 0) {
			dbList.addAll(list);
		}
		// 初始化快速索引栏所需数据
		createIndexbar.setData(dbList);
		// 初始化快速索引栏后才能为ListView添加数据
		createListView.setQuickIndexBar(createIndexbar);
		// 初始化ListView所需数据
		mAdapter.refresh(dbList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_confirm:
			// 完成
			confirm1();
			break;

		default:
			break;
		}
	}

	/**
	 * 完成按钮的点击方法
	 * 
	 */
	private void confirm1() {
		// The same mode test as in addListViewAdapter and goBack, so all three must stay in step
		// with the MEMBERIDS extra.
		if (!Tools.isEmpty(memberIds)) {
			addNewMember(); // 添加新联系人
		} else {
			createGroup(); // 创建群组
		}
	}

	/**
	 * 添加新联系人成员
	 * 
	 */
	private void addNewMember() {
		// Shown before validation, which is why the empty-selection branch below must hide it
		// again.
		showCricleProgress();
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		StringBuilder stb = memberInfo();
		// memberInfo yields "" when no friend is ticked, so this stops the request before anything
		// is sent.
		if (Tools.isEmpty(stb.toString())) {
			displaycricleProgress();
			showLog(R.string.toast_please_select);
			return;
		}

		// 添加群成员的参数封装
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", token);
		map.put("groupId", groupId); // GROUP ID
		// memberInfo leaves a trailing comma, e.g. "7,9,", which is cut here to "7,9".
		map.put("accountIds", stb.substring(0, stb.length() - 1));
		final String url = NewNetConfig.NewApiUrl.GROUP_ADD_MEMBER;
		AsyncClientHelper.getIntance(getApplication()).post(url, map,
				new AsyNewJsonResponseHandler(instance, false, url, map) {

					@Override
					public void onSuccessReturn(String responsString) {
						// The server answers with the literal text true on success; anything else,
						// including null, is treated as a failure.
						if (responsString != null && responsString.equals("true")) {
							LogUtils.getInstance().logI(
									"CustomMessageSend",
									"CreateNewFinishActivity localservice is success: groupId is:"
											+ groupId);
							// Names are rebuilt from the adapter's current selection, so they line
							// up with the ids sent in stb.
							StringBuffer stbname = memberNames();
							String name = stbname.toString().substring(0,
									stbname.toString().length() - 1);
							// 参数1: 群组ID 参数2：成员ID 参数3：群组名称 参数4：成员名称
							new RongCloudUtils(instance).rongAddGroupMember(groupId,
									stb.substring(0, stb.length() - 1), groupName, name);
						} else {
							showLog("加入群组失败");
						}
					}
				});
	}

	/**
	 * 创建群组
	 * 
	 */
	private void createGroup() {
		// Unlike addNewMember, an empty selection is not rejected here: the creator's own id is
		// always appended, so a group with just the creator can be requested.
		showCricleProgress();
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String accountId = ConfigUtils.getString(getApplicationContext(), "id");
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", groupName);
		map.put("access_token", token);
		map.put("accountId", accountId);
		// The description is optional and the key is left out entirely when the notice is empty.
		if (!Tools.isEmpty(groupSelection)) {
			map.put("description", groupSelection);
		}
		StringBuilder stb = memberInfo();
		// Because memberInfo ends each id with a comma, appending the creator's id gives a
		// well-formed list, e.g. "7,9," becomes "7,9,3"; with nothing ticked it is just "3".
		stb.append(accountId);
		final String accountIdstring = stb.toString();
		map.put("accountIds", accountIdstring); // 成员 id字符串
		final String url = NewNetConfig.NewApiUrl.CREATE_GROUP;
		AsyncClientHelper.getIntance(getApplication()).post(url, map,
				new AsyNewJsonResponseHandler(instance, false, url, map) {

					@Override
					public void onSuccessReturn(String responsString) {
						// The new group's id is stored in the field before the RongCloud step,
						// because the later send-success callback calls selectGroup with this
						// field.
						createSuccess = GsonHelper.getObjectFormStr(responsString,
								CreateGroupSuccess.class);
						groupId = createSuccess.getId(); // 创建成功后的群组ID
						createRongGroup(createSuccess, accountIdstring);
					}
				});
	}

	/**
	 * 获取成员信息的方法
	 * 
	 */
	private StringBuilder memberInfo() {
		// Returns every ticked friend's account id, each followed by a comma, e.g. "7,9,"; friends
		// without a chat user entry are skipped.
		avatornumber = 0;
		ArrayList<UsersFriendInfo> mDataList = mAdapter.getFriendinfos();
		StringBuilder stb = new StringBuilder();
		if (mDataList != null && mDataList.size() > 0) {
			for (int i = 0; i < mDataList.size(); i++) {
				if (!Tools.isEmpty(mDataList.get(i).getChatUser())
						&& mDataList.get(i).getIsChoose() == 1) {
					stb.append(mDataList.get(i).getChatUser().getAccountId() + ",");
				}
			}
		}
		return stb;
	}

	/**
	 * 第三方创建群组方法
	 * 
	 * @param createSuccess
	 */
	private void createRongGroup(final CreateGroupSuccess createSuccess, final String accountIds) {

		final String url = NewNetConfig.NewApiUrl.CREATE_RONG_GROUP;

		RequestParams params = new RequestParams();

		// Each id becomes its own repeated userId parameter; a single id with no comma is sent as
		// one parameter.
		if (accountIds.contains(",")) {
			String[] account = accountIds.split(",");
			for (String p : account) {
				params.add("userId", p);
			}
		} else {
			params.add("userId", accountIds);
		}

		// The current user's id is added again as a separate userId parameter after the list.
		params.add("userId", ConfigUtils.getString(getApplicationContext(), "id")); // 当前用户id

		params.add("groupId", createSuccess.getId()); // 群组id

		params.add("groupName", groupName); // 群名称
		AsyncRongClientHelper.getInstance(SystemApplication.getInstance()).postRong(url, params,
				new AsyRongResponseHandler(instance, false) {

					@Override
					public void onSuccessReturn(String responsString) {
						// RongCloud reports success as the text 200; any other reply rolls back by
						// deleting the server-side group.
						if (responsString != null && responsString.equals("200")) {
							sendMessageToAllGroupMember(groupName, createSuccess.getId(),
									accountIds);
						} else {
							// 失败后调用webapi删除群
							deleteGroup(createSuccess);
						}
					}
				});
	}

	/**
	 * 向本地服务器查询群组信息并保存到数据库
	 * 
	 */
	private void selectGroup(String groupId) {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		// Fetches the full group from the server so the local database holds the same data the
		// server has, then closes the screen.
		final String url = NewNetConfig.NewApiUrl.GROUP_SEEK;
		final RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("id", groupId); // 群组id
		AsyncClientHelper.getIntance(getApplication()).get(url, params,
				new AsyNewJsonResponseHandler(instance, false, url, params) {

					@Override
					public void onSuccessReturn(String responsString) {
						// The progress dialog opened in addNewMember or createGroup is closed
						// here, at the end of the success path.
						displaycricleProgress();
						membergroupInfo = GsonHelper.getObjectFormStr(responsString,
								MemberGroupInfo.class);
						// 将群组信息通过工具类转换成本地可存储对象
						GroupSeekAll group = new ChangeDataUtils(instance)
								.changeGroup(membergroupInfo);
						dbGroup(group);
						// Result code 3 tells the screen that started this one in add-members mode
						// that members changed; in create mode no result is set.
						if (tag == 1) {
							instance.setResult(3);
						}
						back();
					}
				});
	}

	/**
	 * Sends the group notice naming the chosen members to every recipient id except the current
	 * user.
	 */
	public void sendMessageToAllGroupMember(String groupName, String groupId, String id) {
		String accountid = ConfigUtils.getString(getApplicationContext(), "id");
		// The current user's id is removed from the recipient list wherever it stands, e.g.
		// "a,b,me" becomes "a,b".
		if (id.contains(accountid)) {
			// Wrapping the list in commas makes only whole ids match, so with current id "1" the
			// list "12,1" becomes "12" and 12 is kept.
			id = ("," + id + ",").replace("," + accountid + ",", ",").replaceAll("^,|,$", "");
		}
		StringBuffer stb = memberNames();
		String membername = stb.toString();
		// Drops the trailing comma, so "Tom,Ann," becomes "Tom,Ann"; no chosen friend gives "".
		String membernames = membername.length() > 0 ? membername.substring(0, membername.length() - 1) : "";
		new RongCloudUtils(instance).sendMessageToAllGroupMember(groupName, groupId, membernames,
				id);
	}

	/**
	 * 获取群组成员名字的方法
	 * 
	 * @return stb
	 */
	private StringBuffer memberNames() {
		// Builds "name," for each ticked friend, in the same order and with the same filter as
		// memberInfo.
		ArrayList<UsersFriendInfo> mDataList = mAdapter.getFriendinfos();
		StringBuffer stb = new StringBuffer();
		if (mDataList != null && mDataList.size() > 0) {
			for (int i = 0; i < mDataList.size(); i++) {
				String name = null;
				if (!Tools.isEmpty(mDataList.get(i).getChatUser())
						&& mDataList.get(i).getIsChoose() == 1) {
					DbUserInfo dbUserInfo = mDataList.get(i).getChatUser();
					// The display name is preferred, with the login name as the fallback when it
					// is empty.
					if (!Tools.isEmpty(dbUserInfo.getName())) {
						name = dbUserInfo.getName();
					} else if (!Tools.isEmpty(dbUserInfo.getLoginName())) {
						name = dbUserInfo.getLoginName();
					}
					stb.append(name).append(",");
				}
			}
		}
		return stb;
	}

	/**
	 * 将群组信息添加到数据库
	 * 
	 * @param groupSeekAll
	 */
	private void dbGroup(GroupSeekAll groupSeekAll) {
		// 添加群组到数据库中
		DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupSingle(instance, groupSeekAll);
		// 将群组成员关系存储到数据库
		DbUpdateAndAddUtils.getInstance().insertOrUpdateSingleGroupRelation(instance, groupSeekAll);
	}

	/**
	 * 删除群组
	 * 
	 */
	private void deleteGroup(CreateGroupSuccess createSuccess) {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String accountId = ConfigUtils.getString(getApplicationContext(), "id");
		final String url = NewNetConfig.NewApiUrl.GROUP_DELETE;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", createSuccess.getId());
		map.put("access_token", token);
		map.put("fAccountId", accountId);
		// Passing true here, unlike the other requests, asks the handler to show its own messages
		// for this rollback call.
		AsyncClientHelper.getIntance(getApplication()).post(url, map,
				new AsyNewJsonResponseHandler(instance, true, url, map) {

					@Override
					public void onSuccessReturn(String responsString) {
						displaycricleProgress();
						// A false reply means the rollback failed as well; either way the screen
						// closes, because the create has already failed.
						if (responsString.equals("false")) {
							showLog("创建群组失败");
						}
						back();
					}
				});

	}

	@Override
	public void goBack()
	{
		// In add-members mode leaving returns result code 3 and closes; in create mode it jumps
		// back to CreateNewGroupActivity instead.
		if(!Tools.isEmpty(memberIds)){
			instance.setResult(3);
			instance.finish();
			ActivityHelper.setActivityAnimClose(instance);
		}else{
			ActivityHelper.jump(instance, CreateNewGroupActivity.class, 2);
		}
	}

	/**
	 * 结束创建群组的方法
	 * 
	 */
	public void back() {
		// Every path that finishes normally ends here, with the close animation applied after
		// finish.
		instance.finish();
		ActivityHelper.setActivityAnimClose(instance);
	}

	/**
	 * 联系人搜索
	 * 
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Starts empty so that a search with no matches clears the list and index bar instead
			// of keeping old rows.
			ArrayList<DbUserInfo> list = new ArrayList<DbUserInfo>();
			ArrayList<DbUserInfo> lists = DbSelectUserUtils.getInstance(getApplication())
					.selectFriendUtil(s.toString());
			if (lists != null && lists.size() > 0) {
				ArrayList<DbUserInfo> dbList = lists;
				// As in friendList, the index bar gets its data before it is attached to the list
				// and the adapter is refreshed.
				createIndexbar.setData(dbList);
				createListView.setQuickIndexBar(createIndexbar);
				mAdapter.refresh(dbList);
			} else {
				createIndexbar.setData(list);
				createListView.setQuickIndexBar(createIndexbar);
				mAdapter.refresh(list);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the app's own activity stack when it is destroyed.
		AppManager.finishActivity(instance);
	}

	@Override
	public void onSuccesssendmessage() {
		// Reached after a send succeeds; groupId must already hold the right group, taken from the
		// extras or from the create response.
		selectGroup(groupId);
		
	}

	@Override
	public void onFailsendmessage() {
	}
}
