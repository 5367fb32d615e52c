/*
 * Wraps RongIMClient for local conversation state and posts form requests to RongCloud group
 * endpoints, turning each answer into callbacks on a context. Group creation reports to the ctx
 * argument. Joining and group notices report to the constructor context as SendMessageCallBack,
 * and quit and dismiss report to it as RongCloudDbInterface; a context without the matching
 * interface gets no callback. Dismissing a group is a two-step chain: rongDeleteGroupMember
 * removes the non-owner members, and only a "200" answer leads to the owner's dismiss request.
 * Comma-separated id lists are expanded by addUserIds into repeated userId form fields.
 */
package com.pelmemex.mobile.reps_mobile_android.rongcloud;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupMemberInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyRongResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncRongClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * Local conversation settings (read, remove, clear, pin, do-not-disturb) and the RongCloud server
 * group calls (create, join, quit, dismiss through AsyncRongClientHelper and the NewNetConfig
 * *_RONG_GROUP urls). A server call counts as done only when the answer's "code" is "200".
 * Results go back to the context given to the constructor when it implements the matching
 * interface: SendMessageUtils.SendMessageCallBack for joining, RongCloudDbInterface for quit and
 * dismiss.
 */
public class RongCloudUtils {

    private String TAG = "CustomMessageSend";
    /**
     * Context for the response handlers, group notices and result callbacks; null when built with
     * the no-argument constructor.
     */
    private Context mContext;

    /**
     * With no context, use only the RongIMClient wrappers and rongCreateGroupMember, which takes
     * its own context; the other methods reach mContext.
     */
    public RongCloudUtils() {
    }

    public RongCloudUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 获取会话（同步），没有这个会话时返回 null
     */
    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getConversation(type, targetId);
    }

    /**
     * 从会话列表删除会话及其消息
     */
    public void setRemoveConversation(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().removeConversation(type, targetId);
    }

    /**
     * 清空会话的聊天记录，会话本身保留
     */
    public void setClearConversation(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessages(type, targetId);
    }

    /**
     * 清除融云下缓存的系统消息会话
     */
    public void setClearConverstaions() {
        // Only SYSTEM conversations are cleared; private and group ones stay.
        RongIMClient.getInstance().clearConversations(Conversation.ConversationType.SYSTEM);
    }

    /**
     * 会话置顶 / 取消置顶
     */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop);
    }

    /**
     * 设置会话免打扰（DO_NOT_DISTURB）或提醒（NOTIFY）
     */
    public void setConversationStatus(Conversation.ConversationType type, String targetId,
                                      Conversation.ConversationNotificationStatus status) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status);
    }

    /**
     * 在融云服务器创建群组（班级群同步用）。userIds 以逗号分隔；无论成功失败都回调
     * ctx 的 RongCloudCreateGroupInterface.onResult(position)，表示这个群已处理完。
     */
    public void rongCreateGroupMember(final Context ctx, String userIds, String groupId, String groupName,
                                      boolean isShow, final int position) {
        RequestParams params = new RequestParams();
        // Members are sent as repeated userId fields, one per id.
        addUserIds(params, userIds);
        params.add("groupId", groupId);
        params.add("groupName", groupName);
        String url = NewNetConfig.NewApiUrl.CREATE_RONG_GROUP;
        AsyncRongClientHelper.getInstance(SystemApplication.getInstance()).postRong(url, params,
                new AsyRongResponseHandler(ctx, isShow) {
                    @Override
                    public void onSuccessReturn(String code) {
                        LogUtils.getInstance().logI(TAG, "rongCreateGroupMember code is:" + code);
                        // The answer code is only logged, not checked: a non-200 answer is
                        // reported the same way as success, so the caller only learns that this
                        // position is finished.
                        createResult(ctx, position);
                    }

                    @Override
                    public void failure(String s) {
                        // The base handler's failure handling runs first, then the same position
                        // callback as on success.
                        super.failure(s);
                        createResult(ctx, position);
                    }
                });
    }

    private void createResult(Context ctx, int position) {
        // Silently skipped when ctx does not implement the interface.
        if (ctx instanceof RongCloudCreateGroupInterface) {
            ((RongCloudCreateGroupInterface) ctx).onResult(position);
        }
    }

    /**
     * 成员加入融云群组，成功后向群里发送加入通知（extra "1013,&lt;我的id&gt;"），
     * 通知发出后回调 SendMessageCallBack.onSuccesssendmessage。memberNames 为 null 时通知不写名字。
     */
    public void rongAddGroupMember(final String groupId, String userIds, String groupName, final String memberNames) {
        RequestParams params = new RequestParams();
        addUserIds(params, userIds);
        params.add("groupId", groupId);
        params.add("groupName", groupName);
        String url = NewNetConfig.NewApiUrl.JOIN_RONG_GROUP;
        AsyncRongClientHelper.getInstance(SystemApplication.getInstance()).postRong(url, params,
                new AsyRongResponseHandler(mContext, false) {
                    @Override
                    public void onSuccessReturn(String code) {
                        LogUtils.getInstance().logI(TAG, "rongAddGroupMember groupId is:" + groupId + " code is:" + code);
                        // Only the string "200" counts as joined; any other code goes to
                        // onFailsendmessage and no notice is sent.
                        if ("200".equals(code)) {
                            // With memberNames "A、B" the notice reads "A、B加入群组"; empty names give
                            // the generic text.
                            String content = Tools.isEmpty(memberNames) ? "新成员加入群组" : memberNames + "加入群组";
                            sendGroupNotice(groupId, content);
                        } else {
                            sendFail();
                        }
                    }

                    @Override
                    public void failure(String s) {
                        super.failure(s);
                        // A transport failure ends the same way as a non-200 code.
                        sendFail();
                    }
                });
    }

    /**
     * 新建的群组在融云创建成功后，通知群里所有成员（extra "1013,&lt;我的id&gt;"），
     * 通知发出后回调 SendMessageCallBack.onSuccesssendmessage
     */
    public void sendMessageToAllGroupMember(String groupName, String groupId, String memberNames, String memberIds) {
        LogUtils.getInstance().logI(TAG, "sendMessageToAllGroupMember groupId is:" + groupId + " members are:" + memberIds);
        // memberIds is only logged. The notice is built from the saved user_name, the names and
        // the group name: user_name "U", names "A、B" and group "G" give "U邀请A、B加入群组G".
        String username = ConfigUtils.getString(mContext.getApplicationContext(), "user_name");
        String content = username + "邀请" + memberNames + "加入群组" + groupName;
        sendGroupNotice(groupId, content);
    }

    private void sendGroupNotice(String groupId, String content) {
        // The sender's id comes from the saved "id" setting, so id "42" gives the extra "1013,42";
        // the notice goes to the group conversation groupId.
        String accountId = ConfigUtils.getString(mContext.getApplicationContext(), "id");
        new SendMessageUtils().sendInformationNotificationMessage(mContext, "1013," + accountId, content,
                Conversation.ConversationType.GROUP, false, groupId, "加入群组信息", "", "");
    }

    private void sendFail() {
        // Skipped when mContext does not implement SendMessageCallBack.
        if (mContext instanceof SendMessageUtils.SendMessageCallBack) {
            ((SendMessageUtils.SendMessageCallBack) mContext).onFailsendmessage();
        }
    }

    /**
     * 成员退出融云群组（自己退出或被群主移除），结果回调 RongCloudDbInterface
     */
    public void rongQuitGroupMember(String userId, String groupId) {
        postForDbResult(NewNetConfig.NewApiUrl.DELETEMEMBER_RONG_GROUP, userId, groupId);
    }

    /**
     * 群主解散融云群组：先让其他成员退出，再以群主身份解散，结果回调 RongCloudDbInterface
     */
    public void rongDeleteGroupMember(final String groupId, final String ownerId, ArrayList<GroupMemberInfo> members) {
        // Collects every member except the owner and skips blank ids: members 7, the owner, a
        // blank id and 9 give "7,9,", and addUserIds drops the trailing comma.
        StringBuilder stb = new StringBuilder();
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                String memberId = members.get(i).getAccountId();
                if (!Tools.isEmpty(memberId) && !memberId.equals(ownerId)) {
                    stb.append(memberId).append(",");
                }
            }
        }
        // When no one but the owner is left, or the list is null, there is nothing to remove, so
        // the group is dismissed at once.
        if (stb.length() == 0) {
            dismissGroup(groupId, ownerId);
            return;
        }
        RequestParams params = new RequestParams();
        addUserIds(params, stb.toString());
        params.add("groupId", groupId);
        String url = NewNetConfig.NewApiUrl.DELETEMEMBER_RONG_GROUP;
        AsyncRongClientHelper.getInstance(SystemApplication.getInstance()).postRong(url, params,
                new AsyRongResponseHandler(mContext, false) {
                    @Override
                    public void onSuccessReturn(String code) {
                        LogUtils.getInstance().logI(TAG, "rongDeleteGroupMember quit groupId is:" + groupId + " code is:" + code);
                        // Dismiss runs only after the members' removal returns "200"; the
                        // interface hears only from the step that ends the chain.
                        if ("200".equals(code)) {
                            dismissGroup(groupId, ownerId);
                        } else {
                            dbResult(false);
                        }
                    }

                    @Override
                    public void failure(String s) {
                        super.failure(s);
                        dbResult(false);
                    }
                });
    }

    /**
     * Dismissing posts the owner's id as userId to the dismiss endpoint; its answer becomes the
     * final RongCloudDbInterface result.
     */
    private void dismissGroup(final String groupId, String ownerId) {
        postForDbResult(NewNetConfig.NewApiUrl.DELETE_RONG_GROUP, ownerId, groupId);
    }

    /**
     * 以 userId 对群组 groupId 调用融云群组接口（退出 / 解散），结果回调 RongCloudDbInterface
     */
    private void postForDbResult(final String url, String userId, final String groupId) {
        // Sends a single userId field, unlike the list requests; the answer maps to onSuccess for
        // "200" and to onFail for any other code or a transport failure.
        RequestParams params = new RequestParams();
        params.add("userId", userId);
        params.add("groupId", groupId);
        AsyncRongClientHelper.getInstance(SystemApplication.getInstance()).postRong(url, params,
                new AsyRongResponseHandler(mContext, false) {
                    @Override
                    public void onSuccessReturn(String code) {
                        LogUtils.getInstance().logI(TAG, url + " groupId is:" + groupId + " code is:" + code);
                        dbResult("200".equals(code));
                    }

                    @Override
                    public void failure(String s) {
                        super.failure(s);
                        dbResult(false);
                    }
                });
    }

    /**
     * Skipped when mContext does not implement RongCloudDbInterface.
     */
    private void dbResult(boolean success) {
        if (mContext instanceof RongCloudDbInterface) {
            if (success) {
                ((RongCloudDbInterface) mContext).onSuccess();
            } else {
                ((RongCloudDbInterface) mContext).onFail();
            }
        }
    }

    /**
     * 逗号分隔的 id 逐个作为 userId 参数，空项跳过（如结尾的逗号）
     */
    private void addUserIds(RequestParams params, String userIds) {
        // A null or empty list adds no userId field at all, and the request is still sent.
        if (Tools.isEmpty(userIds)) {
            return;
        }
        // Each piece is trimmed before the check and the add: " 3, ,5," gives userId=3 and
        // userId=5.
        String[] ids = userIds.split(",");
        for (String id : ids) {
            if (!Tools.isEmpty(id.trim())) {
                params.add("userId", id.trim());
            }
        }
    }

    /**
     * 融云创建群组的结果，position 是创建时传入的序号
     */
    public interface RongCloudCreateGroupInterface {
        /**
         * Called on both the success and the failure path of rongCreateGroupMember.
         */
        void onResult(int position);
    }

    /**
     * 融云退出 / 解散群组的结果
     */
    public interface RongCloudDbInterface {
        /**
         * onSuccess follows only a "200" answer to the last request in the chain; onFail covers
         * any other code and transport failures.
         */
        void onSuccess();

        void onFail();
    }
}
