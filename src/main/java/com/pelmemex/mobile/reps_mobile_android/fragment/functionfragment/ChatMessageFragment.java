/*
 * Shows the user's friends as a sectioned contact list with a quick index bar, a header view and a
 * footer count, plus a popup for finding friends or scanning a QR code. On setup the list is first
 * filled from the local database. The friend list is then fetched from the server with the stored
 * access token, and a non-empty reply is cached as friend info and friend relations before the
 * list is re-read. selectFriendDb is the one path that redraws the list; it runs after setup, on
 * every resume, after a cache write and through selectDb. initView must run first, because every
 * later step uses the views, adapter and header it creates.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatAddContactActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ContactsActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.adapter.ChatContactAdapter;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfoByData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfoByResult;
import com.pelmemex.mobile.reps_mobile_android.chat.qrcode.android.CaptureActivity;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.view.ContactHeaderView;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PopupWindowValue;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.PopupGroup;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionXListView;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.QuickIndexBar;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;

/**
 * Acts as its own list listener (refresh/load-more), popup-item callback (response) and click
 * listener for the title and tab buttons.
 */
public class ChatMessageFragment extends FunctionBaseFragment implements
		XListView.IXListViewListener, PopupGroup.PopupWindowShow,
		View.OnClickListener {
	/**
	 * Receives the index bar on every redraw so section jumps line up with the current rows.
	 */
	private PinnedSectionXListView mListView;
	private QuickIndexBar mIndexBar;
	private ArrayList<DbUserInfo> listdata;
	/**
	 * Created in initView; used only to delay the end of the refresh animation.
	 */
	private Handler handler;
	private Button messageBtn;
	private TextView numberView;
	private Button addressBtn;
	private Button titleRight;
	private RelativeLayout relayoutButton;
	/**
	 * TAG tags the server-reply log; LOGKEY tags the lifecycle logs.
	 */
	private String TAG = "ChatMessageFragment";
	private String LOGKEY = "ChatMessageFragmentLogUtils";

	/**
	 * Set in onActivityCreated by casting the host, so a host that is not a CustomBaseActivity
	 * throws ClassCastException there. It is the context for the popup, adapter, header and
	 * database helpers.
	 */
	private CustomBaseActivity instance;
	/**
	 * Only the adapter's starting (empty) list; every later change of rows goes through
	 * mAdapter.refresh.
	 */
	private ArrayList<UsersFriendInfo> userinfoList = new ArrayList<UsersFriendInfo>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.getInstance().logI(LOGKEY, TAG + "----onCreate----");
	}

	@Override
	public int getLayoutId() {
		return R.layout.address_book_with_section;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// instance and popshow are assigned before initView, because initView builds the adapter
		// and header from instance and the click handlers use popshow.
		instance = (CustomBaseActivity) getActivity();
		popshow = new PopupGroup(instance, this);
		initView();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the database so rows cached while the fragment was paused appear. On first
		// display this runs right after the read done in initView.
		selectFriendDb();
	}

	private void initView() {
		messageBtn = (Button) view.findViewById(R.id.message_tab_btn);
		addressBtn = (Button) view.findViewById(R.id.address_tab_btn);
		messageBtn.setOnClickListener(this);
		addressBtn.setOnClickListener(this);
		mIndexBar = (QuickIndexBar) view.findViewById(R.id.address_indexbar);
		mListView = (PinnedSectionXListView) view
				.findViewById(R.id.address_listview);
		relayoutButton = (RelativeLayout) view
				.findViewById(R.id.relayout_button);
		titleRight = (Button) view.findViewById(R.id.titlebar_right);
		titleRight.setOnClickListener(this);
		relayoutButton.setOnClickListener(this);
		// The adapter starts empty; selectFriendDb below supplies the real rows.
		mAdapter = new ChatContactAdapter(instance, userinfoList);
		// The footer holds only the contact count text, which selectFriendDb rewrites on each
		// redraw.
		View footview = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_footer, null);
		numberView = (TextView) footview.findViewById(R.id.footer_view);
		headerView = new ContactHeaderView(instance);
		headerView.initialization();
		View view1 = headerView.getView();
		view1.setPadding(0, 0, 0, 0);
		// Header and footer are attached before setAdapter, so both are in place when the adapter
		// is bound.
		mListView.addHeaderView(view1);
		mListView.addFooterView(footview);
		mListView.setAdapter(mAdapter);
		handler = new Handler();
		// Pull-to-refresh and load-more are both turned off. The listener is still registered, and
		// its callbacks only stop the animation.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		// Local rows show at once; selectFriend then updates the cache from the server and redraws
		// when its reply arrives.
		selectFriendDb();
		selectFriend();
	}

	/**
	 * 查询好友
	 */
	public void selectFriend() {
		// The token is read on each call, so a token stored after login is used without rebuilding
		// the fragment.
		String auth_code = ConfigUtils.getString(getActivity()
				.getApplicationContext(), "access_token");
		String url = NewNetConfig.NewApiUrl.ADD_FRIEND_LIST;
		RequestParams params = new RequestParams();
		params.add("access_token", auth_code);
		AsyncClientHelper
				.getIntance(SystemApplication.getInstance())
				.get(url, params,
						new AsyNewJsonResponseHandler(instance, false, url,
								params) {

							@Override
							public void onSuccessReturn(String responsString) {
								// A reply that fails to parse gives null. The null case and a
								// count of 0 both leave the cache and the list unchanged. With a
								// count of 3, the three data entries go to dbFriends.
								FriendInfoByResult friend = GsonHelper
										.getObjectFormStr(responsString,
												FriendInfoByResult.class);

								if (friend != null && friend.getCount() > 0) {
									LogUtils.getInstance().logI(
											TAG,
											"friend number is:"
													+ friend.getCount()
													+ "====="
													+ friend.getData()
															.toString());
									dbFriends(friend.getData());
								}
							}

							@Override
							public void onFailure() {
								// Failure handling is left to the base response handler; the list
								// keeps its current rows.
								super.onFailure();
							}
						});
	}

	/**
	 * 返回数据如果有数据或条目则保存在数据库，刷新界面
	 * 
	 * @param data
	 */
	private void dbFriends(ArrayList<FriendInfoByData> data) {

		// Two conversions come from the same server data: DbUserInfo rows for profile data, and
		// ChatFriend rows for the relations between friends.
		ChangeDataUtils changeData = new ChangeDataUtils(instance);
		ArrayList<DbUserInfo>dbUserInfo=changeData.changeData(data);
		/**
		 * 缓存好友信息
		 */
		DbUpdateAndAddUtils.getInstance().addFriendInfo(dbUserInfo);
		ArrayList<ChatFriend>chatList=changeData.changeFriendData(data);

		/**
		 * 缓存好友关系
		 */
		DbUpdateAndAddUtils.getInstance().addFriendsRelation(instance, chatList);
		/**
		 * 查询好友并刷新界面
		 */
		selectFriendDb();
	}
	
	/**
	 * 当接受到添加好友时，缓存到数据库
	 * @param listdata2
	 */
	private void dbaddFriend(ArrayList<DbUserInfo> listdata2) {
		// User info is stored before the pending relations are built from the same list.
		DbUpdateAndAddUtils.getInstance().addFriendInfo(listdata2);
		ChangeDataUtils changeData= new ChangeDataUtils(instance);
		ArrayList<ChatFriend> chats=changeData.changeAddFriendData(listdata2);
		//缓存好友申请
		DbUpdateAndAddUtils.getInstance().waitFriendsRelation(instance, chats);
	}
	/**
	 * 查询好友
	 */
	private void selectFriendDb() {
		// headerView is null until initView creates it; when it exists, its badge numbers are
		// refreshed on every redraw.
		if (headerView != null)
			headerView.badgeNumData();
		// dbList is never null, so a null or empty query result shows an empty list and the footer
		// reads "0位联系人". Five stored rows give "5位联系人".
		ArrayList<DbUserInfo> dbList = new ArrayList<DbUserInfo>();
		ArrayList<DbUserInfo> list = DbSelectUserUtils.getInstance(
				instance.getApplication()).selectUtil(1);
		if (list != null && list.size() > 0) {
			dbList.addAll(list);
		}

		numberView.setText(dbList.size() + "位联系人");
		// The index bar and the adapter get the same list, so index letters and list rows stay in
		// step.
		mIndexBar.setData(dbList);
		mListView.setQuickIndexBar(mIndexBar);
		mAdapter.refresh(dbList);
	}

	/**
	 * Public entry point so other classes can trigger the database redraw.
	 */
	public void selectDb() {
		selectFriendDb();
	}

	@Override
	public void onRefresh() {
		// Reloads nothing: it only stops the refresh animation after 1000 ms.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.stopRefresh();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		// Posts the same delayed stopRefresh call as onRefresh.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.stopRefresh();
			}
		}, 1000);
	}

	/**
	 * Built in onActivityCreated with this fragment as callback, so item taps arrive in
	 * response(position).
	 */
	private PopupGroup popshow;

	@Override
	public void response(int position) {
		popshow.dismiss();
		switch (position) {
		case 0:
			// The stored "identity" value picks the screen: "10" opens ContactsActivity with code
			// 1, and any other value opens ChatAddContactActivity with the show animation.
			if (ConfigUtils.getUserString(instance.getApplicationContext(),
					"identity").equals("10")) {
				ActivityHelper.jumpActivity(instance, ContactsActivity.class,
						1);
			} else {
				startActivity(new Intent(instance, ChatAddContactActivity.class));
				ActivityHelper.setActivityAnimShow(instance);
			}

			break;
		case 1:
			ActivityHelper.jumpToActivity(instance, CaptureActivity.class, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks the host to switch to its fragment 4.
		case R.id.message_tab_btn:
			((CustomBaseActivity) getActivity()).changeFragment(4);
			break;

		// The title button and the button layout open the same two-item popup, anchored at
		// whichever view was clicked.
		case R.id.titlebar_right:
			ArrayList<PopupWindowValue> valueList = new ArrayList<PopupWindowValue>();
			valueList.add(new PopupWindowValue(getResources().getString(
					R.string.dialog_friend_find), R.mipmap.select_logo));
			valueList.add(new PopupWindowValue(getResources().getString(
					R.string.dialog_richscan), R.mipmap.s_qrcode));
			popshow.showPopup(v, valueList);
			break;
		case R.id.relayout_button:
			ArrayList<PopupWindowValue> valueLists = new ArrayList<PopupWindowValue>();
			valueLists.add(new PopupWindowValue(getResources().getString(
					R.string.dialog_friend_find), R.mipmap.select_logo));
			valueLists.add(new PopupWindowValue(getResources().getString(
					R.string.dialog_richscan), R.mipmap.s_qrcode));
			popshow.showPopup(v, valueLists);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.getInstance().logI(LOGKEY, TAG + "----onDestroyView----");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.getInstance().logI(LOGKEY, TAG + "----onDestroy----");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.getInstance().logI(LOGKEY, TAG + "----onDetach----");
	}

	private ChatContactAdapter mAdapter;

	private ContactHeaderView headerView;

}
