/*
 * Shows the signed-in user's address book in a pull-to-refresh list of contacts. On creation it
 * builds the list with a header view and fills it from the local friends table, filtered by the
 * current user's id and sorted. loadData posts a page request to the server and appends every
 * contact except the user to the same list. It then advances the page counter, caches the page in
 * the local users table, and enables load-more only when a full page came back. Tapping a row's
 * avatar opens that contact's profile, and the title-bar buttons open chat history or the
 * add-contact screen.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatUser;
import com.pelmemex.mobile.reps_mobile_android.chat.view.ContactHeaderView;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.QueryArrayListCallback;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.DropDownItem;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ChatAddressActivity extends BaseDrawerFragmentActivity implements XListView.IXListViewListener
{
	/**
	 * Holds this activity so the anonymous adapter, callbacks and listeners can pass it as the
	 * context or caller.
	 */
	private ChatAddressActivity instance = null;
	private QuickAdapter<ChatUser>mAdapter ;
	private XListView mListView;
	private ArrayList<ChatUser> mList = new ArrayList<ChatUser>();
	/**
	 * Sent as pageSize, and compared with the size of each response to decide whether another page
	 * may exist.
	 */
	private static final int ITEMS_PER_PAGE = 20;
	private Handler handler;
	private ArrayList<ChatUser> mLoadList = new ArrayList<ChatUser>();
	/**
	 * One-based page number for the next server request; it advances only after a non-empty page
	 * arrives.
	 */
	private int currentIndex = 1;
	private int mCurrentBegin=0,mCurrentEnd =1;
	private HashMap<String ,ChatFriend> friendHashMap = new HashMap<String ,ChatFriend>();
	private ArrayList<ChatFriend>chatFriends =new ArrayList<ChatFriend>();



	@Override protected void onCreate( Bundle savedInstanceState)
	{
		super. onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks its views up by id.
		setContentView(R.layout. address_book);
		instance = this;
		initMenu(savedInstanceState);
		initView();
	}

	private void initView()
	{
		mListView = (XListView) findViewById(R.id.address_listview);
		// The adapter is built once and bound to mList; later data arrives through replaceAll.
		if ( mAdapter == null )
		{
			mAdapter = new QuickAdapter<ChatUser>(instance, R.layout. address_book_item, mList) {
				@Override public void convert(BaseAdapterHelper helper, ChatUser item) {

					// A missing telephone is shown as an empty string rather than passed through
					// as is.
					helper.setText(R.id.address_user_name, item.getUserRealName())//姓名
							.setText(R.id.address_user_phone, Tools.isEmpty(item.getTelephone()) ? "" : item.getTelephone());//电话

					// The default image is used as the placeholder when the photo URL cannot
					// supply one.
					helper.setImageUrl(R.id.address_avator,item.getPhotoUrl(),R.mipmap.message_default);
					// Each row gets its own listener that captures that row's ChatUser, so a tap
					// opens the matching contact.
					helper.setOnClickListener(R.id.address_avator,
							new ButtonClilkListener(BaseActivity.getInstance(), item));
				}
			};
		}

		ContactHeaderView headerView = new ContactHeaderView(this);
		headerView.initialization();
		View header = headerView.getView();
		header.setPadding(0,5,0,5);
		mListView.addHeaderView(header);

		mListView.setAdapter( mAdapter );
		handler = new Handler();
		mListView.setPullRefreshEnable( true );
		// Load-more starts off and is switched on only by loadData after a full page of results.
		mListView.setPullLoadEnable( false );
		mListView.setXListViewListener( this );
		// Local data is loaded last, after the list, adapter and listener are wired up.
		mCurrentEnd =1;
		loadLocalData();
	}



	/**
	 * @Description:加载本地数据
	 */
	private void loadLocalData()
	{
		// Limits the friend rows to those whose self-id column equals the signed-in user's id.
		String where =  ChatProvider.KEY_FRIEND_SELF_ID
						+ "='"+ SystemApplication.getInstance().getUserId_2()+"'";// 获得通讯录好友信息
		DbProviderManager.queryArrayList(getInstance(), new ChatUser(), ChatProvider.URI_USERS_FRIENDS, where, new QueryArrayListCallback() {
			@Override
			public <T> void dealWithList(ArrayList<T> tArrayList) {
				// An empty query leaves the current list untouched, but the refresh indicator is
				// stopped either way.
				if(Tools.isNotEmpty(tArrayList)) {
					// mList is replaced by the query result, so later server pages are appended to
					// this sorted list.
					mList = (ArrayList<ChatUser>)tArrayList;
					// Sorting uses ChatUser's natural ordering.
					Collections.sort(mList);
					mAdapter.replaceAll(mList);
				}
				mListView.stopRefresh();
			}
		});
	}

	private ArrayList<DropDownItem> getDropdowns() {
		ArrayList<DropDownItem> dropedownItems = new ArrayList<DropDownItem>();
		DropDownItem item = new DropDownItem("add", "添加好友");
		dropedownItems.add(item);
		dropedownItems .add(new DropDownItem("", "aa"));
		dropedownItems .add(new DropDownItem("a", "aa"));
		dropedownItems .add(new DropDownItem("a", "aa"));
		return dropedownItems;
	}

	@Override public void loadData() {
		final SystemApplication application = SystemApplication.getInstance();
		JsonObject jsonObj = new JsonObject();
		// Page number and page size are both sent as strings.
		jsonObj.addProperty("page", currentIndex+"");
		jsonObj.addProperty("pageSize", ITEMS_PER_PAGE+"");

		AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "data/addressbook/getlist", jsonObj, new AsyJsonResponseHandler(getInstance()) {
			@Override public void onSuccessReturn(String source) {
				ArrayList<ChatUser>chatUsers = GsonHelper.getObjectListFromStr(source, ChatUser.class);
				if(Tools.isNotEmpty(chatUsers)) {
					for(int i=0 ;i<chatUsers.size(); i++) {
						ChatUser chatUser = chatUsers.get(i);
						// Leaves out the signed-in user's own record, so a page of 20 that
						// contains it adds 19 rows.
						if(!chatUser.getUserId().equalsIgnoreCase(application.getUserId_2())) {
							mList .add(chatUser);
						}
					}
					mAdapter .replaceAll(mList);
					currentIndex++;
					/*添加到本地数据库*/
					saveAddressesToDb(chatUsers);
					// The check uses the raw page size. A page of 20 keeps load-more on even if
					// one record was filtered out, while a page of 7 turns it off.
					mListView.setPullLoadEnable(chatUsers.size() == ITEMS_PER_PAGE);
				}else {
					mListView.setPullLoadEnable(false);
				}
				mListView.stopRefresh();
			}

			@Override public void showFailure(String source) {
				super.showFailure(source);
				mListView.stopRefresh();
			}
		});
	}


	/**
	 * @Description:做缓存数据
	 * @param data
	 */
	private void saveAddressesToDb(ArrayList<ChatUser> data) {
		// Passes userId as the key field for the insert-or-update against the users table.
		DbProviderManager.insertOrUpdateLists(getInstance(),data,"userId",ChatProvider.URI_USERS);
	}


	class ButtonClilkListener implements View.OnClickListener {

		private Context mContext;
		private ChatUser chatUser;
		public ButtonClilkListener(Context context, ChatUser chatUser) {
			this.chatUser= chatUser;
			this.mContext =context;
		}
		@Override
		public void onClick(View v) {
			String userName = chatUser.getTelephone();
			int id =v.getId();
			// The profile screen receives the tapped contact's id with tag "2", request code 105.
			Bundle bundle = new Bundle();
			// The profile screen is opened for a result with request code 105.
			bundle.putString("person_tag", "2");
			bundle.putString("accountId", chatUser.getId());
			ActivityHelper.jumpForResultWithValue(instance, PersonalInfos.class, bundle, 105, 1);
		}

	}

	@Override public void buttonClick(View v) {
		super .buttonClick(v);
		// The message tab opens chat history, and the right title-bar button opens add-contact for
		// a result with request code 107.
		switch (v.getId()) {
		case R.id.message_tab_btn:
			ActivityHelper.jump(instance,ChatHistoryActivity.class,1);
			break;
		case R.id.titlebar_right:
			ActivityHelper.jumpForResult(getInstance(),ChatAddContactActivity.class,107, 1);
			break;
		}
	}

	@Override protected void onActivityResult( int requestCode,
			int resultCode, Intent data)
	{
		super .onActivityResult(requestCode, resultCode, data);
		if ( resultCode == 105 && resultCode == 107 ) {
			switch (requestCode )
			{
			}
		}
	}
 
	@Override public void onRefresh() {
 
		// A pull-to-refresh does not reload any data; it only closes the indicator after 1000 ms.
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				mListView.stopRefresh();
			}
		}, 1000);
	}
 

	@Override public void onLoadMore() {
 
		// Load-more fetches the next server page through loadData. The delayed stopLoadMore
		// closes the load-more indicator 1000 ms later; the response callbacks only stop the
		// refresh indicator.
		loadData();
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				mListView.stopLoadMore();
			}
		}, 1000);
	}
	
	@Override protected void onDestroy() {
		super .onDestroy();
		// After the base teardown, the activity is also passed to AppManager.finishActivity.
		AppManager.finishActivity(instance);
	}

}
