/*
 * Syncs the signed-in account's friends and groups from the server into the local chat database
 * when the service is started, then stops the service once three completion flags are all set.
 * onStartCommand starts the friend and group requests together, so their callbacks can arrive in
 * any order. The friend branch turns the result into user records and friend relations and stores
 * them. The group branch replaces this account's group-member rows, removes conversations for
 * groups no longer returned, stores the groups, registers them with the chat server and builds a
 * default chat group for each class group. Each branch sets SEND_FRIEND, SEND_GROUP or
 * SEND_DEFAULTGROUP to 1 whether it succeeds or fails, and sendBroad stops the service only when
 * all three are 1.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesParentData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesStudentData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesTeacherData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfoByData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfoByResult;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassMemberInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DefaultGroupMemberList;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyRongResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncRongClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class SysGroupAndFriendService extends Service implements
		RongCloudUtils.RongCloudCreateGroupInterface {
	/**
	 * Set to this service in onCreate; it is the Context handed to the helpers and is also reached
	 * from the anonymous handlers and the inner class.
	 */
	private SysGroupAndFriendService instance;
	private ArrayList<DbUserInfo> dbUserInfos;
	private String TAG = "SysGroupAndFriendService";
	/**
	 * Completion flags: 0 until the friend sync, the group registration and the default-group
	 * creation (in that order of fields) finish or fail; sendBroad needs all three at 1.
	 */
	private int SEND_FRIEND = 0;
	private int SEND_GROUP = 0;
	private int SEND_DEFAULTGROUP = 0;
	private HashSet<String> setUser;
	private String jsonResponse;
	/**
	 * Retry count for asyncGroupServer; it is only ever incremented, so at most two resends happen
	 * in the lifetime of this service object.
	 */
	private int count = 0;
	private ArrayList<ChatFriend> frienddelete;
	/**
	 * Ids of the groups stored locally before this sync; deleteGroup strips out the ids the server
	 * returned, so only groups missing from the server remain.
	 */
	private HashSet<String> groupSet;
	private ChangeDataUtils changeData;
	private ArrayList<ChatFriend> chatFriends;
	private ArrayList<DbUserInfo> listdata;
	/**
	 * One pending builder per class group; onResult removes entries by position, and an empty list
	 * marks the default-group branch done.
	 */
	private ArrayList<CreateDefaultGroup> createGroupList = new ArrayList<CreateDefaultGroup>();
	private int stopService = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before ChangeDataUtils is built, because that helper receives instance as
		// its context.
		instance = this;
		changeData = new ChangeDataUtils(instance);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both requests run at the same time; completion is tracked by the flags, not by call
		// order.
		selectFriend();
		selectGroup();
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Used only as a started service; binding returns no binder.
		return null;
	}

	// 第一次联系人请求
	private void selectFriend() {
		ConfigUtils.getString(getApplicationContext(), "id");
		String token = ConfigUtils.getString(getApplicationContext(),
				"access_token");

		String url = NewNetConfig.NewApiUrl.ADD_FRIEND_LIST;
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,
				params, new AsyNewJsonResponseHandler(instance, false, url,
						params) {
					@Override
					public void onSuccessReturn(String responsString) {
						FriendInfoByResult friend = GsonHelper
								.getObjectFormStr(responsString,
										FriendInfoByResult.class);
						if (friend != null && friend.getCount() > 0) {
							LogUtils.getInstance().logI(
									TAG,
									"friend number is:" + friend.getCount()
											+ "=====" + friend.getData().toString());
							// Writes user records and relation rows, then broadcasts tag 5.
							dbFriends(friend.getData());
						}
						SEND_FRIEND = 1;
						sendBroad(DbSelectUserUtils.NOTIFICATION_FRIEND);
					}

					@Override
					public void onFailure() {
						super.onFailure();
						// A failed friend request still marks the friend branch done so the
						// service can stop.
						SEND_FRIEND = 1;
						sendBroad(DbSelectUserUtils.NOTIFICATION_FRIEND);
					}
				});
	}

	// 第一次联系人处理
	private void selectAddFriend() {
		// Rows with status 0 are deleted before the fetch; if the response is empty or the request
		// fails, no pending rows remain locally.
		deleteFriend();
		String token = ConfigUtils.getString(getApplicationContext(),
				"access_token");
		String url = NewNetConfig.NewApiUrl.UPDATE_FRIEND_LIST;
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("state", "0");
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,
				params, new AsyNewJsonResponseHandler(instance, false, url,
						params) {
					@Override
					public void onSuccessReturn(String responsString) {
						FriendInfoByResult friendInfoByResult = GsonHelper
								.getObjectFormStr(responsString,
										FriendInfoByResult.class);
						if (friendInfoByResult != null
								&& friendInfoByResult.getData().size() > 0) {

							// Converts the server entries to user records, which dbaddFriend
							// stores and turns into pending relation rows.
							listdata = new ChangeDataUtils(instance)
									.changeData(friendInfoByResult.getData());
							dbaddFriend(listdata);
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
					}
				});

	}

	// 数据库请求好友数据
	private void dbaddFriend(ArrayList<DbUserInfo> datas) {
		// Stores the user records, converts them into ChatFriend rows and writes those through
		// waitFriendsRelation.
		DbUpdateAndAddUtils.getInstance().addFriendInfo(datas);
		ArrayList<ChatFriend> datase = changeData.changeAddFriendData(datas);
		DbUpdateAndAddUtils.getInstance().waitFriendsRelation(instance, datase);

		// The tag 6 broadcast is sent only when at least one record was passed in.
		if (datas != null && datas.size() > 0) {
			Intent intent = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
			intent.putExtra("tag", 6);
			sendBroadcast(intent);
		}
	}

	// 删除状态为0的待处理的请求
	private void deleteFriend() {
		// Where clause for the delete on the add-friends table; only rows whose status is 0 match.
		String selection = "status=0";
		DbProviderManager.deleteData(instance, ChatProvider.URI_ADDFRIENDS, selection);
	}

	// 数据库请求好友数据
	private void dbFriends(ArrayList<FriendInfoByData> friends) {
		// Each fetched friend is written twice: as a user record and as a relation row; the tag 5
		// broadcast then tells listeners the friends changed.
		ArrayList<DbUserInfo> dbUserInfo = changeData.changeData(friends);
		DbUpdateAndAddUtils.getInstance().addFriendInfo(dbUserInfo);
		ArrayList<ChatFriend> chatList = changeData.changeFriendData(friends);
		DbUpdateAndAddUtils.getInstance()
				.addFriendsRelation(instance, chatList);
		Intent intent = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
		intent.putExtra("tag", 5);
		sendBroadcast(intent);
	}

	// 数据库联系人改变
	private void changedbFriend() {
		// Sets status 4 on every cached relation and writes them back; a null or empty list does
		// nothing.
		if (chatFriends != null && chatFriends.size() > 0) {
			for (int i = 0; i < chatFriends.size(); i++) {
				chatFriends.get(i).setStatus(4);
			}
			DbUpdateAndAddUtils.getInstance().addFriendsRelation(instance,
					chatFriends);
		}
	}

	// 数据库请求好友数据
	private void dbFriend(ArrayList<FriendInfoByData> friends) {
		// Reconciles chatFriends with the fetched list: ids in both get status 1, local ids
		// missing from the fetch get 4, and fetched ids with no local row are added with 1.
		// Example: local {a,b}, fetched {b,c} gives a=4, b=1 and a new row c=1. chatFriends must
		// be non-null, since the loop reads its size.
		String selfId = ConfigUtils.getString(getApplicationContext(), "id");
		ArrayList<DbUserInfo> dbUserInfo = changeData.changeData(friends);
		DbUpdateAndAddUtils.getInstance().addFriendInfo(dbUserInfo);

		HashSet<String> hastfriends = setHashFriends(dbUserInfo);
		for (int i = 0; i < chatFriends.size(); i++) {

			if (hastfriends.contains(chatFriends.get(i).getFriendUserId())) {
				chatFriends.get(i).setStatus(1);
				// Removing matched ids leaves only the new friends in the set for the loop below.
				hastfriends.remove(chatFriends.get(i).getFriendUserId());
			} else if (!hastfriends.contains(chatFriends.get(i)
					.getFriendUserId())) {
				chatFriends.get(i).setStatus(4);
			}
		}

		if (hastfriends != null && hastfriends.size() > 0) {
			Iterator<String> iterator = hastfriends.iterator();
			while (iterator.hasNext()) {
				String accountId = iterator.next();
				// Each id left in the set has no local relation row yet, so a new row is built for
				// it.
				ChatFriend chatFriend = createFriend(accountId, selfId);
				chatFriends.add(chatFriend);
			}
		}

		if (chatFriends != null && chatFriends.size() > 0) {
			DbUpdateAndAddUtils.getInstance().addFriendsRelation(instance,
					chatFriends);
		}

		// This path also completes the friend branch.
		SEND_FRIEND = 1;
		sendBroad(DbSelectUserUtils.NOTIFICATION_FRIEND);
	}

	private ChatFriend createFriend(String accountId, String selfId) {
		ChatFriend chatFriend = new ChatFriend();
		// Ids and status 1 are set only when both ids are non-null; otherwise an empty ChatFriend
		// is returned.
		if (accountId != null && selfId != null) {
			chatFriend.setFriendUserId(accountId);
			chatFriend.setSelfUserId(selfId);
			chatFriend.setStatus(1);
		}
		return chatFriend;
	}

	private HashSet<String> setHashFriends(ArrayList<DbUserInfo> dbUserInfo) {
		// Account ids of the records; duplicates collapse, and null or empty input gives an empty
		// set.
		HashSet<String> hastFriend = new HashSet<>();
		if (dbUserInfo != null && dbUserInfo.size() > 0) {
			for (int i = 0; i < dbUserInfo.size(); i++) {

				hastFriend.add(dbUserInfo.get(i).getAccountId());
			}
		}
		return hastFriend;
	}

	private HashSet<String> setHashFriend(ArrayList<ChatFriend> chatFriends) {
		// Friend user ids of the relations; null or empty input gives an empty set.
		HashSet<String> hastFriend = new HashSet<>();
		if (chatFriends != null && chatFriends.size() > 0) {
			for (int i = 0; i < chatFriends.size(); i++) {

				hastFriend.add(chatFriends.get(i).getFriendUserId());
			}
		}
		return hastFriend;
	}

	// 删除本地会话记录
	private void deleteDbMessage(ArrayList<FriendInfoByData> friends) {
		// setUser must already be filled; the fetched ids are removed from it, and the ids left
		// over have their local conversations removed as GROUP conversations.
		if (friends.size() > 0) {
			for (int i = 0; i < friends.size(); i++) {
				if (setUser.contains(friends.get(i).getFriendAccountId())) {
					setUser.remove(friends.get(i).getFriendAccountId());
				}
			}
		}
		if (setUser.size() > 0) {
			Iterator<String> iterator = setUser.iterator();
			while (iterator.hasNext()) {
				String friendId = iterator.next();
				deleteData(Conversation.ConversationType.GROUP, friendId);

			}
		}
	}

	// 删除本地数据app中信息
	private void deleteData(Conversation.ConversationType deType,
			String rongYunId) {
		// Removal happens only when the RongIM instance exists; nothing checks the outcome of the
		// callback or waits for it.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().removeConversation(deType, rongYunId,
					new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean aBoolean) {

						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});
		}

	}

	private ArrayList<ChatFriend> changeFriend(ArrayList<DbUserInfo> dbUserInfo) {
		// Builds one ChatFriend per record, setting the friend id and self id only when each is
		// non-empty; the status is left unset.
		String accountId = ConfigUtils.getString(getApplicationContext(), "id");
		ArrayList<ChatFriend> chatList = new ArrayList<>();
		if (dbUserInfo != null && dbUserInfo.size() > 0) {
			for (int i = 0; i < dbUserInfo.size(); i++) {
				DbUserInfo dbUser = dbUserInfo.get(i);
				ChatFriend chat = new ChatFriend();
				if (!Tools.isEmpty(dbUser.getAccountId())) {
					chat.setFriendUserId(dbUser.getAccountId());
				}
				if (!Tools.isEmpty(accountId)) {
					chat.setSelfUserId(accountId);
				}
				chatList.add(chat);
			}
		}
		return chatList;
	}

	private void selectGroup() {
		// accountId and identity are final because the anonymous handler reads them.
		final String accountId = ConfigUtils.getString(getApplicationContext(),
				"id");
		String token = ConfigUtils.getString(getApplicationContext(),
				"access_token");
		final String identity = ConfigUtils.getUserString(
				getApplicationContext(), "identity");

		String url = NewNetConfig.NewApiUrl.GROUP_LIST;
		RequestParams param = new RequestParams();
		param.add("access_token", token);
		param.add("identity", identity);
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,
				param, new AsyNewJsonResponseHandler(instance, false, url,
						param) {
					@Override
					public void onSuccessReturn(String responsString) {
						LogUtils.getInstance().logI(TAG,
								"group responsString is:" + responsString);

						// Takes a snapshot of the groups stored locally before anything changes,
						// so stale groups can be found by comparing it with the response.
						ArrayList<GroupSeekAll> groupSeek = DbSelectUserUtils
								.getInstance(getApplicationContext())
								.selectGroup();
						if (groupSeek != null) {
							groupSet = setHashGroup(groupSeek);
							LogUtils.getInstance().logI(
									TAG,
									"group number is:" + groupSeek.size()
											+ "=====" + groupSeek);
						}
						// Every group-member row for this account is deleted before the new data
						// is written; the id is placed in quotes in the selection.
						String slection = "selfId='" + accountId + "'";
						DbProviderManager.deleteData(instance, ChatProvider.URI_GROUPMEMBER,
								slection);
						ArrayList<GroupSeekAll> groupSeeks = (ArrayList<GroupSeekAll>) GsonHelper
								.fromJsonArray(responsString, "data",
										GroupSeekAll.class);
						// If the parsed list is null, deleteGroup removes nothing from groupSet,
						// so the conversations of every locally stored group are removed.
						if (groupSet != null && groupSet.size() > 0) {
							deleteGroup(groupSeeks);
						}

						// With groups present, each of the three steps sets its own flag later;
						// with none, both group flags are set right away because there is nothing
						// to register or build.
						if (groupSeeks != null && groupSeeks.size() > 0) {
							dbGroup(groupSeeks);
							createDefaultGroup(groupSeeks);
							asyncGroupServer(groupSeeks);
						} else {
							SEND_GROUP = 1;
							SEND_DEFAULTGROUP = 1;
							sendGroupBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
							sendBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
						// On failure both group flags are set so the service can still stop.
						SEND_GROUP = 1;
						SEND_DEFAULTGROUP = 1;
						sendGroupBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
						sendBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
					}
				});
	}

	private void refreshGroupView() {

	}

	private HashSet<String> setHashGroup(ArrayList<GroupSeekAll> groupSeek) {
		// Group ids of the list; null or empty input gives an empty set.
		HashSet<String> hastSet = new HashSet<>();
		if (groupSeek != null && groupSeek.size() > 0) {
			for (int i = 0; i < groupSeek.size(); i++) {
				hastSet.add(groupSeek.get(i).getId());
			}
		}
		return hastSet;
	}

	private HashSet<String> setUserId(ArrayList<DbUserInfo> dbUserInfos) {
		// Account ids of the records; null or empty input gives an empty set.
		HashSet<String> users = new HashSet<>();
		if (dbUserInfos != null && dbUserInfos.size() > 0) {
			for (int i = 0; i < dbUserInfos.size(); i++) {
				users.add(dbUserInfos.get(i).getAccountId());
			}
		}
		return users;
	}

	private void asyncGroupServer(final ArrayList<GroupSeekAll> groupSeeks) {
		// Posts the whole group list for this user. Success means the body equals "200" ignoring
		// case. Any other body resends the same list while count is below 2. Example: first reply
		// "500" makes count 1 and resends; a second "500" makes count 2 and resends; a third marks
		// SEND_GROUP done.
		String accountId = ConfigUtils.getString(getApplicationContext(), "id");
		RequestParams params = setParams(accountId, groupSeeks);
		String url = NewNetConfig.NewApiUrl.SYNC_RONG_GROUP;
		AsyncRongClientHelper.getInstance(SystemApplication.getInstance())
				.postRong(url, params,
						new AsyRongResponseHandler(SystemApplication
								.getInstance()) {

							@Override
							public void onSuccessReturn(String responsString) {
								if (responsString != null
										&& responsString
												.equalsIgnoreCase("200")) {
									SEND_GROUP = 1;
									sendGroupBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
									sendBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
								} else {
									if (count < 2) {
										count++;
										asyncGroupServer(groupSeeks);
									} else {
										SEND_GROUP = 1;
										sendGroupBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
										sendBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
									}
								}
							}
						});
	}

	private RequestParams setParams(String accountId,
			ArrayList<GroupSeekAll> groupSeeks) {
		// Each group becomes one form field, e.g. id "7" with name "A" gives group[7]=A;
		// groupSeeks must be non-null.
		RequestParams params = new RequestParams();
		params.add("userId", accountId);
		for (int i = 0; i < groupSeeks.size(); i++) {
			GroupSeekAll group = groupSeeks.get(i);
			params.add("group[" + group.getId() + "]", group.getName());
		}
		return params;
	}

	private void dbGroup(ArrayList<GroupSeekAll> groupSeeks) {
		// Writes the group rows first, then the relation rows for the same list.
		DbUpdateAndAddUtils.getInstance().insertOrUpdateGroup(instance,
				groupSeeks);
		DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupRelation(instance,
				groupSeeks);
	}

	private void deleteGroup(ArrayList<GroupSeekAll> groupSeeks) {
		// Changes groupSet itself; after this loop it holds only ids the server no longer returns.
		if (groupSeeks != null && groupSeeks.size() > 0) {
			for (int i = 0; i < groupSeeks.size(); i++) {
				if (groupSet.contains(groupSeeks.get(i).getId())) {
					groupSet.remove(groupSeeks.get(i).getId());
				}
			}
		}
		if (groupSet.size() > 0) {
			Iterator<String> iterator = groupSet.iterator();
			while (iterator.hasNext()) {
				String accountId = iterator.next();
				// The group id is used as the conversation target id.
				deleteData(Conversation.ConversationType.GROUP, accountId);
			}
		}
	}

	private void sendBroad(String broadCast) {
		// Each branch calls this when it finishes, so the last branch to finish stops the service.
		if (SEND_GROUP == 1 && SEND_FRIEND == 1 && SEND_DEFAULTGROUP == 1) {
			instance.stopSelf();
		}
	}

	private void sendGroupBroad(String broadCast) {
		// Sends a broadcast with the given action and no extras.
		Intent intent = new Intent(broadCast);
		sendBroadcast(intent);
	}

	private void sendstopService() {
		Intent intentbroad = new Intent(DbSelectUserUtils.NOTIFICATION_STOP);
		sendBroadcast(intentbroad);
	}

	private void createDefaultGroup(ArrayList<GroupSeekAll> groupSeeks) {
		// Only groups whose type equals "classes" get a default group; getGroupType must not be
		// null.
		ArrayList<GroupSeekAll> groupAll = new ArrayList<>();
		if (groupSeeks != null && groupSeeks.size() > 0) {
			for (int i = 0; i < groupSeeks.size(); i++) {
				GroupSeekAll gsa = groupSeeks.get(i);
				if (gsa.getGroupType().equals("classes")) {
					groupAll.add(gsa);
				}
			}
		}
		if (groupAll.size() > 0) {
			if (createGroupList != null) {
				// Drops builders left over from an earlier start before new ones are added.
				createGroupList.clear();
			} else {
				createGroupList = new ArrayList<>();
			}
			for (int i = 0; i < groupAll.size(); i++) {
				GroupSeekAll gsa = groupAll.get(i);
				// The constructor starts the member request at once; the index i is the position
				// later reported to onResult.
				createGroupList.add(new CreateDefaultGroup(gsa, i));
			}
		} else {
			// With no class groups there is nothing to build, so the default-group branch is done
			// now.
			SEND_DEFAULTGROUP = 1;
			sendGroupBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
			sendBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
		}
	}

	@Override
	public void onResult(int position) {
		if (createGroupList != null && removeDefaultGroup(position)) {
			if (createGroupList.size() == 0) {
				SEND_DEFAULTGROUP = 1;
				sendGroupBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
				sendBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
			}
		} else {
			SEND_DEFAULTGROUP = 1;
			sendGroupBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
			sendBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
		}
	}

	private boolean removeDefaultGroup(int position) {
		// Removes the first builder with a matching position and returns true; returns false when
		// none matches.
		for (int i = 0; i < createGroupList.size(); i++) {
			if (createGroupList.get(i).position == position) {
				createGroupList.remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the default chat group for one class group. It keeps the group and its position, and
	 * the constructor starts the member-list request. The student, teacher and parent lists each
	 * set their own flag, and createGroup waits for all three.
	 */
	private class CreateDefaultGroup {
		private ArrayList<ClassesStudentData> studentData = new ArrayList<>();
		private ArrayList<ClassesTeacherData> teacherData = new ArrayList<>();
		private ArrayList<ClassesParentData> parentData = new ArrayList<>();
		private GroupSeekAll group;
		private boolean studentlist = false;
		private boolean parentlist = false;
		private boolean teacherlist = false;
		private int position;

		CreateDefaultGroup(GroupSeekAll gsa, int position) {
			this.group = gsa;
			this.position = position;
			classList();

		}

		private void classList() {
			String token = ConfigUtils.getString(getApplicationContext(),
					"access_token");
			String url = NewNetConfig.NewApiUrl.DEFAULT_GROUP_MEMBER_LIST;
			RequestParams params = new RequestParams();
			params.add("classesId", group.getId());
			params.add("access_token", token);
			AsyncClientHelper
					.getIntance(SystemApplication.getInstance()).get(url,
							params,
							new AsyNewJsonResponseHandler(instance, url, params) {
								@Override
								public void onSuccessReturn(String responsString) {
									// A non-empty member list goes on to create the chat group; an
									// empty or unparsable one reports this position to onResult as
									// finished with nothing created.
									DefaultGroupMemberList memberList = GsonHelper.getObjectFormStr(responsString, DefaultGroupMemberList.class);
									if (memberList != null && memberList.getData() != null && memberList.getData().size() > 0) {
										createGroupList(memberList.getData());
									} else {
										SysGroupAndFriendService.this.onResult(position);
									}
								}

								@Override
								public void onFailure() {
									// A failed request ends the whole default-group branch without
									// removing this builder from createGroupList.
									SEND_DEFAULTGROUP = 1;
									sendBroad(DbSelectUserUtils.NOTIFICATION_GROUP);
								}
							});
		}

		/**
		 * 创建群成员 注册融云服务器
		 */
		private void createGroupList(ArrayList<ClassMemberInfo> memberInfos) {
			// Joins the account ids with commas and then drops the last comma: ids 11 and 12 give
			// "11,12," and then "11,12". With no ids, no chat group is created here.
			StringBuilder grouplist = new StringBuilder();
			if (memberInfos != null && memberInfos.size() > 0) {
				for (int i = 0; i < memberInfos.size(); i++) {
					grouplist.append(memberInfos.get(i).getAccountId()).append(
							",");
				}
			}
			if (!Tools.isEmpty(grouplist.toString().trim())) {
				new RongCloudUtils().rongCreateGroupMember(instance, grouplist
						.substring(0, grouplist.length() - 1), group.getId(),
						group.getName(), false, position);
			}
		}
		private void studentList() {
			String token = ConfigUtils.getString(getApplicationContext(),
					"access_token");

			String url = NewNetConfig.NewApiUrl.CLASSES_STUDENT_LIST;
			RequestParams params = new RequestParams();
			params.add("id", group.getId());
			params.add("access_token", token);
			AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(
					url, params,
					new AsyNewJsonResponseHandler(instance, false, url, params) {

						@Override
						public void onSuccessReturn(String responsString) {
							// The flag is set before the parse, so createGroup counts this list as
							// returned even if the parse yields nothing.
							studentlist = true;
							ArrayList<ClassesStudentData> data1 = (ArrayList<ClassesStudentData>) GsonHelper
									.fromJsonArray(responsString, "data",
											ClassesStudentData.class);
							if (data1 != null && data1.size() > 0) {
								studentData.addAll(data1);
							}
							createGroup();
						}

						@Override
						public void onFailure() {
							super.onFailure();
							// Failure also counts as returned, so createGroup can still run once
							// the other two lists come back.
							studentlist = true;
							createGroup();
						}
					});
		}

		private void teacherList() {
			String token = ConfigUtils.getString(getApplicationContext(),
					"access_token");

			String url = NewNetConfig.NewApiUrl.CLASSES_TEACHER_LIST;
			final RequestParams params = new RequestParams();
			params.add("access_token", token);
			params.add("classesId", group.getId());
			AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(
					url, params,
					new AsyNewJsonResponseHandler(instance, false, url, params) {
						@Override
						public void onSuccessReturn(String responsString) {
							// Same handling as the student list: set the flag, keep any members,
							// then try createGroup.
							teacherlist = true;
							ArrayList<ClassesTeacherData> data2 = (ArrayList<ClassesTeacherData>) GsonHelper
									.fromJsonArray(responsString, "data",
											ClassesTeacherData.class);
							if (data2 != null && data2.size() > 0) {
								teacherData.addAll(data2);
							}
							createGroup();
						}

						@Override
						public void onFailure() {
							super.onFailure();
							teacherlist = true;
							createGroup();
						}
					});
		}

		private void parentList() {
			String token = ConfigUtils.getString(getApplicationContext(),
					"access_token");

			String url = NewNetConfig.NewApiUrl.CLASSES_PARENT_LIST;
			final RequestParams params = new RequestParams();
			params.add("access_token", token);
			params.add("classesId", group.getId());
			AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(
					url, params,
					new AsyNewJsonResponseHandler(instance, false, url, params) {
						@Override
						public void onSuccessReturn(String responsString) {
							// Same handling as the student list, applied to parents.
							parentlist = true;
							ArrayList<ClassesParentData> data3 = (ArrayList<ClassesParentData>) GsonHelper
									.fromJsonArray(responsString, "data",
											ClassesParentData.class);
							if (data3 != null && data3.size() > 0) {
								parentData.addAll(data3);
							}
							createGroup();
						}

						@Override
						public void onFailure() {
							super.onFailure();
							parentlist = true;
							createGroup();
						}
					});
		}
		private void createGroup() {
			// Runs fully only after all three lists have returned; memberInfo also writes the
			// member count to the database, and the trailing comma is cut off before the chat
			// group is created.
			if(parentlist&&teacherlist&&studentlist) {
				StringBuffer stb = memberInfo();
				if (!Tools.isEmpty(stb.toString().trim())) {
					new RongCloudUtils().rongCreateGroupMember(instance, stb
							.substring(0, stb.length() - 1), group.getId(),group.getName(), false, position);
				}
			}

		}

		private void addGroupMember() {
			String token = ConfigUtils.getString(getApplicationContext(),
					"access_token");
			StringBuffer stb = memberInfo();
			// Posts the member ids with the last comma removed; on a body of exactly "true" it
			// adds the members to the chat group, passing the full buffer, which still ends with a
			// comma.
			if (!Tools.isEmpty(stb.toString())) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token", token);
				map.put("groupId", group.getId());
				map.put("accountIds", stb.substring(0, stb.length() - 1));

				String url = NewNetConfig.NewApiUrl.GROUP_ADD_MEMBER;
				AsyncClientHelper.getIntance(SystemApplication.getInstance())
						.post(url, map,
								new AsyNewJsonResponseHandler(instance, false,
										url, map) {
									@Override
									public void onSuccessReturn(
											String responsString) {
										if (responsString != null
												&& responsString.equals("true")) {
											new RongCloudUtils(instance)
													.rongAddGroupMember(
															group.getId(),
															stb.toString(),
															group.getName(),
															null);
										}
									}
								});
			}
		}

		private StringBuffer memberInfo() {
			// Adds the ids in the order students, parents, teachers, each followed by a comma. The
			// count is the sum of the list sizes (3 students, 2 parents, 1 teacher gives "6"), so
			// an id that appears in two lists is counted twice. The group row is updated as a side
			// effect.
			int number = 0;
			StringBuffer stb = new StringBuffer();
			if (studentData != null && studentData.size() > 0) {
				number = studentData.size();
				for (int i = 0; i < studentData.size(); i++) {
					stb.append(studentData.get(i).getAccountId() + ",");
				}
			}
			if (parentData != null && parentData.size() > 0) {
				number += parentData.size();
				for (int i = 0; i < parentData.size(); i++) {
					stb.append(parentData.get(i).getAccountId() + ",");
				}
			}
			if (teacherData != null && teacherData.size() > 0) {
				number += teacherData.size();
				for (int i = 0; i < teacherData.size(); i++) {
					stb.append(teacherData.get(i).getAccountId() + ",");
				}
			}
			group.setPcount(number + "");
			DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupSingle(
					instance, group);
			return stb;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
