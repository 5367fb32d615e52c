/*
 * Connects the RongCloud IM SDK with the app's local database, config store and broadcasts. One
 * shared instance is created by init and returned by the static getters, and setConnect registers
 * it with the SDK as the user and group info provider and as the message, connection,
 * unread-count, send and click listener. Incoming messages go through onReceived, which routes
 * custom friend and binding messages by their message type code, group notifications by the event
 * code in their extra, and system text messages by their extra tag; it writes tables and counters
 * and then sends intents that other screens listen for. User and group lookups are answered from
 * local tables, and a server request is started when a user is unknown.
 */
package com.pelmemex.mobile.reps_mobile_android.rongcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseDrawerFragmentActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.LoginActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatUser;
import com.pelmemex.mobile.reps_mobile_android.chat.message.RRTRequestFriendMessage;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SystemInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.http.HttpRequest;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;
import com.pelmemex.mobile.reps_mobile_android.widget.LoadingDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps one Context and the activities and dialog handed in by callers; each call to a setter or
 * getter overwrites the earlier reference.
 */
public class RongCloudConnect
        implements RongIM.UserInfoProvider, RongIMClient.OnReceiveMessageListener, RongIMClient.ConnectionStatusListener,
        RongIM.ConversationListBehaviorListener, RongIM.OnReceiveUnreadCountChangedListener, RongIM.OnSendMessageListener,
        RongIM.GroupInfoProvider, HttpRequest.HttpResultSuccess, RongIM.ConversationBehaviorListener,Observer {

    private String TAG = "RongCloudConnect";
    /**
     * Context from the first init call; later init calls leave it unchanged because the instance
     * already exists.
     */
    private Context mcontext;
    /**
     * Null until init runs, so getInstance(BaseActivity) and getBaseInstance throw
     * NullPointerException if called before init.
     */
    private static RongCloudConnect instance;
    private UserInfo userInfo;
    private ChatUser chatUser;
    private Vibrator vibrator;
    private TextMessage textMessage;
    private Activity activity;
    private LoadingDialog mDialog;
    private BaseActivity cActivity;
    /**
     * Set by getBaseInstance; when non-null, onReceived forwards non-system messages to it through
     * ReceiverAndSent, so BaseDrawerFragmentActivity has to implement that interface for this
     * class to compile.
     */
    private BaseDrawerFragmentActivity bActivity;


    private RongCloudConnect(Context context) {
        mcontext = context;

    }

    /**
     * Creates the instance only on the first call; the from argument plays no part.
     */
    public static void init(Context context, int from) {
        if (instance == null) {
            instance = new RongCloudConnect(context);
        }
    }

    public static RongCloudConnect getInstance() {
        return instance;
    }

    /**
     * Stores the activity on the shared instance and returns it.
     */
    public static RongCloudConnect getInstance(BaseActivity activity) {
        instance.cActivity = activity;
        return instance;
    }

    public static RongCloudConnect getBaseInstance(BaseDrawerFragmentActivity activity) {
        instance.bActivity = activity;
        return instance;
    }

    public ChatUser getChatUser() {
        return chatUser;
    }

    public void setChatUser(ChatUser chatUser) {
        this.chatUser = chatUser;
    }

    /**
     * Only stores user info, dialog and activity; no SDK connect call is made here.
     */
    public void connectRongCloud(String token, UserInfo userInfo, LoadingDialog mDialog, Activity activity) {
        this.userInfo = userInfo;
        this.mDialog = mDialog;
        this.activity = activity;
    }

    public void connectRongCloud(String token, LoadingDialog mDialog, Activity activity) {
        this.mDialog = mDialog;
        this.activity = activity;
    }

    /**
     * Registers the shared instance for every listener and provider the SDK offers here; nothing
     * happens when RongIM.getInstance() returns null, so it must run after the SDK is set up.
     * Attaching user info to messages is what lets onReceived read the sender from the message
     * content.
     */
    public void setConnect() {
        if (RongIM.getInstance() != null) {
            RongIM.setConversationListBehaviorListener(instance);
            RongIM.setConversationBehaviorListener(instance);
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            RongIM.getInstance().getRongIMClient();
            RongIMClientWrapper.setConnectionStatusListener(instance);
            RongIM.setOnReceiveMessageListener(instance);
            RongIM.setUserInfoProvider(instance, true);
            RongIM.setGroupInfoProvider(instance, true);

            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(instance);

        }
    }


    /**
     * Builds UserInfo from the first local row for the account: name uses name, else loginName,
     * else an empty string, so name "" with loginName "li" gives "li"; an empty photo URL gives a
     * null portrait. With no row, a server request for the user starts and null is returned for
     * now; a null id also returns null.
     */
    @Override
    public UserInfo getUserInfo(String s) {
        UserInfo userInfo = null;
        if (s != null) {
            ArrayList<DbUserInfo> dbuser = DbSelectUserUtils.getInstance(mcontext).selectUserByAccountId(s);
            if (dbuser != null && dbuser.size() > 0) {
                DbUserInfo dbUserInfo = dbuser.get(0);
                String nameStr = "";
                if (!Tools.isEmpty(dbUserInfo.getName())) {
                    nameStr = dbUserInfo.getName();
                } else {
                    if (!Tools.isEmpty(dbUserInfo.getLoginName())) {
                        nameStr = dbUserInfo.getLoginName();
                    }
                }
                userInfo = new UserInfo(s, nameStr,
                        Tools.isEmpty(dbUserInfo.getPhotoUrl()) ? null : Uri.parse(dbUserInfo.getPhotoUrl()));
            } else {
                HttpRequest.getInstance(mcontext).getUserInfo(s);
            }
        }
        return userInfo;
    }

    /**
     * Installs the plain text input and gives each listed conversation type image and camera
     * extensions; private chats get their own array while the four other types share provider1.
     */
    public void setOtherListener() {
        TextInputProvider textInputProvider = new TextInputProvider(RongContext.getInstance());
        RongIM.setPrimaryInputProvider(textInputProvider);

        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance()),
        };
        InputProvider.ExtendProvider[] provider1 = {
                new ImageInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance()),
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider1);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider1);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider1);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CHATROOM, provider1);

    }

    /**
     * Pattern {0, 200} means no delay and then 200 ms of vibration; repeat index -1 plays it once.
     */
    private void messageVibrator() {
        vibrator = (Vibrator) mcontext.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 200};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Runs three separate checks in turn: custom friend messages, group notification events, then
     * system versus other messages. It returns true only on the early exits for group refresh
     * events and self-sent notices, and false otherwise.
     */
    @Override
    public boolean onReceived(Message message, int left) {
        MessageContent messageContent = message.getContent();
        Conversation.ConversationType type = message.getConversationType();

        // The message type code picks the handler; unknown codes do nothing here, and the message
        // still goes on to the checks below.
        if (messageContent instanceof RRTRequestFriendMessage) {
            // Sender info attached to the content; it can be null, which each handler tests before
            // use.
            UserInfo rongInfo = messageContent.getUserInfo();

            RRTRequestFriendMessage addFriendCustomMessage = (RRTRequestFriendMessage) messageContent;
            String messageInfo = addFriendCustomMessage.getContent();
            String messageExtra = addFriendCustomMessage.getExtra();
            int mssageType = addFriendCustomMessage.getMsgType();

            switch (mssageType) {
                case 1001:

                    friendMessage(message, rongInfo);
                    messageVibrator();
                    break;
                case 1002:
                    agreeFriendMessage(message, rongInfo, messageExtra);
                    messageVibrator();
                    break;
                case 1010:
                    // No vibration for this code.
                    deleteFriendMessage(rongInfo);
                    break;
                case 1006:
                    bindChildRequest(message);
                    messageVibrator();
                    break;
                case 1007:
                    bindChildAgree();
                    messageVibrator();
                    break;
                case 1015:
                    // Saves the content string under chat_topic_url and the extra as a topic
                    // message, shows a notification, then broadcasts tag 9.
                    ConfigUtils.setString(mcontext.getApplicationContext(), "chat_topic_url", messageInfo);
                    DbUpdateAndAddUtils.getInstance().insertTopicMessage(mcontext, messageExtra);
                    NotificationMessage.getInstance(mcontext).systemTopicNotification(mcontext, messageExtra);
                    messageVibrator();
                    Intent intents = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
                    intents.putExtra("tag", 9);
                    mcontext.sendBroadcast(intents);
                    break;
                default:
                    break;
            }
        }



        // Only GROUP conversations are handled; the event code in extra decides whether the group
        // is refreshed or removed.
        if (messageContent instanceof InformationNotificationMessage) {
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
            LogUtils.getInstance().logI("CustomMessageSend", "InformationNotificationMessage messageis :" + informationNotificationMessage.getMessage() + ":extra is:" + informationNotificationMessage.getExtra());
            if (type == Conversation.ConversationType.GROUP) {
                String extraType = informationNotificationMessage.getExtra();
                String groupId = message.getTargetId();
                String[] extra;
                // extra has the form "<event code>,<account id>"
                if (extraType != null && extraType.contains(",")) {
                    extra = extraType.split(",");
                    // Exactly two parts are required: "1012,42" splits into code 1012 and account
                    // 42, while "1012,42,x" is ignored. A code that is not a number makes parseInt
                    // throw.
                    if (extra.length == 2) {
                        switch (Integer.parseInt(extra[0])) {
                            case 1011:
                                refreshUiGroup(groupId);
                                return true;
                            case 1012:
                                // When the event names the current account, the group row and its
                                // conversation are removed and processing continues below; for any
                                // other account only the open group screen is refreshed.
                                String extraaccountId=extra[1];
                                String accountId1=ConfigUtils.getString(mcontext.getApplicationContext(), "id");
                                if (extraaccountId.equals(accountId1)){
                                    DbUpdateAndAddUtils.getInstance().deleteGroup(mcontext,groupId);
                                    new RongCloudUtils().setRemoveConversation(Conversation.ConversationType.GROUP, groupId);
                                    groupBroadcastMessage();
                                }else {
                                    refreshUiGroup(groupId);
                                    return true;
                                }
                                break;
                            case 1013:
                                refreshUiGroup(groupId);
                                return true;
                            case 1014:
                                // Removes the group and its conversation without checking the
                                // account in extra.
                                DbUpdateAndAddUtils.getInstance().deleteGroup(mcontext,groupId);
                                new RongCloudUtils().setRemoveConversation(Conversation.ConversationType.GROUP, groupId);
                                groupBroadcastMessage();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

        }

        // System text messages tagged homework, school, classes or entranceguard raise a stored
        // counter; every system message ends with a tag 8 broadcast unless the self-sent return
        // fires first.
        if (type == Conversation.ConversationType.SYSTEM) {
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                String extra = textMessage.getExtra();
                if (!Tools.isEmpty(extra)) {

                    if (extra.equals("homework")) {
                        SystemInfo info = GsonHelper
                                .getObjectFormStr(textMessage.getContent(), SystemInfo.class);
                        if (info != null && !Tools.isEmpty(info.getId())) {
                            // Read, increment, write back: a stored 3 becomes 4.
                            int homeworkNumber = ConfigUtils.getInt(mcontext, "homework_notice_number");
                            ConfigUtils.setInt(mcontext, "homework_notice_number", ++homeworkNumber);
                            NotificationMessage.getInstance(mcontext)
                                    .SystemMessageNotification(mcontext, info);
                            Intent intentwork = new Intent(DbSelectUserUtils.HOMEWROK_BROADCAST);
                            intentwork.putExtra("systeminfo", info);
                            mcontext.sendBroadcast(intentwork);
                        }

                    } else if (extra.equals("school") || extra.equals("classes")) {
                        SystemInfo info = GsonHelper
                                .getObjectFormStr(textMessage.getContent(), SystemInfo.class);

                        // notices sent by the current user are not counted
                        if (info != null && info.getAccountId().equals(ConfigUtils.getString(mcontext, "id"))) {
                            return true;
                        } else {
                            // Only notices with an id are shown and counted; school and classes
                            // each keep their own unread counter.
                            if (info != null && !Tools.isEmpty(info.getId())) {
                                NotificationMessage.getInstance(mcontext).SystemMessageNotification(mcontext, info);
                                if (extra.equals("school")) {
                                    int schoolnumber = ConfigUtils.getInt(mcontext, "notice_school_unread");
                                    ConfigUtils.setInt(mcontext, "notice_school_unread", ++schoolnumber);
                                }
                                if (extra.equals("classes")) {
                                    int classnumber = ConfigUtils.getInt(mcontext, "notice_classes_unread");
                                    ConfigUtils.setInt(mcontext, "notice_classes_unread", ++classnumber);
                                }

                            }
                        }

                    } else if (extra.equals("entranceguard")) {
                        int doorguardnumber = ConfigUtils.getInt(mcontext, "doorguard_number");
                        ConfigUtils.setInt(mcontext, "doorguard_number", ++doorguardnumber);
                    }
                }

            }

            Intent intents = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
            intents.putExtra("tag", 8);
            mcontext.sendBroadcast(intents);
        } else {

            // Any non-system message that did not return early, including friend and group events,
            // is forwarded here.
            if (bActivity != null) {
                setReceivedMessage(bActivity, message);
            }
        }

        return false;
    }


    /**
     * Broadcasts NOTIFICATION_STOP with type "group" and the group id so receivers showing that
     * group can refresh.
     */
    private void refreshUiGroup(String groupId) {
        Intent intentbroad = new Intent(DbSelectUserUtils.NOTIFICATION_STOP);
        intentbroad.putExtra("type", "group");
        intentbroad.putExtra("id", groupId);
        mcontext.sendBroadcast(intentbroad);
    }

    /**
     * Fetches the group from GROUP_SEEK with the saved access token, converts it to GroupSeekAll,
     * writes the group row and its relation rows, then announces the change. An empty id sends no
     * request, and a reply without an id writes nothing.
     */
    private void refreshGroup(String groupId) {
        if (!Tools.isEmpty(groupId)) {
            String token = ConfigUtils.getString(mcontext.getApplicationContext(), "access_token");
            String url = NewNetConfig.NewApiUrl.GROUP_SEEK;
            RequestParams params = new RequestParams();
            params.add("access_token", token);
            params.add("id", groupId);
            AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(mcontext, false, url, params) {
                @Override
                public void onSuccessReturn(String responsString) {
                    if (!Tools.isEmpty(responsString)) {
                        MemberGroupInfo groupSeekAll = GsonHelper.getObjectFormStr(responsString, MemberGroupInfo.class);
                        if (!Tools.isEmpty(groupSeekAll.getId())) {
                            GroupSeekAll groupInfo = new ChangeDataUtils(mcontext).changeGroup(groupSeekAll);
                            DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupSingle(mcontext, groupInfo);
                            DbUpdateAndAddUtils.getInstance().insertOrUpdateSingleGroupRelation(mcontext, groupInfo);
                            groupBroadcastMessage();
                        }
                    }
                }
            });
        }
    }

    private void groupBroadcastMessage() {
        Intent intent = new Intent(DbSelectUserUtils.NOTIFICATION_GROUP);
        mcontext.sendBroadcast(intent);
    }

    /**
     * Marks the relation from the current user to the sender with status 4, deletes local chat
     * data for that sender, then tells the message screen (tag 7) and the conversation screen
     * (with the userId) to refresh; without sender info nothing happens.
     */
    private void deleteFriendMessage(UserInfo rongInfo) {
        if (!Tools.isEmpty(rongInfo)) {
            ChatFriend chatFriend = new ChatFriend();
            chatFriend.setSelfUserId(ConfigUtils.getString(mcontext.getApplicationContext(), "id"));
            chatFriend.setFriendUserId(rongInfo.getUserId());
            chatFriend.setStatus(4);
            DbUpdateAndAddUtils.getInstance().addFriendRelation(mcontext, chatFriend);
            SendMessageUtils sendMessageUtils = new SendMessageUtils(mcontext, rongInfo.getUserId());
            sendMessageUtils.deleteDataMessage();

            Intent intents = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
            intents.putExtra("tag", 7);
            mcontext.sendBroadcast(intents);

            Intent intentconversation = new Intent(DbSelectUserUtils.CONVERSATION_BROADCAST);
            intentconversation.putExtra("userId", rongInfo.getUserId());
            mcontext.sendBroadcast(intentconversation);
        }
    }

    /**
     * Only broadcasts tag 4; nothing is stored.
     */
    private void bindChildAgree() {
        Intent intents2 = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
        intents2.putExtra("tag", 4);
        mcontext.sendBroadcast(intents2);
    }

    /**
     * Keeps the message for a bind notification, then broadcasts tag 3.
     */
    private void bindChildRequest(Message message0) {
        NotificationMessage.getInstance(mcontext).setBindChildMessage(message0);
        Intent intents1 = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
        intents1.putExtra("tag", 3);
        mcontext.sendBroadcast(intents1);
    }

    /**
     * Saves the sender as a user with the extra as organisation name and adds a friend relation
     * with status 1; the tag 2 broadcast is sent even when sender info is missing.
     */
    private void agreeFriendMessage(Message message, UserInfo rongInfo, String messageExtra) {
        if (!Tools.isEmpty(rongInfo)) {
            DbUserInfo dbUserInfo = new DbUserInfo();
            dbUserInfo.setName(rongInfo.getName());
            if (!Tools.isEmpty(rongInfo.getPortraitUri())) {
                dbUserInfo.setPhotoUrl(rongInfo.getPortraitUri().toString());
            }
            dbUserInfo.setAccountId(rongInfo.getUserId());
            dbUserInfo.setOrganizeName(messageExtra);
            DbUpdateAndAddUtils.getInstance().addFriendInfo(dbUserInfo);
            DbUpdateAndAddUtils.getInstance().addFriendRelation(mcontext, dbUserInfo, 1);

        }
        Intent intents = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
        intents.putExtra("tag", 2);
        mcontext.sendBroadcast(intents);
    }

    /**
     * When a row is found whose account id equals id, the friend link keyed by friendUserId and
     * selfUserId is inserted or updated and contact and friend lists are told to refresh. A row
     * with a different account id starts a server lookup with this instance as callback, and no
     * row does nothing.
     */
    private void dbInfo(String id) {
        DbUserInfo dbUserInfo = new DbUserInfo();
        String selection = "accountId=?";
        dbUserInfo = DbProviderManager.querySingle(mcontext, dbUserInfo, ChatProvider.URI_USERS, selection, new String[]{id});
        if (!Tools.isEmpty(dbUserInfo)) {
            if (dbUserInfo.getAccountId().equals(id)) {
                String accountId=ConfigUtils.getString(mcontext.getApplicationContext(), "id");
                ChatFriend chatFriend=new ChatFriend();
                chatFriend.setSelfUserId(accountId);
                chatFriend.setFriendUserId(dbUserInfo.getAccountId());
                DbProviderManager.insertOrUpdateSingle(mcontext, chatFriend, ChatProvider.URI_FRIENDS,new String[]{"friendUserId","selfUserId"});
                mcontext.sendBroadcast(new Intent(DbSelectUserUtils.CHAT_ADD_CONTACT));
                mcontext.sendBroadcast(new Intent(DbSelectUserUtils.NOTIFICATION_FRIEND));
            } else {
                HttpRequest.getInstance(mcontext, getInstance()).getUserInfo(id);
            }
        }
    }

    /**
     * Stores the sender and a pending relation with status 0, broadcasts tag 1, posts a
     * notification built from the message and asks friend lists to refresh; the broadcasts go out
     * even without sender info.
     */
    private void friendMessage(Message message, UserInfo rongInfo) {
        if (!Tools.isEmpty(rongInfo)) {
            DbUserInfo dbUserInfo = new DbUserInfo();
            dbUserInfo.setName(rongInfo.getName());
            if (!Tools.isEmpty(rongInfo.getPortraitUri())) {
                dbUserInfo.setPhotoUrl(rongInfo.getPortraitUri().toString());
            }
            dbUserInfo.setAccountId(rongInfo.getUserId());
            DbUpdateAndAddUtils.getInstance().addFriendInfo(dbUserInfo);
            DbUpdateAndAddUtils.getInstance().waitFriendRelation(mcontext, dbUserInfo, 0);
        }

        Intent intents = new Intent(DbSelectUserUtils.MESSAGE_BROADCAST);
        intents.putExtra("tag", 1);
        mcontext.sendBroadcast(intents);

        NotificationMessage.getInstance(mcontext).setUpBuild(message);
        Intent intent1 = new Intent(DbSelectUserUtils.REFUSH_FRIEND_BROADCAST);
        mcontext.sendBroadcast(intent1);
    }

    /**
     * Callers check for null before passing the receiver.
     */
    private void setReceivedMessage(ReceiverAndSent receiverAndSent, Message message) {
        receiverAndSent.onReceiver(message);
    }


    private void setSendMessage(ReceiverAndSent receiverAndSent, Message message) {
    }


    /**
     * Each connection state is only logged, except being logged out by another device, which also
     * calls offline.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case CONNECTED:
                LogUtils.getInstance().logI(TAG, "连接成功");
                break;
            case DISCONNECTED:
                LogUtils.getInstance().logI(TAG, "断开连接");
                break;
            case CONNECTING:
                LogUtils.getInstance().logI(TAG, "连接中");
                break;
            case NETWORK_UNAVAILABLE:
                LogUtils.getInstance().logI(TAG, "网络不可用");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                LogUtils.getInstance().logI(TAG, "用户账户在其他设备登录，本机被踢掉线");
                offline();
                break;
            default:
                break;
        }
    }

    /**
     * Logs out of the SDK, clears push and app notifications, then opens LoginActivity with the
     * loginOut extra. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context that
     * may not be an Activity.
     */
    private void offline() {

        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        RongPushClient.clearAllPushNotifications(mcontext);
        NotificationMessage.getInstance(mcontext).cancalNotication();

        LogUtils.getInstance().logI("SharePreference", "clearSharePrefrence ----- RongCloudConnect");

        Intent intent = new Intent(AppManager.currentActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("loginOut", "loginout");
        mcontext.startActivity(intent);


    }


    /**
     * Asks the SDK to reconnect only when the is_login flag is set; every callback outcome is
     * ignored.
     */
    private void reconnect() {
        boolean isConnect = ConfigUtils.getBoolean(mcontext.getApplicationContext(), "is_login");
        if (isConnect) {
            ConfigUtils.getString(mcontext.getApplicationContext(), "app_token");
            RongIMClient.getInstance().reconnect(new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }


    /**
     * Logs the send result and returns false.
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        LogUtils.getInstance().logI(TAG, "RongIM.SentMessageErrorCode" + sentMessageErrorCode);
        return false;
    }

    /**
     * Returns the message unchanged, so outgoing messages are sent as given.
     */
    @Override
    public Message onSend(Message message) {
        if (message.equals("")) {

        }
        return message;
    }

    /**
     * Builds the group from the local row, using its name and logo; an empty logo URL gives no
     * portrait. An unknown group gets a fixed default name and no portrait.
     */
    @Override
    public Group getGroupInfo(String s) {
        GroupSeekAll groupSeekAll = DbSelectUserUtils.getInstance(mcontext).selectGroupId(s);
        Group group;
        if (!Tools.isEmpty(groupSeekAll)) {
            group = new Group(s, groupSeekAll.getName(),
                    !Tools.isEmpty(groupSeekAll.getLogoUrl()) ? Uri.parse(groupSeekAll.getLogoUrl()) : null);
        } else {
            group = new Group(s, "群组", null);
        }
        return group;
    }

    @Override
    public void onMessageIncreased(int i) {
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }


    /**
     * A click on the current user's own portrait (compared ignoring case) returns false; any other
     * user opens PersonalInfos with the UserInfo and person_tag "5", and true marks the click
     * handled.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        if (accountId.equalsIgnoreCase(userInfo.getUserId())) {
            return false;
        }
        Intent intent = new Intent(context, PersonalInfos.class);
        intent.putExtra("conversationView", userInfo);
        intent.putExtra("person_tag", "5");
        context.startActivity(intent);
        return true;

    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * Returns true with no action, so long presses on conversation portraits count as handled.
     */
    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return true;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    /**
     * Returns false in every case.
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        String accountId = ConfigUtils.getString(mcontext.getApplicationContext(), "id");
        Conversation.ConversationType type = uiConversation.getConversationType();
        if (type.equals(Conversation.ConversationType.PRIVATE)) {
            if (accountId.equals(uiConversation.getConversationTargetId())) {
            }
        } else if (type.equals(Conversation.ConversationType.GROUP)) {
        }
        return false;
    }

    /**
     * Shows the app's custom dialog for the pressed conversation and returns true so the press
     * counts as handled.
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        Dialog dialog = DialogUtils.initCustomConversationListDialog(context, uiConversation);
        dialog.show();
        return true;
    }

    /**
     * Result callback for the request dbInfo starts with this instance; the string is ignored.
     */
    @Override
    public void onResult(String s) {
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Receives messages that onReceived forwards through setReceivedMessage.
     */
    public interface ReceiverAndSent {

        void onReceiver(Message message);

        void onSent(Message message);
    }


}
