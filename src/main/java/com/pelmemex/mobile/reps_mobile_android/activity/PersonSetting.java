/*
 * Shows the chat settings for one other user: their name, organization and avatar, toggles for
 * pinning and do-not-disturb on the private RongCloud conversation, a clear-history dialog and an
 * add or delete friend button. The user comes from the "chat_user" extra, or from the "accountId"
 * extra looked up in the local database and then on the server. With neither, the screen shows a
 * message and leaves. Friend status is read from account IDs loaded from the local database before
 * the user is shown. showData stores the shown user in dbUserInfo, and the clicks and toggles act
 * on it. A successful friend delete closes the screen with result 10, and goBack closes it with
 * result 11.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdResult;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ViewHelper;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The activity is its own click, checked-change and delete-result listener, so all view callbacks
 * land in this class.
 */
public class PersonSetting extends BaseActivity implements View.OnClickListener, SendMessageUtils.DeleteFriendResult, CompoundButton.OnCheckedChangeListener {

	private PersonSetting instance;
	private RoundedImageView avator;
	private TextView personname;
	private TextView personalOrganization;
	private ToggleButton conversationToTop;
	private ToggleButton notificationStatus;
	private RelativeLayout clearConversation;
	private Dialog mDialog;
	private DbUserInfo dbUserInfo;
	private String accountid;
	private GridView topicGridview;
	private ImageView topicListLogo;
	private LinearLayout topicListLayout;
	private Button deleteFriend;
	/**
	 * Set in showData; decides whether the button deletes the friend or sends a friend request.
	 */
	private boolean isFriend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personsetting);
		instance = this;
		// initview must run before initData, because showData writes into the views found there.
		initview();
		initData();
	}

	private void initview() {
		avator = (RoundedImageView) findViewById(R.id.titlebar_image_avator);
		personname = (TextView) findViewById(R.id.personal_names);
		conversationToTop = (ToggleButton) findViewById(R.id.chat_totop);
		personalOrganization = (TextView) findViewById(R.id.personal_organization);
		notificationStatus = (ToggleButton) findViewById(R.id.chat_notification_status);
		clearConversation = (RelativeLayout) findViewById(R.id.clear_conversation);
		topicGridview = (GridView) findViewById(R.id.my_topic_gridview);
		topicListLogo = (ImageView) findViewById(R.id.topic_list_logo);
		topicListLayout = (LinearLayout) findViewById(R.id.topic_list_layout);
		deleteFriend = (Button) findViewById(R.id.delete_friend);
		clearConversation.setOnClickListener(instance);
		deleteFriend.setOnClickListener(instance);
		topicListLogo.setOnClickListener(instance);
		topicListLayout.setOnClickListener(instance);
		conversationToTop.setOnCheckedChangeListener(instance);
		notificationStatus.setOnCheckedChangeListener(instance);
		adapter();
	}

	private ArrayList<DbUserInfo> dbinfos;
	private ArrayList<DbUserInfo> dbList = new ArrayList<DbUserInfo>();
	/**
	 * Account IDs of friends, filled by selectFriendDb; showData tests membership here to set
	 * isFriend.
	 */
	private HashSet<String> set = new HashSet<String>();
	private void initData() {
		// Must run before showData, otherwise the set is empty and every user appears as a
		// non-friend.
		selectFriendDb();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The activity must be started with extras; "chat_user" takes precedence over "accountId".
		dbUserInfo = (DbUserInfo) bundle.getSerializable("chat_user");
		accountid = bundle.getString("accountId");
		if (dbUserInfo != null) {
			showData(dbUserInfo);
		} else if (accountid != null) {
			// The local database is tried first and its first row is used; the server is asked
			// only when no row matches.
			dbinfos = DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(accountid);
			if (dbinfos != null && dbinfos.size() > 0) {
				showData(dbinfos.get(0));
			} else {
				httpAndUserId(accountid);
			}
		} else {
			// With neither extra there is no user to show, so the screen leaves at once.
			showLog(R.string.personal_info_deficiency);
			goBack();
		}
	}

	private void showData(DbUserInfo dbinfo) {
		// the shown user is the one the buttons and toggles act on
		dbUserInfo = dbinfo;
		String name = DbSelectUserUtils.getInstance(getApplicationContext()).chooseUserName(dbinfo);
		// The button colour and text follow friend status: red "delete" for a friend, blue "add"
		// otherwise.
		if (set.contains(dbinfo.getAccountId())) {
			isFriend = true;
			deleteFriend.setBackgroundResource(R.drawable.button_red);
			deleteFriend.setText(R.string.friend_delete);
		} else {
			isFriend = false;
			deleteFriend.setBackgroundResource(R.drawable.btn_blue_background);
			deleteFriend.setText(R.string.chat_add_friend);
		}
		personname.setText(name);
		if (!Tools.isEmpty(dbinfo.getOrganizeName())) {
			personalOrganization.setText(dbinfo.getOrganizeName());
		}
		if (!Tools.isEmpty(dbinfo.getPhotoUrl())) {
			ViewHelper.setRoundImageUrl(this, R.id.titlebar_image_avator, dbinfo.getPhotoUrl(), R.mipmap.message_default);
		}
		// The toggles mirror an existing conversation. setChecked fires onCheckedChanged when the
		// state changes, which writes the same value back through RongCloudUtils.
		Conversation conversation = new RongCloudUtils(instance).getConversation(Conversation.ConversationType.PRIVATE, dbinfo.getAccountId());
		if (conversation != null) {
			conversationToTop.setChecked(conversation.isTop());
			Conversation.ConversationNotificationStatus status = conversation.getNotificationStatus();
			// A status other than these two leaves the toggle unchanged.
			if (status.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
				notificationStatus.setChecked(true);
			} else if (status.equals(Conversation.ConversationNotificationStatus.NOTIFY)) {
				notificationStatus.setChecked(false);
			}
		}
	}

	private void httpAndUserId(String userId) {
		// The user id is appended to the URL path, and the token goes as a query parameter.
		String url = NewNetConfig.NewApiUrl.SELECT_USER_INFO + userId;
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {

			@Override
			public void onSuccessReturn(String responsString) {
				// An empty response body leaves the screen as it is, with no user shown and no
				// exit.
				if (!Tools.isEmpty(responsString)) {
					UsersByIdResult usersByIdResult = GsonHelper.getObjectFormStr(responsString, UsersByIdResult.class);
					if (!Tools.isEmpty(usersByIdResult)) {
						// The server result is converted into a DbUserInfo, and showData then
						// makes it the current user.
						DbUserInfo dbUserInfo = new ChangeDataUtils(instance).changeData(usersByIdResult);
						showData(dbUserInfo);
					} else {
						showLog(R.string.personal_info_deficiency);
						goBack();
					}
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				showLog(R.string.personal_info_deficiency);
				goBack();
			}
		});
	}

	private void selectFriendDb() {
		// Friends are loaded with selectUtil(1); each account ID is copied into set for quick
		// lookup.
		ArrayList<DbUserInfo> list = DbSelectUserUtils.getInstance(getApplication()).selectUtil(1);
		if (list != null && list.size() > 0) {
			dbList.addAll(list);
		}
		if (dbList.size() > 0) {
			for (int i = 0; i < dbList.size(); i++) {
				set.add(dbList.get(i).getAccountId());
			}
		}
	}

	private void deletefriend(String accountId) {
		new SendMessageUtils(instance, accountId, 0).requestDeleteFriend(true);
	}

	@Override
	public void onSuccess() {
		setResult(10);
		instance.finish();
		ActivityHelper.setActivityAnimClose(instance);
	}

	@Override
	public void onFail() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_conversation:
			// The confirm callback clears the private conversation with the shown user; both
			// callbacks dismiss mDialog, which is assigned before show.
			DialogEntity dialogEntity = new DialogEntity();
			dialogEntity.setTitle(getResources().getString(R.string.dialog_delete));
			dialogEntity.setContent(getResources().getString(R.string.dialog_conversation_message));
			dialogEntity.setConfirmCallback(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new RongCloudUtils(instance).setClearConversation(Conversation.ConversationType.PRIVATE, dbUserInfo.getAccountId());
					mDialog.dismiss();
				}
			});

			dialogEntity.setCancelCallback(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog = DialogUtils.initConfirmDialog(instance, dialogEntity);
			mDialog.show();
			break;
		case R.id.delete_friend:
			// Nothing happens until a user has been shown, for example while the server lookup is
			// still pending.
			if (dbUserInfo!=null&&dbUserInfo.getAccountId()!=null) {
				if (isFriend) {
					deletefriend(dbUserInfo.getAccountId());
				} else {
					addFriend(dbUserInfo.getAccountId());
				}
				}
			break;
		}
	}

	private void addFriend(String accountId) {
		new SendMessageUtils(instance, accountId, 0).requestAddFriend(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.chat_totop:
			// Pins or unpins the private conversation with the shown user; this relies on
			// dbUserInfo having been set by showData.
			conversationToTop.setChecked(isChecked);
			new RongCloudUtils(instance).setConversationToTop(Conversation.ConversationType.PRIVATE, dbUserInfo.getAccountId(), isChecked);
			break;
		case R.id.chat_notification_status:
			// Checked means DO_NOT_DISTURB and unchecked means NOTIFY, the same mapping showData
			// uses to set the toggle.
			if (isChecked) {
				new RongCloudUtils(instance).setConversationStatus(Conversation.ConversationType.PRIVATE, dbUserInfo.getAccountId(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
			} else {
				new RongCloudUtils(instance).setConversationStatus(Conversation.ConversationType.PRIVATE, dbUserInfo.getAccountId(), Conversation.ConversationNotificationStatus.NOTIFY);
			}
			break;
		}
	}

	@Override
	public void goBack() {
		super.goBack();
		// Result 11 marks a plain exit, apart from the result 10 set after a delete.
		setResult(11);
		instance.finish();
		ActivityHelper.setActivityAnimClose(instance);
	}

	private QuickAdapter<String> topicAdapter;
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Topic images are cached in memory and on disk, show a gray image while loading, when empty
	 * or on failure, and decode as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.mipmap.gray).showImageOnFail(R.mipmap.gray).showImageOnLoading(R.mipmap.gray).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer()).build();
	
	private void adapter() {
		if (topicAdapter == null) {
			// Built once over the list field; topicData then replaces its contents with the image
			// URLs.
			topicAdapter = new QuickAdapter<String>(instance, R.layout.announcement_grid_item, list) {

				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					helper.setLocalImageLoader(R.id.item_grid_image, item,options);
				}
			};
		}
		topicGridview.setAdapter(topicAdapter);
		// Called from adapter() so topicAdapter already exists when replaceAll runs.
		topicData();

	}

	private void topicData() {
		ArrayList<String> urllist=new ArrayList();
		// Four fixed image paths under BASE_NEW_URL make up the grid.
		urllist.add(NewNetConfig.NewApiUrl.BASE_NEW_URL + "fileserver/rrt/topic/201709/88f89805d9f7428f90e4e39bb9ce677b.jpg");
		urllist.add(NewNetConfig.NewApiUrl.BASE_NEW_URL + "fileserver/rrt/topic/201709/585417630bd34a73a9e89b4f021e556c.jpg");
		urllist.add(NewNetConfig.NewApiUrl.BASE_NEW_URL + "fileserver/rrt/topic/201709/5eef4c206382480fa0d53755d0c54cc3.jpg");
		urllist.add(NewNetConfig.NewApiUrl.BASE_NEW_URL + "fileserver/rrt/topic/201709/a572a6b447b64ecfa6a26f09d0c315f8.jpg");
		topicAdapter.replaceAll(urllist);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(instance);
	}

}
