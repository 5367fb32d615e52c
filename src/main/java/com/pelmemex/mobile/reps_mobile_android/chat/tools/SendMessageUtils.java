/*
 * Adds and removes a friend for one target account, then tells the other side and updates local
 * storage through RongIM messages and DbUpdateAndAddUtils. Adding posts to the server; a reply of
 * "0" shows a toast and sends a type 1001 custom message, whose successful send stores
 * userFriendData locally unless code is 1. Removing calls the server, and its success handler runs
 * deleteFriendDb, which records a status 3 relation, removes the private conversation and sends a
 * type 1010 message. The constructors set the shared fields: context, accountId, userFriendData
 * and code. Other methods send a group invite, custom private messages or notification messages,
 * and report results through toasts or through DeleteFriendResult and SendMessageCallBack when the
 * Context implements them.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfo;
import com.pelmemex.mobile.reps_mobile_android.chat.message.RRTRequestFriendMessage;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UserFriendData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;

public class SendMessageUtils {

    /**
     * Used for config reads and toasts. deleteMessage casts it to Activity, so the delete path
     * needs an Activity here.
     */
    private Context context;
    /**
     * Target account of every request and message; when null, requestAddFriend and
     * requestDeleteFriend send nothing.
     */
    private String accountId;
    /**
     * Set only by the UserFriendData constructor; addFriend skips the local insert when it is
     * null.
     */
    private UserFriendData userFriendData;
    /**
     * When 1, the next successful friend-request send skips the local add once and sets this back
     * to 0; any other value lets addFriend run.
     */
    private int code = 0;

    /**
     * Leaves every field unset, so only the methods that take their own Context, plus the group
     * invite, can be used.
     */
    public SendMessageUtils() {
    }

    public SendMessageUtils(Context context, UserFriendData userFriendData) {
        this.context = context;
        this.userFriendData = userFriendData;
        // userFriendData must not be null, since the account id is read from it.
        this.accountId = userFriendData.getAccountId();
    }

    public SendMessageUtils(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    public SendMessageUtils(Context context, String accountId, int code) {
        this.context = context;
        this.accountId = accountId;
        this.code = code;
    }


    /**
     * 请求添加好友
     */
    public void requestAddFriend(final boolean isDialog) {
        // The token is read from local config on every call and is not checked before being sent.
        String access_token = ConfigUtils.getString(context.getApplicationContext(), new String[]{
                "access_token"});
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        // With no target account the call does nothing: no request, no dialog, no toast.
        if (accountId != null) {
            map.put("fAccountId", accountId);
            final String url = NewNetConfig.NewApiUrl.ADD_FRIEND;
            AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(url, map, new AsyNewJsonResponseHandler(context, isDialog, url, map) {
                @Override
                public void onSuccessReturn(String responsString) {
                    // Only the exact text "0" counts as accepted. Any other reply gives no toast
                    // and no notification to the other side.
                    if (responsString.equals("0")) {
                        Toast.makeText(context, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                        //通知对方
                        sendMessageToFriend();
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                }
            });
        }
    }


    /**
     * 通知对方－－请求添加好友
     */
    private void sendMessageToFriend() {

        // May be null; the request message is then sent without sender UserInfo.
        UsersInfo usersInfo = SystemApplication.getInstance().getUser_2();
        String name;
        ConfigUtils.getString(context.getApplicationContext(), new String[]{
                "id"});
        String organizeName = ConfigUtils.getString(context.getApplicationContext(), new String[]{
                "organizeName"});
        // An empty organizeName is replaced by "", and that value travels as the message's extra.
        if (Tools.isEmpty(organizeName)) {
            organizeName = "";
        }
        // Type 1001 with content "RRTRequestFriendMsg"; the receiving side tells this request
        // apart by these values.
        RRTRequestFriendMessage customMessage = new RRTRequestFriendMessage(1001, "RRTRequestFriendMsg", organizeName);
        if (usersInfo != null) {
            // The stored user_name is used when the profile name is empty, and the avatar Uri
            // stays null when the photo URL is empty.
            if (Tools.isEmpty(usersInfo.getName()))
                name = ConfigUtils.getString(context.getApplicationContext(), new String[]{
                        "user_name"});
            else name = usersInfo.getName();
            UserInfo userInfo = new UserInfo(usersInfo.getId(), name, Tools.isEmpty(usersInfo.getPhotoUrl()) ? null : Uri.parse(usersInfo.getPhotoUrl()));
            customMessage.setUserInfo(userInfo);
        }
        if (this.accountId != null) {
            // Addressed to accountId as a private conversation. The null check repeats the one in
            // requestAddFriend, because this method may also be reached on its own.
            Message message = Message.obtain(this.accountId, Conversation.ConversationType.PRIVATE, customMessage);
            RongIM.getInstance().sendMessage(message, "请求添加好友", "", new IRongCallback.ISendMessageCallback() {

                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    // Example: with code 0 a successful send calls addFriend. With code 1 it skips
                    // the add and resets code to 0, so a second successful send on the same
                    // instance does add.
                    if (code != 1) {
                        //向本地添加好友
                        addFriend();
                    } else {
                        code = 0;
                    }
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    private void addFriend() {
        if (userFriendData != null) {
            // Converts the server friend data into the database form before inserting it.
            DbUserInfo dbUserInfo = new ChangeDataUtils(context).changeData(userFriendData);
            DbUpdateAndAddUtils.getInstance().addFriendInfo(dbUserInfo);
        }
    }

    /**
     * 请求删除好友
     */
    public void requestDeleteFriend(final boolean isDialog) {
        // Like the add request, but sent as GET with RequestParams, and the target goes under the
        // key "faccountid".
        String access_token = ConfigUtils.getString(context.getApplicationContext(), new String[]{
                "access_token"});
        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        // A null accountId means no request is made and deleteFriendDb never runs.
        if (accountId != null) {
            params.add("faccountid", accountId);
            final String url = NewNetConfig.NewApiUrl.ADD_FRIEND_DELETE;
            AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params,
                    new AsyNewJsonResponseHandler(context, isDialog, url, params) {
                        @Override
                        public void onSuccessReturn(String responsString) {
                            // Only reached when the answer's status is 200; the text passed here is
                            // its result, which has no status of its own.
                            deleteFriendDb();
                        }
                    });

        }
    }


    public void deleteFriendDb() {

        String where = "selfUserId='" + ConfigUtils.getString(context.getApplicationContext(), new String[]{
                "id"}) + "'and " +
                "friendUserId='" + accountId + "'";
        // Records the relation from the local user id (config "id") to accountId with status 3,
        // and hands it to addFriendRelation instead of deleting a row.
        ChatFriend chatFriend = new ChatFriend();
        chatFriend.setSelfUserId(ConfigUtils.getString(context.getApplicationContext(), new String[]{
                "id"}) );
        chatFriend.setFriendUserId(accountId);
        chatFriend.setStatus(3);
        DbUpdateAndAddUtils.getInstance().addFriendRelation(context, chatFriend);


        // The local relation is written first. The conversation removal and the 1010 notice then
        // start one after the other, and the notice does not wait for the removal's result.
        deleteMessage();
        //通知对方
        deleteUserInfoMessage();
    }

    private void deleteUserInfoMessage() {
        // Type 1010 with empty content and extra, and "" as push content, sent to accountId.
        sendCustomRongCloudMessage(context, 1010, "", "", accountId, "");
    }

    private void deleteMessage() {
        // When RongIM has no instance, nothing is removed and neither toast nor DeleteFriendResult
        // callback happens.
        if (RongIM.getInstance() != null) {
            // Throws ClassCastException unless the constructor was given an Activity.
            RongCloudUtils utils = new RongCloudUtils((Activity) context);
            utils.setClearConversation(Conversation.ConversationType.PRIVATE, accountId);
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, accountId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    Toast.makeText(context, "删除好友成功", Toast.LENGTH_SHORT).show();
                    // Reports the outcome of removing the conversation, not of the server call,
                    // and only when context implements DeleteFriendResult.
                    if (context instanceof DeleteFriendResult) {
                        ((DeleteFriendResult) context).onSuccess();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (context instanceof DeleteFriendResult) {
                        ((DeleteFriendResult) context).onFail();
                    }

                }
            });
        }
    }


    /**
     * 发送群聊邀请消息
     */
    public void sendRongCloudMessage(String groupId, String inviter, String invitee, String groupName) {
        // The invite text is built from invitee alone.
        TextMessage mes = TextMessage.obtain("我邀请了" + invitee + "加入群聊，一起来聊天吧！");
        if (RongIM.getInstance() != null) {
            // Sent to the group with null push content and data; every callback is empty, so the
            // caller never learns the outcome.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, groupId, mes, null, null, new RongIMClient.SendMessageCallback() {

                @Override
                public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
                }

                @Override
                public void onSuccess(Integer arg0) {
                }
            }, new RongIMClient.ResultCallback<Message>() {

                @Override
                public void onSuccess(Message msg) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    public void sendCustomRongCloudMessage(final Context mcotext, int msgType, String content, @Nullable String extra, String targId) {
        // Same as the six-argument form, with null push content.
        this.sendCustomRongCloudMessage(mcotext, msgType, content, extra, targId, null);
    }


    /**
     * Sends a custom private message of any type to targId, with sender info added the same way as
     * for friend requests, but read through mcotext.
     */
    public void sendCustomRongCloudMessage(final Context mcotext, int msgType, String content, @Nullable String extra, String targId, String pushContent) {
        if (RongIM.getInstance() != null) {
            RRTRequestFriendMessage customMessage = new RRTRequestFriendMessage(msgType, content, extra);
            UsersInfo usersInfo = SystemApplication.getInstance().getUser_2();
            if (usersInfo != null) {
                String name;
                if (Tools.isEmpty(usersInfo.getName()))
                    name = ConfigUtils.getString(mcotext.getApplicationContext(), new String[]{
                            "user_name"});
                else name = usersInfo.getName();
                UserInfo userInfo = new UserInfo(usersInfo.getId(), name, Tools.isEmpty(usersInfo.getPhotoUrl()) ? null : Uri.parse(usersInfo.getPhotoUrl()));
                customMessage.setUserInfo(userInfo);
            }
            Message message = Message.obtain(targId, Conversation.ConversationType.PRIVATE, customMessage);
            // Push data is null and every result is ignored.
            RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {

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


    /**
     * 删除历史聊天信息
     */
    public void deleteDataMessage() {
        if (RongIM.getInstance() != null) {
            // Removes the private conversation with accountId silently: no toast and no
            // DeleteFriendResult callback, unlike deleteMessage.
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, accountId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }


    /**
     * Implemented by the Context given to the constructor; it receives the result of the
     * conversation removal in deleteMessage.
     */
    public interface DeleteFriendResult {
        void onSuccess();

        void onFail();
    }


    /**
     * Implemented by the Context passed to sendInformationNotificationMessage; it receives that
     * send's result.
     */
    public interface SendMessageCallBack {
        void onSuccesssendmessage();

        void onFailsendmessage();
    }


    /**
     * 发送指定消息给指定会话
     */
    public void sendInformationNotificationMessage(final Context context, String extra, @Nullable String content, Conversation.ConversationType converType, boolean isUser, String targetId,
                                                   String messageType, final String onFailmessage, final String onSuccessmessage) {
        InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(content);
        // When isUser is set, the sender comes from getInfo(), not getUser_2(), and there is no
        // fallback for an empty name.
        if (isUser) {
            UsersInfo usersInfo = SystemApplication.getInstance().getInfo();
            if (usersInfo != null) {
                UserInfo userInfo = new UserInfo(usersInfo.getId(), usersInfo.getName(), Tools.isEmpty(usersInfo.getPhotoUrl()) ? null : Uri.parse(usersInfo.getPhotoUrl()));
                informationNotificationMessage.setUserInfo(userInfo);
            }
        }
        // Extra is attached only when it is non-empty.
        if (!Tools.isEmpty(extra)) {
            informationNotificationMessage.setExtra(extra);
        }

        LogUtils.getInstance().logI("CustomMessageSend", "sendMessageUtils to groupMember: groupId is :" + targetId );
        RongIM.getInstance().sendMessage(converType, targetId, informationNotificationMessage, messageType, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
                // The toast shows only when a failure text was given; the callback runs either way
                // when context implements SendMessageCallBack.
                if (!Tools.isEmpty(onFailmessage))
                    Toast.makeText(context, onFailmessage, Toast.LENGTH_SHORT).show();
                if (context instanceof SendMessageCallBack) {
                    ((SendMessageCallBack) context).onFailsendmessage();
                }
            }

            @Override
            public void onSuccess(Integer arg0) {
                // Same rule on success: the toast needs a non-empty text, then the log entry and
                // the optional callback follow.
                if (!Tools.isEmpty(onSuccessmessage))
                    Toast.makeText(context, onSuccessmessage, Toast.LENGTH_SHORT).show();

                LogUtils.getInstance().logI("CustomMessageSend", "sendMessageUtils to groupMember:suceess");
                if (context instanceof SendMessageCallBack) {
                    ((SendMessageCallBack) context).onSuccesssendmessage();
                }
            }
        });
    }
}
