/*
 * Opens a private or group RongIM conversation after first pushing the local database's name and
 * avatar for the target into RongIM's user or group cache. A single instance lives in a static
 * field, and each getInstance call swaps in the context passed. startPrivate and startGroup use
 * that context to launch the conversation and, through its application context, to reach
 * DbSelectUserUtils. Both start methods do nothing when RongIM has no instance or the id is empty.
 */
package com.pelmemex.mobile.reps_mobile_android.rongcloud;

import android.content.Context;
import android.net.Uri;

import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 打开私聊 / 群聊会话（ConversationActivity，rong://&lt;包名&gt;/conversation/&lt;private|group&gt;?targetId=&amp;title=）。
 * 打开前先用本地用户表 / 群组表里的名字和头像刷新 RongIM 的缓存，会话界面就显示最新的信息。
 */
public class RongCloudRefreshUserInfo {

    /**
     * Created on first use and never cleared; it keeps whichever context was passed last, which
     * can be an activity.
     */
    private static RongCloudRefreshUserInfo instance;
    private Context mContext;

    private RongCloudRefreshUserInfo(Context context) {
        mContext = context;
    }

    /**
     * The context given last replaces the earlier one; it is the one the conversation is started
     * from.
     */
    public static RongCloudRefreshUserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new RongCloudRefreshUserInfo(context);
        } else {
            instance.mContext = context;
        }
        return instance;
    }

    /**
     * 打开和 targetId 的私聊，title 是会话标题
     */
    public void startPrivate(String targetId, String title) {
        if (RongIM.getInstance() == null || Tools.isEmpty(targetId)) {
            return;
        }
        // The cache is refreshed before startConversation so the screen opens with the local name
        // and avatar; with no local row the cache is left untouched and the conversation still
        // opens.
        refreshUserInfo(targetId);
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /**
     * 打开群 groupId 的群聊，title 是会话标题
     */
    public void startGroup(String groupId, String title) {
        if (RongIM.getInstance() == null || Tools.isEmpty(groupId)) {
            return;
        }
        refreshGroupInfo(groupId);
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP, groupId, title);
    }

    /**
     * 本地用户表有这个人时刷新缓存；名字优先 name，其次 loginName，没有头像地址时头像为 null
     */
    private void refreshUserInfo(String accountId) {
        // Only the first matching row is used; a null or empty result skips the refresh.
        ArrayList<DbUserInfo> users = DbSelectUserUtils.getInstance(mContext.getApplicationContext()).selectUserByAccountId(accountId);
        if (users != null && users.size() > 0) {
            DbUserInfo dbUserInfo = users.get(0);
            String name = DbSelectUserUtils.getInstance(mContext.getApplicationContext()).chooseUserName(dbUserInfo);
            UserInfo userInfo = new UserInfo(accountId, name,
                    Tools.isEmpty(dbUserInfo.getPhotoUrl()) ? null : Uri.parse(dbUserInfo.getPhotoUrl()));
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    /**
     * 本地群组表有这个群时刷新缓存，头像用群 logo
     */
    private void refreshGroupInfo(String groupId) {
        GroupSeekAll groupSeekAll = DbSelectUserUtils.getInstance(mContext.getApplicationContext()).selectGroupId(groupId);
        if (!Tools.isEmpty(groupSeekAll)) {
            Group group = new Group(groupId, groupSeekAll.getName(),
                    Tools.isEmpty(groupSeekAll.getLogoUrl()) ? null : Uri.parse(groupSeekAll.getLogoUrl()));
            RongIM.getInstance().refreshGroupInfoCache(group);
        }
    }
}
