/*
 * Shows the pending friend requests sent to the current user, and lets the user accept them,
 * reject them one at a time, or clear the whole list. addFriendData loads requests with state "0"
 * from the server, converts them with ChangeDataUtils and passes them through intentData into
 * dbUserInfoList and the adapter; a REFUSH_FRIEND_BROADCAST broadcast runs the same reload.
 * Accepting posts to the server and, on "1", sends an agree message over RongIM, records the
 * friendship locally and marks the row "6". Rejecting calls the refuse endpoint and, on "2",
 * deletes the local row and reloads. goBack removes the local rows still at status 0.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfoByData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfoByResult;
import com.pelmemex.mobile.reps_mobile_android.chat.message.RRTRequestFriendMessage;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.http.HttpRequest;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 类名字：添加好友
 */
public class AddFriendListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener
,HttpRequest.HttpResultSuccess {
    /**
     * Holds this activity for use as the Context, the long-click listener, and the HttpRequest
     * result callback.
     */
    private AddFriendListActivity instance;
    private SwipeMenuListView friendList;
    private RefushAddFriendBroadCast broadCast;
    private TextView noFriend;
    private QuickAdapter<DbUserInfo> friendsAdapter;
    private ArrayList<FriendInfoByData> mList = new ArrayList<FriendInfoByData>();
    //数据库
    private ArrayList<DbUserInfo> listdata;
    //查询展示列表
    private ArrayList<DbUserInfo> dbUserInfoList = new ArrayList<DbUserInfo>();
    /**
     * The list handed to the adapter's constructor. Swipe and long-press positions are looked up
     * in dbUserInfoList, which intentData fills in the same order it feeds the adapter.
     */
    private ArrayList<DbUserInfo> dbUserInfoLists = new ArrayList<DbUserInfo>();
    /**
     * Snapshot of dbUserInfoList, taken by deleteAllFriendRequest so that clearing the live list
     * cannot affect the loop over the rows.
     */
    private ArrayList<DbUserInfo> deleteallrequest = new ArrayList<DbUserInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.add_friend);
        broadCast = new RefushAddFriendBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DbSelectUserUtils.REFUSH_FRIEND_BROADCAST);
        // Registered before initview so that any broadcast reloads the list; onDestroy unregisters
        // this same receiver.
        registerReceiver(broadCast, intentFilter);
        initview();
        notification();
    }
    /**
     * 收到消息之后,取消通知
     */
    private void notification(){
        // The user is now looking at the requests, so the pending chat notification is cancelled.
        NotificationMessage.getInstance(instance).cancalMessageNotification();
    }
    @Override
    protected void onResume(){
        super.onResume();

    }

    private void initview(){
        noFriend=(TextView)findViewById(R.id.no_friend);
        friendList=(SwipeMenuListView)findViewById(R.id.addfriend_listview);
        if(friendsAdapter==null){
            // The adapter is built only once. Later data arrives through replaceAll in intentData
            // or through set in updateDb.
            friendsAdapter=new QuickAdapter<DbUserInfo>(instance,R.layout.addfriend_item,dbUserInfoLists) {
                @Override
                protected void convert(BaseAdapterHelper helper, DbUserInfo item) {
                    // chooseUserName in DbSelectUserUtils picks the name to display for the row.
                    String name = DbSelectUserUtils.getInstance(getApplication()).chooseUserName(item);
                    helper.setText(R.id.addfriend_name,name);
                    helper.setRoundImageUrl(R.id.addfriend_avator, item.getPhotoUrl(), R.mipmap.message_default);
                    // Status "6" is the value updateDb writes after an acceptance: it shows the
                    // result label and hides the buttons. Status "0" is a pending request: it
                    // shows the buttons and binds the accept button to this row's item.
                    if (item.getStatus().equals("6")){
                        helper.setVisible(R.id.add_result,true);
                        helper.setVisible(R.id.btn_list,false);
                        helper.setText(R.id.add_tv_result,getResources().getString(R.string.chat_friend_add_request_btn));
                    }else if (item.getStatus().equals("0")) {
                        helper.setVisible(R.id.add_result, false);
                        helper.setVisible(R.id.btn_list, true);
                        // A new listener is created on every bind, so a recycled row always
                        // accepts the item it currently shows.
                        helper.setOnClickListener(R.id.btn_ok, new ButtonListener(item));
                    }
                }
            };
        }
        friendList.setAdapter(friendsAdapter);
        //设置滑动菜单
        friendList.setMenuCreator(creator);
        //滑动更多
        friendList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item that creator adds, so a swipe tap always means
                // rejecting that row's request.
                switch (index) {
                    case 0:
                        deleteFriendRequest(position);
                        break;
                }
                return false;
            }
        });
        friendList.setOnItemLongClickListener(instance);
        // First server load. Its result reaches the screen asynchronously through intentData.
        addFriendData();
    }
    /**
     * Copies the result into dbUserInfoList, then shows the list or the empty text. For example,
     * three rows are copied, replace the adapter data and make the list visible; null or an empty
     * list clears dbUserInfoList and shows the "no friend" text without touching the adapter.
     */
    public void intentData(ArrayList<DbUserInfo> listdata){
        dbUserInfoList.clear();
        if (listdata!=null&&listdata.size()>0) {
            dbUserInfoList.addAll(listdata);
        }

        if (dbUserInfoList!=null&&dbUserInfoList.size()>0){
            friendsAdapter.replaceAll(dbUserInfoList);
            showAndHide(false);
        }else{
            showAndHide(true);
        }
    }
    @Override
    public void buttonClick(View view) {
        super.buttonClick(view);
        switch (view.getId()) {
            case R.id.titlebar_right:
                // The title bar's right button only offers to clear when at least one request is
                // loaded; otherwise it shows a plain tip.
                if (dbUserInfoList!=null&&dbUserInfoList.size()>0) {
                    deleteAllDialog();
                }else{
                    hintEmptyDialog();
                }
                break;
        }
    }
    //请求没数据弹框
    private void hintEmptyDialog() {
        DialogEntity dialogEntity = new DialogEntity();
        dialogEntity.setTitle(getResources().getString(R.string.empty_friend_hint));
        dialogEntity.setContent(getResources().getString(R.string.empty_friend));
        // The callback reads the dialog field when clicked, which is after it has been assigned
        // below.
        dialogEntity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = DialogUtils.initTipsDialog(instance, dialogEntity);
        dialog.show();
    }
    //清空请求弹框
    private void deleteAllDialog() {
        DialogEntity dialogEntity = new DialogEntity();
        dialogEntity.setTitle(getResources().getString(R.string.empty_friend_hint));
        dialogEntity.setContent(getResources().getString(R.string.empty_friend_content));
        dialogEntity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server-side clear runs first, and the dialog is dismissed right away without
                // waiting for the response.
                removeallFriendRequest();
                dialog.dismiss();
            }
        });
        dialog = DialogUtils.initConfirmDialog(instance, dialogEntity);
        dialog.show();
    }
    //清空好友请求列表,外接口
    private void removeallFriendRequest (){
        // GETs REMOVE_FRIEND_LIST with the saved access token. On success it reloads from the
        // server, so the screen reflects what the server still holds; failure is ignored.
        String token= ConfigUtils.getString(getApplicationContext(), "access_token");
        String url= NewNetConfig.NewApiUrl.REMOVE_FRIEND_LIST;
        RequestParams requestParams = new RequestParams();
        requestParams.add("access_token", token);
        AsyncClientHelper.getIntance(getApplication()).get(url, requestParams, new AsyNewJsonResponseHandler(instance,url,requestParams){
            @Override
            public void onSuccessReturn(String responsString) {
                showLog("清除待添加好友列表成功");
                addFriendData();
            }
            @Override
            public void onFailure() {
            }
        });
    }


    /**
     * true shows the empty-state text and hides the list; false does the reverse.
     */
    private void showAndHide(boolean fag){
        if (fag){
            noFriend.setVisibility(View.VISIBLE);
            friendList.setVisibility(View.GONE);
        }else {
            noFriend.setVisibility(View.GONE);
            friendList.setVisibility(View.VISIBLE);
        }
    }
    //外接口,查询联系人列表
    public void addFriendData(){
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.UPDATE_FRIEND_LIST;
        RequestParams requestParams = new RequestParams();
        requestParams.add("access_token", token);
        // "state" is set to "0", matching the pending status that convert and the reject paths
        // check for.
        requestParams.add("state", "0");
        AsyncClientHelper.getIntance(getApplication()).get(url,requestParams, new AsyNewJsonResponseHandler(instance,true,url,requestParams){
            @Override
            public void onSuccessReturn(String responsString) {
                // An empty response leaves the screen unchanged. Otherwise count decides between
                // filling the list and clearing it.
                if (!Tools.isEmpty(responsString))
                {
                    FriendInfoByResult friendInfoByResult=GsonHelper.getObjectFormStr(responsString, FriendInfoByResult.class);
                    if (friendInfoByResult.getCount()>0){
                        showAndHide(false);
                        listdata = new ChangeDataUtils(instance).changeData(friendInfoByResult.getData());
                        intentData(listdata);
                    }else{
                        showAndHide(true);
                        intentData(null);
                    }
                }
            }
        });

    }
    //删除待添加好友数据库,为待加联系人
    private void deleteFriend(){
        // Deletes every local add-friend row still at status 0, that is, requests the user did not
        // accept.
        String selection = "status=0" ;
        DbProviderManager.deleteData(instance, ChatProvider.URI_ADDFRIENDS, selection);
    }

    @Override
    public void goBack() {
        // Local cleanup runs before finish, and the close animation is applied afterwards.
        deleteFriend();
        finish();

        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    /**
     * Binds one row's item so that a tap on its accept button accepts exactly that request.
     */
    class ButtonListener implements View.OnClickListener {
        private DbUserInfo item;
        public ButtonListener(DbUserInfo content) {
            item = content;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_ok:
                    addFriendSuccess(item);
                    break;
            }
        }
    }
    //同意添加好友
    private void addFriendSuccess(final DbUserInfo item){
        ConfigUtils.getString(getApplicationContext(), "id");
        // POSTs the request's accountId to ADD_FRIEND_ADOPT. Only a body equal to "1", in any
        // case, goes on to notify the friend, record the relation and update the row, in that
        // order.
        String token= ConfigUtils.getString(getApplicationContext(), "access_token");
        String url= NewNetConfig.NewApiUrl.ADD_FRIEND_ADOPT;
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", token);
        map.put("accountId",item.getAccountId());
        AsyncClientHelper.getIntance(getApplication()).post(url, map, new AsyNewJsonResponseHandler(instance,true,url,map){
            @Override
            public void onSuccessReturn(String responsString) {
                if (responsString.equalsIgnoreCase("1")){
                    sendAddOk(item);
                    addFriend(item.getAccountId());
                    updateDb(item);
                }
            }
        });
    }
    //发送同意好友消息
    private void  sendAddOk(DbUserInfo item){
        UsersInfo usersInfo=SystemApplication.getInstance().getInfo();
        ConfigUtils.getString(getApplicationContext(), "id");
        // The message carries the organizeName setting and, when the current user's info is
        // loaded, that user's id, name and photo. An empty photo URL becomes a null Uri.
        String organizeName = ConfigUtils.getString(getApplicationContext(), "organizeName");
        RRTRequestFriendMessage rrtRequestFriendMessage = new RRTRequestFriendMessage(1002, "RRTAgreeFriendMsg", organizeName);
        if (usersInfo != null) {
            UserInfo userInfo = new UserInfo(usersInfo.getId(), usersInfo.getName(),
                    (Tools.isEmpty(usersInfo.getPhotoUrl())) ? null : Uri.parse(usersInfo.getPhotoUrl()));
            rrtRequestFriendMessage.setUserInfo(userInfo);
        }
        // With no target accountId nothing is sent. The send callbacks ignore every outcome.
        if (!Tools.isEmpty(item.getAccountId())) {
            Message message = Message.obtain(item.getAccountId(), Conversation.ConversationType.PRIVATE, rrtRequestFriendMessage);
            RongIM.getInstance().sendMessage(message, "同意添加好友", "", new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }
                @Override
                public void onSuccess(Message message) {
                }
                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                }
            });

        }
    }
    //外接口,同意添加好友
    public void addFriend(final String friendAccountId){
        // Looks the friend up in the local users table by accountId. If the friend is found, the
        // relation is stored with 1 and a "we are friends now" notice is sent. If not, the user
        // info is fetched over HTTP and onResult calls this method again with the returned string.
        String selection = "accountId=?";
        ConfigUtils.getString(getApplicationContext(), "id");
        DbUserInfo dbUserInfo=DbProviderManager.querySingle(instance, new DbUserInfo(), ChatProvider.URI_USERS,selection, new String[]{String.valueOf(friendAccountId)});
        if (!Tools.isEmpty(dbUserInfo)) {
            if (dbUserInfo.getAccountId().equals(friendAccountId)) {
                DbUpdateAndAddUtils.getInstance().addFriendRelation(instance, dbUserInfo, 1);
                sendNoticeMessage(friendAccountId);
            }
        }else{
            HttpRequest.getInstance(instance,instance).getUserInfo(friendAccountId);
        }
    }
    private void sendNoticeMessage(final String field){
        // A private info notice to the friend, carrying the current user's id, name and photo when
        // known. A toast confirms only a successful send.
        InformationNotificationMessage informationNotificationMessage=new InformationNotificationMessage("我们已经是好友了，可以开始聊天了");
        UsersInfo usersInfo=SystemApplication.getInstance().getInfo();
        if (usersInfo!=null){
            UserInfo userInfo = new UserInfo(usersInfo.getId(), usersInfo.getName(),
                    (Tools.isEmpty(usersInfo.getPhotoUrl())) ? null : Uri.parse(usersInfo.getPhotoUrl()));
            informationNotificationMessage.setUserInfo(userInfo);
        }
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, field, informationNotificationMessage, "好友消息", null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
            }
            @Override
            public void onSuccess(Integer integer) {
                Toast.makeText(instance, "添加好友成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //更新数据库,添加成功后通用
    private void updateDb(final DbUserInfo item){
        // Stores a ChatFriend with status 6 for the pair (current user id, friend accountId)
        // through waitFriends.
        final String nowUserId = ConfigUtils.getString(getApplicationContext(), "id");
        ChatFriend chatFriend = new ChatFriend();
        chatFriend.setStatus(6);
        chatFriend.setSelfUserId(nowUserId);
        chatFriend.setFriendUserId(item.getAccountId());
        DbUpdateAndAddUtils.getInstance().waitFriends(instance, chatFriend);
        // items is the same object as item, so the status change applies to the row already in the
        // adapter. set then swaps it in and redraws it, and convert shows the result label.
        DbUserInfo items=item;
        items.setStatus("6");
        friendsAdapter.set(item,items);
    }
    /**
     * Shared by every dialog on this screen. Each new dialog replaces it, and the callbacks
     * dismiss whichever one is current.
     */
    private Dialog dialog;
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Long press asks for confirmation before rejecting the request at this position.
        DialogEntity dialogEntity = new DialogEntity();
        dialogEntity.setTitle(getResources().getString(R.string.delete_friend_request));
        dialogEntity.setContent(getResources().getString(R.string.delete_friend_request_sure));
        dialogEntity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriendRequest(position);
                dialog.dismiss();
            }
        });
        dialogEntity.setCancelCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = DialogUtils.initConfirmDialog(instance, dialogEntity);
        dialog.show();
        return false;
    }
    private void deleteAllFriendRequest(){
        // Rejects every status "0" request with tag 2, which skips the per-row local delete and
        // reload. It then empties the list, shows the empty text and deletes the pending rows
        // locally. The progress indicator closes without waiting for the network calls.
        deleteallrequest=new ArrayList<DbUserInfo>();
        deleteallrequest.addAll(dbUserInfoList);
        showCricleProgress();
        if (deleteallrequest.size()>0){
            for (int e=0;e<deleteallrequest.size();e++){
                if (deleteallrequest.get(e).getStatus().equals("0")){
                    refuseFriend(deleteallrequest.get(e),2);
                }
            }
        }
        dbUserInfoList.clear();
        showAndHide(true);
        deleteFriend();
        displaycricleProgress();
    }

    private void deleteFriendRequest(int position){
        // Ignores an empty list or an out-of-range position: with two rows, position 2 does
        // nothing. Rows already accepted ("6") are not rejected.
        if (dbUserInfoList!=null&&dbUserInfoList.size()>0){
            if (position<dbUserInfoList.size()){
                if (dbUserInfoList.get(position).getStatus().equals("0")){
                    refuseFriend(dbUserInfoList.get(position),1);
                }
            }
        }
    }
    private void deleteDbInfo(String friendId){
        final String nowUserId = ConfigUtils.getString(getApplicationContext(), "id");
        // Both ids are escaped with sqlEscapeString before being placed in the selection. Only the
        // row for this user/friend pair is removed before the reload.
        String selection = "selfUserId="+DatabaseUtils.sqlEscapeString(String.valueOf(nowUserId))+" and "
                +"friendUserId="+DatabaseUtils.sqlEscapeString(String.valueOf(friendId));
        DbProviderManager.deleteData(instance, ChatProvider.URI_ADDFRIENDS, selection);
        addFriendData();
    }

    /**
     * GETs ADD_FRIEND_REFUSE for the request's accountId. When the body is "2" and tag is 1, the
     * local row is deleted and the list reloaded; tag 2 leaves that to the caller.
     */
    private void refuseFriend(final DbUserInfo dbUserInfo,final int tag){
        String token=ConfigUtils.getString(getApplicationContext(), "access_token");
        String url=NewNetConfig.NewApiUrl.ADD_FRIEND_REFUSE;
        RequestParams requestParams=new RequestParams();
        requestParams.add("access_token",token);
        requestParams.add("accountId", dbUserInfo.getAccountId());
        AsyncClientHelper.getIntance(getApplication()).get(url,requestParams, new AsyNewJsonResponseHandler(instance,false,url,requestParams) {
            @Override
            public void onSuccessReturn(String responsString) {
                if (responsString.equals("2")) {
                    if (tag==1){
                        deleteDbInfo(dbUserInfo.getAccountId());
                    }
                }
            }
        });
    }
    @Override
    public void onResult(String resultString) {
        addFriend(resultString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        instance.unregisterReceiver(broadCast);
        AppManager.finishActivity(instance);

    }
    private SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // 唯一的菜单项（index 0）：拒绝该好友申请
            SwipeMenuItem deleteitem = new SwipeMenuItem(getApplicationContext());
            deleteitem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            // 70 dp is converted to pixels, so the button keeps the same physical width at every
            // screen density.
            deleteitem.setWidth(DensityUtil.dip2px(getApplicationContext(), 70));
            deleteitem.setTitle("删除");
            deleteitem.setTitleSize(16);
            deleteitem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteitem);
        }
    };


    /**
     * Any broadcast with the registered action reloads the pending requests from the server.
     */
    public class RefushAddFriendBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            addFriendData();
        }
    }
}
