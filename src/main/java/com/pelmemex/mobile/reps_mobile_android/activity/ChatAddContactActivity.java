/*
 * Lets the user search the server for people by keyword and send friend requests to them. The
 * search text shows a confirm button, and its click starts a paged request whose results are
 * filtered and accumulated into one list. Rows for accounts already in the local user store, plus
 * the user's own id, are flagged via a shared id set so their button shows the "request sent"
 * style instead of "add". That id set is built in initView and rebuilt whenever a CHAT_ADD_CONTACT
 * broadcast arrives, so the receiver registered in onCreate must be unregistered in onDestroy.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UserFriendData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ContactNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 添加好友类
 */
public class ChatAddContactActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Backing list handed to the adapter at creation; replaceAll later fills the adapter from
     * mSearchList.
     */
    private ArrayList<UserFriendData> mList = new ArrayList<UserFriendData>();
    /**
     * All filtered rows for the current search, across every page loaded so far; it is cleared
     * when a new search or page one begins.
     */
    private ArrayList<UserFriendData> mSearchList = new ArrayList<UserFriendData>();

    private final int ITEMS_PER_PAGE = 20;

    private QuickAdapter<UserFriendData> mAdapter;
    private XListView mListView;
    private Handler handler;
    /**
     * Server page number, 1-based; it is sent as curPageNumber and raised by onLoadMore before
     * each request.
     */
    private int mCurrentEnd = 1;//记录分页参数
    private ChatAddContactActivity instance;
    /**
     * The last page returned by the server, filtered in place before it is appended to
     * mSearchList.
     */
    private ArrayList<UserFriendData> users; //从服务器返回的所有搜索到的用户
    /**
     * Keyword of the last confirmed search, reused by onRefresh and onLoadMore so paging keeps the
     * same query.
     */
    private String titleName;//当前搜索的entitle

    private ChatAddBroadCast chatAddBroadCast;
    private Button addConfirm;
    private EditText mSearchText;
    private TextView friendlistNull;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private String fileHttp;
    /**
     * Account ids treated as already added: ids of users from the local store plus the current
     * user's own id.
     */
    private HashSet<String> dbset;
    private HashMap<String, ChatFriend> friendHashMap = new HashMap<String, ChatFriend>();
    private ArrayList<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
    private ArrayList<DbUserInfo> dbList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contact);

        // Set before registerBroad and initView because the adapter, listeners and network
        // handlers all use instance.
        instance = this;
        registerBroad();
        initView();
    }


    private void registerBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DbSelectUserUtils.CHAT_ADD_CONTACT);
        chatAddBroadCast = new ChatAddBroadCast();
        registerReceiver(chatAddBroadCast, intentFilter);
    }

    private void initView() {
        addConfirm = (Button) findViewById(R.id.add_contace_confirm);
        mListView = (XListView) findViewById(R.id.contact_listview);
        mSearchText = (EditText) findViewById(R.id.contact_edit_note);
        friendlistNull = (TextView) findViewById(R.id.friend_list_null);
        mSearchText.addTextChangedListener(textWatcher);

        // Row binding: the name falls back from name to loginName, and the button style follows
        // the isChoose flag.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<UserFriendData>(getInstance(), R.layout
                    .add_contact_item, mList) {
                @Override
                public void convert(BaseAdapterHelper helper, UserFriendData chatUser) {
                    String name = null;
                    if (!Tools.isEmpty(chatUser.getName())) {
                        name = chatUser.getName();
                    } else if (!Tools.isEmpty(chatUser.getLoginName())) {
                        name = chatUser.getLoginName();
                    }
                    if (name != null) {
                        // Names over 10 characters are cut to the first 10 plus "...", so a
                        // 14-character name is shown as 13 characters.
                        if (name.length() > 10) {
                            name = name.substring(0, 10) + "...";
                        }
                        helper.setText(R.id.name, name);
                    }

                    // The organisation is shown in parentheses, truncated the same way, and only
                    // when both loginName and organizeName are present.
                    if(chatUser.getLoginName()!=null && chatUser.getOrganizeName()!=null){
                        helper.setText(R.id.school_name, "(" + (chatUser.getOrganizeName().length() > 10 ? chatUser.getOrganizeName().substring(0, 10) + "..." : chatUser.getOrganizeName()) + ")");
                    }

                    helper.setLogoImageUrl(R.id.avatar, chatUser.getPhotoUrl(), R.mipmap.message_default);

                    // isChoose 0 means the user can still be added and gets the active style; 1
                    // means the id was found in dbset and gets the grey request style.
                    if (chatUser.getIsChoose() == 0) {
                        helper.setBackgroundRes(R.id.add_btn, R.drawable.button_chat);
                        helper.setText(R.id.add_btn, getResources().getString(R.string.add));
                        helper.setTextColor(R.id.add_btn, Color.parseColor("#ffffff"));
                    } else if (chatUser.getIsChoose() == 1) {
                        helper.setBackgroundRes(R.id.add_btn, R.drawable.button_corner);
                        helper.setText(R.id.add_btn, getResources().getString(R.string.chat_friend_add_request_btn));
                        helper.setTextColor(R.id.add_btn, getResources().getColor(R.color.default_dep3_grey_color));
                    }

                    // One listener type serves both the button and the whole row; its onClick
                    // tells them apart by view id.
                    helper.setOnClickListener(R.id.add_btn, new ButtonClilkListener(BaseActivity.getInstance(), chatUser));
                    helper.setOnClickListener(R.id.userinfo_item, new ButtonClilkListener(BaseActivity.getInstance(), chatUser));
                }

            };
        }
        mListView.setAdapter(mAdapter);
        handler = new Handler();
        // Pull-to-refresh stays off; load-more is switched on per response only when a full page
        // came back.
        mListView.setPullRefreshEnable(false);// 是否启用下拉刷新
        mListView.setPullLoadEnable(false);// 是否启用上拉加载更多
        mListView.setXListViewListener(this);

        // Must run before any search so dbset exists when results are marked.
        intentValue();
    }

    /**
     * Rebuilds dbList and dbset from the local user store on each call, so a broadcast-triggered
     * call replaces the old set rather than adding to it.
     */
    private void intentValue() {
        dbList = new ArrayList<DbUserInfo>();
        ArrayList<DbUserInfo> dbuser1 = DbSelectUserUtils.getInstance(getApplication()).selectUtil(1);
        if (!Tools.isEmpty(dbuser1) && dbuser1.size() > 0) {
            dbList.addAll(dbuser1);
        }

        dbset = new HashSet<String>();
        if (dbList != null && dbList.size() > 0) {
            for (int i = 0; i < dbList.size(); i++) {
                dbset.add(dbList.get(i).getAccountId());
            }
        }
        String accountId = ConfigUtils.getString(this.getApplicationContext(), "id");
        // The user's own id is added as well, so their own row would also be marked before it is
        // filtered out below.
        dbset.add(accountId);
    }

    /**
     * 查询所有的人员列表加载出来
     *
     * @param edit
     */

    private void loadSchoolFriend(String edit, int number) {
        // Read once here and captured by the handler, which compares it against each returned
        // account to drop the user's own entry.
        final String accountId = ConfigUtils.getString(this.getApplicationContext(), "id");
        String token = ConfigUtils.getString(this.getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.USERINFO_BYKEY;
        final RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("curPageNumber", "" + mCurrentEnd);
        // With an empty keyword the key parameter is left out of the request entirely.
        if (!Tools.isEmpty(edit)) {
            params.add("key", edit);
        }

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new
                AsyNewJsonResponseHandler(instance, true, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // Only the "list" array of the JSON response is parsed.
                        List<UserFriendData> list = GsonHelper.fromJsonArray(responsString, "list",
                                UserFriendData.class);
                        if (list != null && list.size() > 0) {
                            friendlistNull.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            users = (ArrayList<UserFriendData>) list;
                            if (users != null && users.size() > 0) {
                                // Load-more is decided on the raw page size before filtering: if
                                // the server returns 20 rows and 3 are removed, load-more stays
                                // enabled.
                                mListView.setPullLoadEnable(users.size() == ITEMS_PER_PAGE);// 是否启动上拉加载
                                if (dbset != null) {
                                    for (int i = 0; i < users.size(); i++) {
                                        UserFriendData item = users.get(i);
                                        if (item != null) {
                                            if (dbset.contains(users.get(i).getAccountId())) {
                                                // Marks accounts already known locally so their row
                                                // shows the request style and doAddFriend ignores
                                                // them.
                                                users.get(i).setIsChoose(1);
                                            }

                                            // 去掉自己以及身份为空或为"00"的用户
                                            if (item.getAccountId().equals(accountId)) {
                                                // Removing at i and then decrementing keeps the loop
                                                // from skipping the element that shifts into
                                                // position i.
                                                users.remove(i--);
                                            } else if (Tools.isEmpty(item.getUserIdentity()) || item.getUserIdentity().equals("00")) {
                                                users.remove(i--);
                                            }
                                        }
                                    }
                                }
                                // Page one replaces earlier results; later pages are appended to
                                // what is already shown.
                                if (mCurrentEnd == 1) {
                                    mSearchList.clear();
                                }
                                if (mSearchList != null) {
                                    mSearchList.addAll(users);
                                }

                                mAdapter.replaceAll(mSearchList);
                                // A page can be non-empty yet filter down to nothing; then the
                                // empty-list text replaces the list.
                                if (mSearchList.size() == 0) {
                                    friendlistNull.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            mListView.stopLoadMore();
                        } else {
                            // An empty or missing list leaves earlier pages on screen and shows
                            // the empty text only if nothing has been loaded at all.
                            if (mSearchList.size() == 0) {
                                friendlistNull.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                            mListView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFailure() {
                        showLog("查询失败");
                        // Stops the load-more footer so the list can request again after a
                        // failure.
                        mListView.stopLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View view) {
    }

    //发送添加好友的消息
    private void sendMessageToFriend(UserFriendData chatUser) {
        // Sends a contact notification from the current account to the target through the SYSTEM
        // conversation type, with "添加好友请求" as the push text; only the send result is logged.
        String accoutId = ConfigUtils.getString(getApplicationContext(), "id");
        RongIM.getInstance().sendMessage(Conversation.ConversationType.SYSTEM,
                chatUser.getAccountId(),
                ContactNotificationMessage.obtain(null, accoutId
                        , chatUser.getAccountId(), null), "添加好友请求",
                null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        showLog("好友请求发送失败");
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        showLog("好友请求发送成功");
                    }
                }, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }
    //添加到好友database
    private void addFriendDb(UserFriendData chatUser) {
        // Converts the row to a DbUserInfo and inserts or updates it in the users table, matching
        // existing rows on accountId.
        DbUserInfo dbUserInfo = changeData(chatUser);
        DbProviderManager.insertOrUpdateSingle(instance, dbUserInfo, "accountId", ChatProvider.URI_USERS);

    }
    //添加到好友到数据库
    private void addChatDb(DbUserInfo dbUserInfo){
        // Links the current user to the friend in the friends table, matching existing rows on
        // friendUserId.
        ChatFriend chatFriend = new ChatFriend();
        chatFriend.setSelfUserId(dbUserInfo.getSelfId());
        chatFriend.setFriendUserId(dbUserInfo.getAccountId());
        DbProviderManager.insertOrUpdateSingle(instance, chatFriend, "friendUserId", ChatProvider.URI_FRIENDS);
    }

    //从好友数据库中删除
    private void deleteFriendDb(UserFriendData chatUser){
        String selfUserId  = ConfigUtils.getString(this.getApplicationContext(), "id");
        // Builds a raw selection string, so both ids pass through escapeSql to keep a quote inside
        // an id from ending the SQL literal.
        String select = "selfUserId='"+escapeSql(selfUserId)+"'"+" and friendUserId='"+escapeSql(chatUser.getAccountId())+"'";
        DbProviderManager.deleteData(instance,ChatProvider.URI_FRIENDS,select);
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote, so O'Brien becomes O''Brien; null is passed through
        // unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Copies only non-empty fields from the search result, so empty ones keep DbUserInfo's
     * defaults; selfId comes from the stored login id.
     */
    private DbUserInfo changeData(UserFriendData chatUser) {
        DbUserInfo dbUserInfo = new DbUserInfo();
        String accountId = ConfigUtils.getString(getApplicationContext(), "id");

        if (!Tools.isEmpty(accountId)) {
            dbUserInfo.setSelfId(accountId);
        }

        if (!Tools.isEmpty(chatUser.getAccountId())) {
            dbUserInfo.setAccountId(chatUser.getAccountId());
        }

        if(!Tools.isEmpty(chatUser.getPhotoUrl())){
            dbUserInfo.setPhotoUrl(chatUser.getPhotoUrl());
        }
        if (!Tools.isEmpty(chatUser.getName())) {
            dbUserInfo.setName(chatUser.getName());
        }

        if (!Tools.isEmpty(chatUser.getEmail())) {
            dbUserInfo.setEmail(chatUser.getEmail());
        }
        if (!Tools.isEmpty(chatUser.getLoginName())) {
            dbUserInfo.setLoginName(chatUser.getLoginName());
        }
        if (!Tools.isEmpty(chatUser.getNickname())) {
            dbUserInfo.setNickName(chatUser.getNickname());
        }
        if (!Tools.isEmpty(chatUser.getUserId())) {
            dbUserInfo.setUserId(chatUser.getUserId());
        }
        if (!Tools.isEmpty(chatUser.getOrganizeId())) {
            dbUserInfo.setOrganizeId(chatUser.getOrganizeId());
        }
        if (!Tools.isEmpty(chatUser.getOrganizeName())) {
            dbUserInfo.setOrganizeName(chatUser.getOrganizeName());
        }
        if (!Tools.isEmpty(chatUser.getSex())) {
            dbUserInfo.setSex(chatUser.getSex());
        }

        if(!Tools.isEmpty(chatUser.getUserIdentity())){
            dbUserInfo.setUserIdentity(chatUser.getUserIdentity());
        }

        return dbUserInfo;
    }

    /**
     * Handles three click sources: the search confirm button, built without a user, and each row's
     * body and add button, built with their user.
     */
    class ButtonClilkListener implements View.OnClickListener {

        private UserFriendData chatUser;
        private Context mContext;

        public ButtonClilkListener(Context mContext, UserFriendData chatUser) {
            this.chatUser = chatUser;
            this.mContext = mContext;
        }

        public ButtonClilkListener(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_contace_confirm://搜索按键
                    // Starting a new search resets paging to page one and drops earlier results
                    // before the request.
                    String contant = mSearchText.getText().toString();
                    titleName = contant;
                    if (!Tools.isEmpty(titleName)) {
                        mCurrentEnd = 1;
                        mSearchList.clear();
                        loadSchoolFriend(titleName, 1);
                    } else {
                        showLog("请输入搜索内容");
                    }
                    break;
                case R.id.userinfo_item://properties
                    personInfoView(chatUser);
                    break;
                case R.id.add_btn:
                    doAddFriend(chatUser);
                    break;
            }
        }

        /**
         * 个人资料item点击事件
         *
         * @param chatUser
         */
        private void personInfoView(UserFriendData chatUser) {
            Intent intent = new Intent(instance, PersonalInfos.class);
            // person_tag "3" and the full row object are passed for PersonalInfos to read.
            intent.putExtra("person_tag", "3");
            intent.putExtra("userinfo", chatUser);
            startActivity(intent);
            ActivityHelper.setActivityAnimShow(instance);
        }

        /**
         * 添加好友请求
         * @param chatUser
         */
        private void doAddFriend(UserFriendData chatUser) {
            // A row without an account id cannot be requested; rows marked isChoose 1 are silently
            // ignored.
            if (Tools.isEmpty(chatUser.getAccountId())) {
                showLog("该好友的id为空");
            } else if (chatUser.getIsChoose() == 0) {
                SendMessageUtils sendMessageUtils = new SendMessageUtils(instance,chatUser);
                // The request itself is delegated to SendMessageUtils with the activity and the
                // selected row.
                sendMessageUtils.requestAddFriend(true);
            }
        }

        private void addFriend(UserFriendData chatuser){
        }
    }


    @Override
    public void onRefresh() {
        // Restarts the current keyword from page one, clearing accumulated results first.
        mSearchList.clear();
        mCurrentEnd = 1;
        if (!Tools.isEmpty(titleName)) {
            loadSchoolFriend(titleName, 1);
        } else {
            showLog("请输入搜索内容");
        }
    }

    @Override
    public void onLoadMore() {
        // The page number rises before the request, so after page 1 this asks for curPageNumber 2
        // and the response is appended.
        mCurrentEnd = mCurrentEnd + 1;
        if (!Tools.isEmpty(titleName)) {
            loadSchoolFriend(titleName, 2);
        } else {
            showLog("请输入搜索内容");
            // Without a keyword no request is made, so the load-more footer has to be stopped
            // here.
            mListView.stopLoadMore();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The confirm button appears only while there is text, and a fresh listener without a
            // user is attached each time text changes.
            if (s.length() > 0) {
                addConfirm.setVisibility(View.VISIBLE);
                addConfirm.setOnClickListener(new ButtonClilkListener(instance));
            } else if (s.length() == 0) {
                addConfirm.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void goBack() {
        Intent mIntent = new Intent();
        // Result code 107 goes back to the caller with an empty intent before the close animation
        // runs.
        this.setResult(107, mIntent);
        this.finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        instance.unregisterReceiver(chatAddBroadCast);
        AppManager.finishActivity(instance);
    }

    /**
     * Rebuilds dbset when another part of the app announces a contact change; rows already shown
     * keep their flags until the next search response.
     */
    public class ChatAddBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intentValue();
        }
    }
}
