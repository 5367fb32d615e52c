/*
 * A chat screen built on RongIM's conversation UI. onCreate reads the title, target id and
 * conversation type from the launching URI and sets up a header button that opens the group member
 * screen or a person settings screen. The activity registers as RongIM's send listener and as a
 * broadcast receiver. When a broadcast names the current target, isDelete turns on, a local notice
 * is inserted, and onSend then returns null. Results from the two sub-screens either close the
 * chat or refresh the title. onDestroy undoes both registrations and, after a deletion, clears
 * stored messages for the target.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.http.HttpRequest;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ViewHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.LoadingDialog;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 会话界面
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener,
		RongIM.OnSendMessageListener {

	private String TAG = "ConversationActivity";
	/**
	 * Self reference used as context and listener inside anonymous callbacks; set first in
	 * onCreate and set to null at the end of onDestroy.
	 */
	private ConversationActivity instance;
	private TitleBar titleBar;
	private ImageView groupInfo;
	private String title;
	/**
	 * Stays null unless the launch URI has data; click listeners are attached only after it is
	 * parsed, so onClick never sees it unset.
	 */
	private Conversation.ConversationType mConversationType;
	private String userId;
	private LoadingDialog mDialog;
	/**
	 * Local database rows for the private-chat partner; only the first entry is handed to the
	 * settings screen.
	 */
	private ArrayList<DbUserInfo> dbuserInfos;

	private RelativeLayout setting;
	/**
	 * Set once by deleteFriend and never cleared; it gates both onSend and the message cleanup in
	 * onDestroy.
	 */
	private boolean isDelete = false;
	private MemberGroupInfo groupSeekAll;
	private ConversationBroadCast broadcast;
	/**
	 * Confirmation dialog built by dialogShow; each of its buttons dismisses it before acting.
	 */
	Dialog mDialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		instance = this;

		if (RongIM.getInstance() != null) {
			RongIM.getInstance().setSendMessageListener(instance);
		}

		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks when the activity is destroyed.
		settingBroadCast();
		groupInfo = (ImageView) findViewById(R.id.group_member_info);
		setting = (RelativeLayout) findViewById(R.id.conversation_setting);

		mDialog = new LoadingDialog(this);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		Intent intent = getIntent();
		// Without URI data only the layout, dialog and receiver exist, and neither header view
		// gets a click listener.
		if(intent!=null && intent.getData() !=null) {
			// 标题
			title = intent.getData().getQueryParameter("title");
			userId = intent.getData().getQueryParameter("targetId");

			ViewHelper.initTitleText(getInstance(), title);
			// The last path segment is upper-cased to match the enum, e.g. "group" becomes GROUP;
			// any other segment makes valueOf throw IllegalArgumentException.
			mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
			if (mConversationType.equals(
					Conversation.ConversationType.GROUP)) {
				// Counts this group's member rows in the local database; zero hides the header
				// button and attaches no listeners.
				int num = DbSelectUserUtils.getInstance(getApplicationContext()).selectGroupMember(userId);
				if (num == 0) {
					groupInfo.setVisibility(View.GONE);

				} else {
					groupInfo.setImageResource(R.mipmap.group_info);
					groupInfo.setVisibility(View.VISIBLE);
					groupInfo.setOnClickListener(instance);
					// Both views share one handler, and onClick ignores which view was tapped, so
					// either opens the same screen.
					setting.setOnClickListener(instance);
				}
			} else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {

				groupInfo.setImageResource(R.mipmap.person_setup);
				groupInfo.setOnClickListener(instance);
				setting.setOnClickListener(instance);
				// Cached partner info is read synchronously, while HttpRequest fetches fresh user
				// info for the same id in parallel.
				dbuserInfos = DbSelectUserUtils.getInstance(getApplicationContext())
						.selectUserByAccountId(userId);
				HttpRequest.getInstance(instance).getUserInfo(userId);
			}
		}
	}

	private void settingBroadCast() {
		broadcast = new ConversationBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DbSelectUserUtils.CONVERSATION_BROADCAST);
		registerReceiver(broadcast, filter);
	}



	/**
	 * Asks the server about group membership and parses the reply as an integer, so a non-numeric
	 * body throws NumberFormatException. A reply of 5 shows the member button, 6 or 8 hide it and
	 * remove the local group data, and any other value changes nothing.
	 */
	private void isGroup() {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("id", userId);
		String url = NewNetConfig.NewApiUrl.GROUP_ISJOIN;
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
			@Override
			public void onSuccessReturn(String responsString) {
				if (!Tools.isEmpty(responsString)) {
					int tag = Integer.parseInt(responsString);
					switch (tag) {
						case 5:
							groupInfo.setImageResource(R.mipmap.group_info);
							groupInfo.setVisibility(View.VISIBLE);
							groupInfo.setOnClickListener(instance);
							break;
						case 6:
							groupInfo.setVisibility(View.GONE);
							deleteGroup();
							break;
						case 8:
							groupInfo.setVisibility(View.GONE);
							deleteGroup();
							break;
					}
				}
			}
		});
	}

	private void deleteGroup() {
		// sqlEscapeString quotes the id, e.g. abc becomes 'abc'; a null userId becomes the literal
		// 'null' through String.valueOf.
		String selection = "id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
		DbProviderManager.deleteData(instance, ChatProvider.URI_GROUPS, selection);
		String accountId = ConfigUtils.getString(getApplicationContext(), "id");
		// Deletes only the current account's membership rows for this group, leaving other
		// accounts' rows intact.
		String selections = "groupId" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId)) + " and " + "selfId" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(accountId));
		DbProviderManager.deleteData(instance, ChatProvider.URI_GROUPMEMBER, selections);
	}

	private void insertMessage() {
		String accountId = ConfigUtils.getString(getApplicationContext(), "id");
		if (RongIM.getInstance() != null) {
			// The notice is stored locally in the private conversation with the current account id
			// as sender; the outcome is only logged.
			RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, userId, accountId, new InformationNotificationMessage("对方已经不是你的好友，无法发送消息"), new RongIMClient.ResultCallback<Message>() {
				@Override
				public void onSuccess(Message message) {
					LogUtils.getInstance().logI(TAG, "插入消息成功");
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					LogUtils.getInstance().logI(TAG, "插入消息失败");
				}
			});
		}
	}


	/**
	 * Any reply other than exactly "1" opens the add-friend prompt, and either choice in that
	 * prompt closes the chat.
	 */
	private void isFriend() {
		String token = SystemApplication.getInstance().getAccessToken();
		String url = NewNetConfig.NewApiUrl.ADD_FRIEND_ISFRIEND;
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("fAccountId", userId);
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, url, params) {
			@Override
			public void onSuccessReturn(String responsString) {
				if (!responsString.equals("1")) {
					dialogShow();
				}

			}
		});
	}

	private void dialogShow() {
		DialogEntity dialogEntity = new DialogEntity();
		dialogEntity.setTitle("添加好友");
		dialogEntity.setContent("您还不是他（她）的好友，确定添加他（她）为好友吗？");
		dialogEntity.setConfirmCallback(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialogs.dismiss();
				new SendMessageUtils(instance, userId, 1).requestAddFriend(false);
				goBack();
			}
		});
		dialogEntity.setCancelCallback(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialogs.dismiss();
				goBack();
			}
		});
		mDialogs = DialogUtils.initConfirmDialog(instance, dialogEntity);
		mDialogs.show();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Shows the loading dialog and calls enterActivity in two cases: the URI has scheme rong with
	 * push=true, or push is absent and the RongIM client is unavailable.
	 */
	private void isPushMessage(Intent intent) {

		if (intent == null || intent.getData() == null)
			return;

		if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("push") != null) {

			if (intent.getData().getQueryParameter("push").equals("true")) {

				intent.getData().getQueryParameter("pushId");

				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}

				enterActivity();
			}
		} else if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
			enterActivity();
		}
	}

	private void enterActivity() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	private void loadGroupData() {
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		// When userId is null no request is sent and the title keeps its URI value.
		if (userId != null) {
			String url = NewNetConfig.NewApiUrl.GROUP_SEEK;
			RequestParams params = new RequestParams();
			params.add("access_token", token);
			params.add("id", userId);
			AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, url, params) {
				@Override
				public void onSuccessReturn(String responsString) {
					// The title comes from the parsed group's name field.
					groupSeekAll = GsonHelper.getObjectFormStr(responsString, MemberGroupInfo.class);
					ViewHelper.initTitleText(ConversationActivity.this, groupSeekAll.getName());
				}
			});
		}
	}
	// 返回
	@Override
	public void goBack() {
		// Dismisses the loading dialog and hides the soft keyboard using the title bar's window
		// token before finishing, so neither outlives the activity.
		if (mDialog != null) {
			mDialog.dismiss();

		}
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(titleBar.getWindowToken(), 0);
		finish();
		ActivityHelper.setActivityAnimClose(instance);
	}

	@Override
	public void onClick(View view) {
		// The target screen depends only on the conversation type; the group id or account id goes
		// along as an extra.
		if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
			Bundle bundle = new Bundle();
			bundle.putString("groupId", userId);
			// 0x9E is the request code that onActivityResult matches for the group screen.
			ActivityHelper.jumpForResultWithValue(instance, GroupMemberActivity.class, bundle, 0x9E, 1);

		} else if(mConversationType.equals(Conversation.ConversationType.PRIVATE)){
			// 私聊
			Bundle bundle = new Bundle();
			if (dbuserInfos!= null && dbuserInfos.size()>0) {
				bundle.putSerializable("chat_user", dbuserInfos.get(0));
			}
			bundle.putString("accountId",userId);
			// 0x9D is the request code that onActivityResult matches for the person settings
			// screen.
			ActivityHelper.jumpForResultWithValue(instance, PersonSetting.class, bundle, 0x9D, 1);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10 from either screen closes the chat; result 11 from the group screen reloads
		// the group from the database and shows its name in the title bar.
		switch (requestCode) {
			case 0x9E:
				if (resultCode == 10) {
					goBack();
				} else if (resultCode == 11) {
					GroupSeekAll groupSeekAlls = DbSelectUserUtils.getInstance(getApplicationContext()).selectGroupId(userId);
					if (groupSeekAlls != null &&  titleBar != null) {
						titleBar.setTitleText(groupSeekAlls.getName());
					}
				}
				break;
			case 0x9D:
				if (resultCode == 10) {
					goBack();
				}
				break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stored messages for the target are cleared only after a deletion broadcast matched this
		// chat.
		if (isDelete) {
			SendMessageUtils sendMessageUtils = new SendMessageUtils(instance, userId);
			sendMessageUtils.deleteDataMessage();
		}
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		// Clearing the send listener keeps RongIM from calling back into this destroyed activity.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().setSendMessageListener(null);
		}
		AppManager.finishActivity(instance);
		instance = null;
	}


	/**
	 * Reads the deleted user's id from the "userId" extra and passes it to deleteFriend, which
	 * ignores ids for other chats.
	 */
	class ConversationBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String deleteId = intent.getStringExtra("userId");
				deleteFriend(deleteId);
			}
		}
	}

	private void deleteFriend(String deleteId) {
		// Empty ids and ids of other targets are ignored; a match flips isDelete and posts the
		// notice once per broadcast.
		if (!Tools.isEmpty(deleteId) && deleteId.equals(userId )) {
			isDelete = true;
			insertMessage();
		}
	}


	@Override
	public Message onSend(Message message) {
		// After a deletion every outgoing message is answered with null instead of being returned
		// to RongIM.
		if (isDelete) {
			return null;
		}
		return message;
	}

	@Override
	public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
		// Returns false for every sent message, whatever its error code.
		return false;
	}
}
