/*
 * Writes, removes and reads chat data for the signed-in user in local content-provider tables
 * through DbProviderManager: user profiles, friend and pending-friend links, groups, group
 * memberships and topics. Profile and group writes first refresh the RongIM in-memory user or
 * group cache when RongIM is available, so names and avatars shown by RongIM match the stored
 * rows. Wherever a row or selection needs the current user's id, it is read from ConfigUtils under
 * the key id. Deletes and topic queries build SQL selection strings, escaping string values with
 * DatabaseUtils.sqlEscapeString. Most methods take a Context per call; only
 * addFriendInfo(DbUserInfo) uses the stored application context.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.GroupMember;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicDbInfo;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class DbUpdateAndAddUtils {
    /**
     * Application context set by the public constructor; only addFriendInfo(DbUserInfo) reads it.
     */
    private Context context;
    private static DbUpdateAndAddUtils instance;

    private DbUpdateAndAddUtils(Context context) {
        this.context = context;
    }

    public DbUpdateAndAddUtils() {
        this.context = SystemApplication.getInstance();
    }

    /**
     * Lazily creates one shared instance on the first call, bound to the application context
     * through the no-argument constructor.
     */
    public static DbUpdateAndAddUtils getInstance() {
        if (instance == null) {
            instance = new DbUpdateAndAddUtils();
        }
        return instance;
    }

    /**
     * 插入或更新好友数据
     */
    public void addFriendInfo(ArrayList<DbUserInfo> infos) {
        // Null or empty lists do nothing; each entry goes through the single-item overload, so
        // each one also refreshes the RongIM cache.
        if (!Tools.isEmpty(infos) && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                DbUserInfo info = infos.get(i);
                addFriendInfo(info);
            }
        }
    }

    /**
     * 插入或更新好友数据
     */
    public void addFriendInfo(DbUserInfo info) {
        if (!Tools.isEmpty(info)) {
            if (RongIM.getInstance() != null) {
                // The display name comes from DbSelectUserUtils.chooseUserName, and an empty photo
                // URL gives a null avatar Uri.
                String name = DbSelectUserUtils.getInstance(SystemApplication.getInstance()).chooseUserName(info);
                UserInfo userInfo = new UserInfo(info.getAccountId(), name, Tools.isEmpty(info.getPhotoUrl()) ? null : Uri.parse(info.getPhotoUrl()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
            // The database write runs whether or not RongIM is available, passing the column name
            // accountId with the users URI.
            DbProviderManager.insertOrUpdateSingle(context, info, "accountId", ChatProvider.URI_USERS);
        }
    }

    /**
     * 添加好友关系
     */
    public void addFriendRelation(Context context, ChatFriend chatFriend) {
        addFriend(context, chatFriend);
    }

    /**
     * 添加好友关系
     */
    public void addFriendRelation(Context context, DbUserInfo info, int status) {
        // Builds a link from the current user to info's account with the given status and writes
        // it to the friends URI; waitFriendRelation builds the same record but writes it to the
        // pending-friend URI.
        String selfid = ConfigUtils.getString(context.getApplicationContext(), "id");
        ChatFriend chatFriend = new ChatFriend();
        chatFriend.setSelfUserId(selfid);
        chatFriend.setFriendUserId(info.getAccountId());
        chatFriend.setStatus(status);
        addFriend(context, chatFriend);
    }

    public void waitFriendRelation(Context context, DbUserInfo info, int status) {
        String selfid = ConfigUtils.getString(context.getApplicationContext(), "id");
        ChatFriend chatFriend = new ChatFriend();
        chatFriend.setSelfUserId(selfid);
        chatFriend.setFriendUserId(info.getAccountId());
        chatFriend.setStatus(status);
        waitFriends(context, chatFriend);
    }

    /**
     * 添加好友关系
     */
    private void addFriend(Context context, ChatFriend chatFriend) {
        if (!Tools.isEmpty(chatFriend)) {
            // Passes friendUserId and selfUserId as the column pair for the insert-or-update; this
            // overload takes the URI before the columns, unlike the accountId call in
            // addFriendInfo.
            DbProviderManager.insertOrUpdateSingle(context, chatFriend, ChatProvider.URI_FRIENDS, new String[]{"friendUserId", "selfUserId"});
        }
    }

    /**
     * 添加待确认中好友关系
     */
    public void waitFriends(Context context, ChatFriend chatFriend) {
        if (!Tools.isEmpty(chatFriend)) {
            // Same column pair as addFriend but the pending-confirmation URI, so accepted and
            // pending links are written to separate provider URIs.
            DbProviderManager.insertOrUpdateSingle(context, chatFriend, ChatProvider.URI_ADDFRIENDS, new String[]{"friendUserId", "selfUserId"});
        }
    }

    /**
     * 添加好友关系
     */
    public void addFriendsRelation(Context context, ArrayList<ChatFriend> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                addFriend(context, list.get(i));
            }
        }
    }

    /**
     * 新的好友（待确认列表）
     */
    public void waitFriendsRelation(Context context, ArrayList<ChatFriend> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                waitFriends(context, list.get(i));
            }
        }
    }

    /**
     * 插入群信息表
     */
    public void insertOrUpdateGroup(Context context, ArrayList<GroupSeekAll> groupSeeks) {
        if (!Tools.isEmpty(groupSeeks) && groupSeeks.size() > 0) {
            // When RongIM is absent the cache refresh is skipped for every group, but the batch
            // write below still runs; the avatar comes from getLogoUrl here, whereas
            // insertOrUpdateGroupSingle uses getPhotoUrl.
            if (RongIM.getInstance() != null) {
                for (int i = 0; i < groupSeeks.size(); i++) {
                    GroupSeekAll groupSeekAll = groupSeeks.get(i);
                    Group group = new Group(groupSeekAll.getId(), groupSeekAll.getName(), Tools.isEmpty(groupSeekAll.getLogoUrl()) ? null : Uri.parse(groupSeekAll.getLogoUrl()));
                    RongIM.getInstance().refreshGroupInfoCache(group);
                }
            }
            DbProviderManager.insertOrUpdateLists(context, groupSeeks, "id", ChatProvider.URI_GROUPS);
        }
    }

    /**
     * 插入群关系
     */
    public void insertOrUpdateGroupRelation(Context context,
                                            ArrayList<GroupSeekAll> ListBeans) {
        if (!Tools.isEmpty(ListBeans) && ListBeans.size() > 0) {

            // ChangeDataUtils converts the groups into GroupMember rows; a null result skips the
            // write, and the rows are written with selfId and groupId as the column pair.
            ArrayList<GroupMember> mGroupList = new ChangeDataUtils(context)
                    .changeGroupMember(ListBeans);
            if (mGroupList != null) {
                DbProviderManager.insertOrUpdateLists(context, mGroupList, new String[]{"selfId", "groupId"}, ChatProvider.URI_GROUPMEMBER);
            }
        }
    }

    /**
     * 更新群信息表
     */
    public void insertOrUpdateGroupSingle(Context context,
                                          GroupSeekAll groupSeekAll) {
        if (!Tools.isEmpty(groupSeekAll)) {
            if (RongIM.getInstance() != null) {
                // Unlike the batch method, the cache is refreshed only when the group has a name,
                // so a record without a name leaves RongIM's cached group unchanged while still
                // being written to the database.
                if (!Tools.isEmpty(groupSeekAll.getName())) {
                    LogUtils.getInstance().logI("CustomMessageSend", "DbUpdateAndAddUtils is Success refreshgroup");
                    Group group = new Group(groupSeekAll.getId(), groupSeekAll.getName(), Tools.isEmpty(groupSeekAll.getPhotoUrl()) ? null : Uri.parse(groupSeekAll.getPhotoUrl()));
                    RongIM.getInstance().refreshGroupInfoCache(group);
                }
            }
            DbProviderManager.insertOrUpdateSingle(context, groupSeekAll, "id", ChatProvider.URI_GROUPS);
        }
    }

    /**
     * 插入单个群关系
     */
    public void insertOrUpdateSingleGroupRelation(Context context,
                                                  GroupSeekAll groupSeekAll) {
        if (!Tools.isEmpty(groupSeekAll)) {
            GroupMember mGroupList = new ChangeDataUtils(context)
                    .changeSingleGroupMember(groupSeekAll);
            if (mGroupList != null) {
                // Single-row counterpart of insertOrUpdateGroupRelation, using the same selfId and
                // groupId column pair.
                DbProviderManager.insertOrUpdateSingle(context, mGroupList, ChatProvider.URI_GROUPMEMBER, new String[]{"selfId", "groupId"});
            }
        }
    }

    /**
     * 根据GroupId移除群信息及关系（自己被移除）
     */
    public void deleteGroup(Context context, String GroupId) {
        // Two deletes: first the group row by id, then only the current user's membership row for
        // that group, so other members' rows stay; for example, id g7 gives the selection id='g7'.
        String selection = "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(GroupId));
        DbProviderManager.deleteData(context, ChatProvider.URI_GROUPS, selection);
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        String selections = "groupId=" + DatabaseUtils.sqlEscapeString(String.valueOf(GroupId)) + " and selfId=" + DatabaseUtils.sqlEscapeString(String.valueOf(accountId));
        DbProviderManager.deleteData(context, ChatProvider.URI_GROUPMEMBER, selections);
    }

    /**
     * 新建话题完成后存储数据
     */
    public void insertTopic(Context context, ArrayList<TopicDbInfo> topicDbinfos) {
        if (topicDbinfos != null && topicDbinfos.size() > 0) {
            // Lists are written with topicId and status as the column pair, while
            // insertOrUpdateSingleTopic passes topicId alone.
            DbProviderManager.insertOrUpdateLists(context, topicDbinfos, new String[]{"topicId", "status"}, ChatProvider.URI_TOPICMEMBER);
        }
    }

    /**
     * 新建单个话题
     */
    public void insertOrUpdateSingleTopic(Context context, TopicDbInfo topicDbInfo) {
        if (topicDbInfo != null) {
            DbProviderManager.insertOrUpdateSingle(context, topicDbInfo, "topicId", ChatProvider.URI_TOPICMEMBER);
        }
    }

    /**
     * 插入当前登录者ID代表话题是登陆者创建,用于插入新话题
     */
    public void insertTopicMessage(Context context, String status) {
        if (!Tools.isEmpty(status)) {
            String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
            // The topic id is the current user's account id; this goes through insertSingleData,
            // not the insert-or-update path that the other topic writers use.
            TopicDbInfo topicDbInfo = new TopicDbInfo(accountId, status, "1");
            DbProviderManager.insertSingleData(context, topicDbInfo, "", ChatProvider.URI_TOPICMEMBER);
        }
    }

    /**
     * 修改话题后更新后存储数据
     */
    public void updateTopicMessage(Context context, int groupStatus) {
        // Zero and negative statuses are ignored. Only the status column is updated, on rows whose
        // topicId equals the current user's id; for example, groupStatus 3 stores the status "3".
        if (groupStatus > 0) {
            String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
            TopicDbInfo topicDbInfo = new TopicDbInfo();
            topicDbInfo.setTopicId(accountId);
            topicDbInfo.setStatus("" + groupStatus);
            DbProviderManager.updateData(context, topicDbInfo, "topicId", ChatProvider.URI_TOPICMEMBER, new String[]{"status"});
        }
    }

    /**
     * 从DB删除话题
     */
    public void deleteSingleTopic(Context context, String topicId) {
        String selection = "topicId=" + DatabaseUtils.sqlEscapeString(String.valueOf(topicId));
        DbProviderManager.deleteData(context, ChatProvider.URI_TOPICMEMBER, selection);
    }

    /**
     * 从DB删除话题
     */
    public void deleteTopic(Context context, int status) {
        // status is an int, so it is concatenated without quotes or escaping, giving for example
        // status=2; with no topicId condition, matching rows for every topicId are removed.
        String selection = "status=" + status;
        DbProviderManager.deleteData(context, ChatProvider.URI_TOPICMEMBER, selection);
    }

    /**
     * 删除当前用户的所有话题信息表
     * context       上下文句柄
     * accountId     根据传来的当前话题Id删除话题信息
     */
    public void deleteAllTopic(Context context, String accountId) {
        // Same selection as deleteSingleTopic: the accountId argument is matched against the
        // topicId column, which is the value insertTopicMessage stores as the topic id.
        String selection = "topicId=" + DatabaseUtils.sqlEscapeString(String.valueOf(accountId));
        DbProviderManager.deleteData(context, ChatProvider.URI_TOPICMEMBER, selection);
    }

    /**
     * 查询话题信息表
     * context       上下文句柄
     * accountId     当前话题创建者的ID
     */
    public ArrayList<TopicDbInfo> selectTopic(Context context, String accountId) {
        return selectTopic(context, accountId, 0);
    }

    public ArrayList<TopicDbInfo> selectTopic(Context context, String accountId, int status) {
        String selection;
        // Status 0 means no status filter; otherwise status is quoted as text, so accountId a1
        // with status 2 gives topicId='a1' and status='2', with sqlEscapeString adding the quotes
        // around a1.
        if (status == 0) {
            selection = "topicId=" + DatabaseUtils.sqlEscapeString(String.valueOf(accountId));
        } else {
            selection = "topicId=" + DatabaseUtils.sqlEscapeString(String.valueOf(accountId)) + " and status='" + status + "'";
        }
        // An empty selection-args array is passed because the values are already written into the
        // selection string.
        return DbProviderManager.queryArrayList(context, new TopicDbInfo(), ChatProvider.URI_TOPICMEMBER, selection, new String[0]);
    }
}
