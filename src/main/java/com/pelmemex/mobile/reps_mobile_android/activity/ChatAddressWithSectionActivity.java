/*
 * Shows the address book as a sectioned list with a quick-index bar, filled only from local friend
 * records. selectFriendDb loads those records through DbSelectUserUtils.selectUtil(1) and hands
 * them to both the index bar and ChatContactAdapter. It runs at creation, on restart, and whenever
 * a friend broadcast arrives; a broadcast tagged "1" only refreshes the header's badge. The
 * broadcast receiver is registered in onCreate and unregistered in onDestroy. The title-bar button
 * and the relayout button open a two-entry popup (friend search, QR scan) whose choice comes back
 * through response, and the message tab opens the RongIM conversation list.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.adapter.ChatContactAdapter;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatUser;
import com.pelmemex.mobile.reps_mobile_android.chat.qrcode.android.CaptureActivity;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.view.ContactHeaderView;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.FriendData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.FriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PopupWindowValue;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.BottomMenu;
import com.pelmemex.mobile.reps_mobile_android.widget.PopupGroup;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionXListView;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.QuickIndexBar;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:通讯录界面
 */
public class ChatAddressWithSectionActivity extends BaseDrawerFragmentActivity implements XListView.IXListViewListener, PopupGroup.PopupWindowShow
{
	private static final int REQUEST_CODE_SCAN = 0;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	private ChatAddressWithSectionActivity instance = null;
	private PinnedSectionXListView mListView;
	private ChatContactAdapter mAdapter;
	// 好友信息实体集合
	private ArrayList<FriendInfo> mList = new ArrayList<FriendInfo>();
	private static final int ITEMS_PER_PAGE = 20;
	private Handler handler;
	private ArrayList<ChatUser> mLoadList = new ArrayList<ChatUser>();
	private int currentIndex = 1;
	private int mCurrentBegin=0,mCurrentEnd =1;
	private HashMap<String ,ChatFriend> friendHashMap = new HashMap<String ,ChatFriend>();
	private ArrayList<ChatFriend>chatFriends =new ArrayList<ChatFriend>();
	private ArrayList<UsersFriendInfo> userinfoList=new ArrayList<>();
	private QuickIndexBar mIndexBar;
	private ContactHeaderView headerView;
	private PopupGroup popshow;//菜单部分
	private ArrayList<FriendData> friendDatas = new ArrayList<>();
	/**
	 * Kept so that onResume can run initMenu again with the original state.
	 */
	private Bundle savedInstanceState;

	@Override protected void onCreate( Bundle savedInstanceState)
	{
		super. onCreate(savedInstanceState);
		this.savedInstanceState =savedInstanceState;
		setContentView(R.layout. address_book_with_section);
		instance = this;
		// The popup must exist before any button can call showPopup or response can dismiss it.
		popshow = new PopupGroup(instance);
		initMenu(savedInstanceState);
		initView();
		// The receiver is registered after initView, because its handler uses headerView,
		// mIndexBar and mAdapter.
		registerCast();
		bindParent();
	}

	@Override
	public void setBindParent() {
		bindParent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 注册广播监听
	 */
	private void registerCast(){
		IntentFilter intentFilter  =new IntentFilter();
		// Only the friend-notification action is listened for.
		intentFilter.addAction(DbSelectUserUtils.NOTIFICATION_FRIEND);
		fiendReceiver =new FriendBroadCastReceiver();
		registerReceiver(fiendReceiver, intentFilter);
	}

	private FriendBroadCastReceiver fiendReceiver;
	private class FriendBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String tag =intent.getStringExtra("tag");
			// Tag "1" marks a friend request and only updates the header badge; any other tag, or
			// no tag at all, reloads the whole friend list from the database.
			if(!Tools.isEmpty(tag) && tag.equals("1")){//好友申请
				headerView.badgeNumData();
			}else{
				/*好友数据发生变化主动刷新列表*/
				selectFriendDb();
			}

		}
	}

	private RoundedImageView avator;
	private ImageView bindParent;
	private void initView()
	{
		avator = (RoundedImageView) findViewById(R.id.titlebar_image);
		bindParent = (ImageView)findViewById(R.id.bind_parent);
		BottomMenu bottomMenu = (BottomMenu) findViewById(R.id.bottom_menu);

		mIndexBar = (QuickIndexBar) findViewById(R.id.address_indexbar);
		mListView = (PinnedSectionXListView) findViewById(R.id.address_listview);

		// The adapter starts on an empty list; selectFriendDb replaces its data with database
		// rows.
		mAdapter = new ChatContactAdapter(getInstance(),userinfoList);
		/*设置列表头部视图*/
		headerView = new ContactHeaderView(this);
		headerView.initialization();
		View header = headerView.getView();
		header.setPadding(0,0,0,0);
		mListView.addHeaderView(header);
		mListView.setAdapter( mAdapter );
		handler = new Handler();
		// Both pull gestures are disabled, since all data comes from the local database.
		mListView.setPullRefreshEnable( false );
		mListView.setPullLoadEnable( false );
		mListView.setXListViewListener(this);
		selectFriendDb();/*从本地数据库查询通讯录的数据*/
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(IdentityConfig.CHAT_ACTIVITY_REFRESH){
			// The global flag is cleared before the menu is rebuilt, so each time it is set
			// triggers only one rebuild.
			IdentityConfig.CHAT_ACTIVITY_REFRESH =false;
			initMenu(savedInstanceState);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return to this screen, so friend changes made elsewhere are shown.
		selectFriendDb();/*从本地数据库查询通讯录的数据*/
	}
	/**
	 * 好友列表本地视图数据
	 */
	private void selectFriendDb(){
		if(headerView != null)
		headerView.badgeNumData();
		// This local list hides the field of the same name; a fresh list is built on each call.
		ArrayList<DbUserInfo> userinfoList =  new ArrayList<DbUserInfo>();
		ArrayList<DbUserInfo> userInfos = DbSelectUserUtils.getInstance(getApplication()).selectUtil(1);
		// A null or empty result leaves the list empty, which clears both the index bar and the
		// adapter.
		if(userInfos != null&& userInfos.size()>0){
			userinfoList.addAll(userInfos);
		}
		 // The index bar gets its data before it is attached to the list view.
		 mIndexBar.setData(userinfoList);
		 mListView.setQuickIndexBar(mIndexBar);
		 mAdapter.refresh(userinfoList);

	}



	@Override public void buttonClick(View v) {
		super .buttonClick(v);
		switch (v.getId())
		{
			case R.id.message_tab_btn:
				Map<String, Boolean> supportedConversation = new HashMap<String, Boolean>();
				// Both private and group conversation types are passed, each mapped to false.
				supportedConversation.put(Conversation.ConversationType.PRIVATE.getName(), false);
				supportedConversation.put(Conversation.ConversationType.GROUP.getName(), false);
				// The conversation list opens only when RongIM returns an instance.
				if (RongIM.getInstance() != null){
					RongIM.getInstance().startConversationList(instance, supportedConversation);
				}
				break;
			case R.id.titlebar_right:
				ArrayList<PopupWindowValue> valueList = new ArrayList<>();
				// Entry order matters: position 0 is friend search and position 1 is scan,
				// matching the cases in response.
				valueList.add(new PopupWindowValue("好友查询",R.mipmap.select_logo));
				valueList.add(new PopupWindowValue("扫一扫",R.mipmap.s_qrcode));
				popshow.showPopup(v,valueList);//显示PopupWindow
				break;
			case R.id.relayout_button:
				ArrayList<PopupWindowValue> popup = new ArrayList<>();
				popup.add(new PopupWindowValue("好友查询",R.mipmap.select_logo));
				popup.add(new PopupWindowValue("扫一扫",R.mipmap.s_qrcode));
				popshow.showPopup(v,popup);//显示PopupWindow
				break;

		}
	}

	@Override protected void onActivityResult( int requestCode,
			int resultCode, Intent data)
	{
		super .onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			default:
				return;
		}
	}
 

 
	@Override public void onRefresh() {
 
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				mListView.stopRefresh();
			}
		}, 1000);
	}

	@Override public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				mListView.stopRefresh();
			}
		}, 1000);
	}

	@Override public void response(int position) {
		// The popup is closed first, whichever entry was chosen.
		popshow.dismiss();
		switch (position){
			case 0:
				// Identity "10" opens ContactsActivity for a result with request code 107; any
				// other identity starts ChatAddContactActivity directly with the show animation.
				if (ConfigUtils.getUserString(getApplicationContext(), "identity").equals("10"))
				{
					ActivityHelper.jumpForResult(instance,ContactsActivity.class,107, 1);
				}else{
					Intent intent =  new Intent(instance,ChatAddContactActivity.class);
					startActivity(intent);
					ActivityHelper.setActivityAnimShow(instance);
				}
				break;
			case 1:
				// Position 1 opens the QR scanner screen.
				ActivityHelper.jumpToActivity(instance, CaptureActivity.class,1);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super .onDestroy();
		// Unregisters the receiver registered in onCreate, so it stops receiving broadcasts once
		// this activity is gone.
		unregisterReceiver(fiendReceiver);
		AppManager.finishActivity(instance);
	}

}
