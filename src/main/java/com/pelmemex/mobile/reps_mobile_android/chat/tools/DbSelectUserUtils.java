/*
 * Reads chat data for the signed-in account from the chat content provider through
 * DbProviderManager, taking the account id from ConfigUtils under key "id". Most lookups run in
 * two steps. First they query a relation table (friend rows or group-member rows) for the account.
 * Then they build an OR chain of id placeholders from those rows and query the users or groups
 * table, optionally ANDed with a name LIKE filter. The class is a lazily created singleton that
 * also carries broadcast action strings, and several methods return null rather than an empty list
 * when nothing matches.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

import android.content.Context;

import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.GroupMember;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.HashSet;

public class DbSelectUserUtils {

    /**
     * Holds the context from the first getInstance call for the singleton's whole life.
     */
    private Context context;
    /**
     * These action strings are public static but not final, so any code can reassign them.
     */
    public static String NOTIFICATION_FRIEND = "com.async.friend.finsh";
    public static String NOTIFICATION_GROUP = "com.async.group.finsh";
    public static String NOTIFICATION_STOP = "com.async.stop.finsh";
    public static String CHAT_ADD_CONTACT = "chat.add.contact";
    public static String REFUSH_FRIEND_BROADCAST = "refush.friend.broadcast";
    public static String AGREE_BINDCHILD = "com.agree.bind.child";
    public static String MESSAGE_BROADCAST = "com.rongcloud.message.finish";
    public static String HOMEWROK_BROADCAST = "com.rongcloud.message.homeworkupdate";
    public static String CONVERSATION_BROADCAST = "com.rongcloud.conversation.finish";

    private static DbSelectUserUtils instance;

    private DbSelectUserUtils(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; the context passed on any later call is
     * ignored.
     */
    public static DbSelectUserUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DbSelectUserUtils(context);
        }
        return instance;
    }

    /**
     * Select TO Friend Information Table
     */
    public ArrayList<DbUserInfo> selectUtil(int status) {
        // Returns null when the account has no relation rows with this status. Friends 11 and 12
        // give the selection "accountId=? or accountId=?" with args {"11", "12"}.
        ArrayList<ChatFriend> chatFriends = selectFiendRelationUtil(status);
        ArrayList<DbUserInfo> list = null;
        if (chatFriends != null && chatFriends.size() > 0) {
            StringBuffer stb = new StringBuffer();
            String[] args = new String[chatFriends.size()];
            for (int i = 0; i < chatFriends.size(); i++) {
                stb.append("accountId=?" + " or ");
                args[i] = String.valueOf(chatFriends.get(i).getFriendUserId());
            }
            String select = stb.toString();
            // Cuts the trailing " or " (four characters) that the loop leaves behind.
            String selections = select.substring(0, select.length() - 4);
            list = selectUser(selections, args);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Each returned user carries the relation status it was queried with, stored
                    // as a string.
                    list.get(i).setStatus(status + "");
                }
            }
        }
        return list;
    }

    /**
     * 查询好友关系表
     */
    public ArrayList<ChatFriend> selectFiendRelationUtil(int status) {
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        // The account id is bound as a ? argument, but status is joined into the SQL text. A null
        // id becomes the string "null" through String.valueOf.
        String selection = "selfUserId=?" + " and " +
                "status=" + status;
        String[] args = new String[]{String.valueOf(accountId)};
        ArrayList<ChatFriend> chatFriends = null;
        // Statuses 0 and 6 are read from the add-friends table, and every other status from the
        // friends table.
        if (status == 0 || status == 6) {
            chatFriends = DbProviderManager.queryArrayList(context, new ChatFriend(),
                    ChatProvider.URI_ADDFRIENDS, selection, args);
        } else {
            chatFriends = DbProviderManager.queryArrayList(context, new ChatFriend(),
                    ChatProvider.URI_FRIENDS, selection, args);
        }
        return chatFriends;
    }

    /**
     * Looks up one friend's relation row with the given status. Unlike selectFiendRelationUtil, it
     * always uses the friends table, even for status 0 or 6.
     */
    public ArrayList<ChatFriend> selectFriendRelationUtilbyAccountId(int status, String friendAccountId) {
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        String selection = "selfUserId=?" + " and " +
                "status=" + status + " and " + "friendUserId=?";
        ArrayList<ChatFriend> chatFriends = DbProviderManager.queryArrayList(context, new ChatFriend(),
                ChatProvider.URI_FRIENDS, selection,
                new String[]{String.valueOf(accountId), String.valueOf(friendAccountId)});
        return chatFriends;
    }

    /**
     * 查找好友表
     *
     * @param name
     */
    public ArrayList<DbUserInfo> selectFriendUtil(String name) {
        // 查找Friend表
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        // Friends with status 1 and with status 4 are both searched, and status 1 rows come first
        // in the merged list.
        String selection = "selfUserId=?" + " and " + "status=" + 1;
        String selection1 = "selfUserId=?" + " and " + "status=" + 4;
        String[] accountArgs = new String[]{String.valueOf(accountId)};
        ArrayList<ChatFriend> chatFriends1 = DbProviderManager.queryArrayList(context, new ChatFriend(),
                ChatProvider.URI_FRIENDS, selection1, accountArgs);
        ArrayList<ChatFriend> chatFriends = DbProviderManager.queryArrayList(context, new ChatFriend(),
                ChatProvider.URI_FRIENDS, selection, accountArgs);
        ArrayList<ChatFriend> chatFriendsData = new ArrayList<>();
        // addAll needs both query results to be non-null; a null list would throw
        // NullPointerException here.
        chatFriendsData.addAll(chatFriends);
        chatFriendsData.addAll(chatFriends1);
        ArrayList<DbUserInfo> list = null;
        if (chatFriendsData != null && chatFriendsData.size() > 0) {
            StringBuffer stb = new StringBuffer();
            // One extra slot holds the LIKE pattern, placed last to match the placeholder order.
            // Friends 11 and 12 with name "li" give "(accountId=? or accountId=?) and (name like
            // ?)" and args {"11", "12", "%li%"}.
            String[] args = new String[chatFriendsData.size() + 1];
            for (int i = 0; i < chatFriendsData.size(); i++) {
                stb.append("accountId=?" + " or ");
                args[i] = String.valueOf(chatFriendsData.get(i).getFriendUserId());
            }
            String select = stb.toString();
            String selections = select.substring(0, select.length() - 4);
            // The name is wrapped in % for a substring match, so a null name becomes "%null%".
            args[chatFriendsData.size()] = "%" + name + "%";
            String selection2 = "(" + selections + ")" + " and " + "(" + "name like ?" + ")";
            list = selectUser(selection2, args);
        }
        return list;
    }

    /**
     * Select  Information Table
     *
     * @param selections
     */
    private ArrayList<DbUserInfo> selectUser(String selections) {
        // Passes an empty argument array, so the selection must hold no ? placeholders.
        return selectUser(selections, new String[0]);
    }

    private ArrayList<DbUserInfo> selectUser(String selections, String[] selectionArgs) {
        ArrayList<DbUserInfo> dbList = DbProviderManager.queryArrayList(context, new DbUserInfo(),
                ChatProvider.URI_USERS, selections, selectionArgs);
        return dbList;
    }

    public ArrayList<DbUserInfo> selectUserByAccountId(String accountId) {
        String selection = "accountId=?";
        ArrayList<DbUserInfo> list = selectUser(selection, new String[]{String.valueOf(accountId)});
        return list;
    }

    /**
     * 查询组表
     */
    public ArrayList<GroupSeekAll> selectGroup() {
        // Lists every group the account has a membership row for. It returns null when there are
        // no memberships or when selectGroups finds no groups.
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        String selection = "selfId=?";
        ArrayList<GroupMember> groupmems = DbProviderManager.queryArrayList(context, new GroupMember(),
                ChatProvider.URI_GROUPMEMBER, selection, new String[]{String.valueOf(accountId)});
        ArrayList<GroupSeekAll> list = null;
        if (groupmems != null && groupmems.size() > 0) {
            StringBuffer stb = new StringBuffer();
            String[] args = new String[groupmems.size()];
            for (int i = 0; i < groupmems.size(); i++) {
                stb.append("id=?" + " or ");
                args[i] = String.valueOf(groupmems.get(i).getGroupId());
            }
            String select = stb.toString();
            String selections = select.substring(0, select.length() - 4);
            list = selectGroups(selections, args);
        }

        return list;
    }

    public ArrayList<GroupSeekAll> selectGroupByName(String name) {
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        String selection = "selfId=?";
        ArrayList<GroupMember> groupmems = DbProviderManager.queryArrayList(context, new GroupMember(),
                ChatProvider.URI_GROUPMEMBER, selection, new String[]{String.valueOf(accountId)});
        ArrayList<GroupSeekAll> list = null;
        if (groupmems != null && groupmems.size() > 0) {
            StringBuffer stb = new StringBuffer();
            String[] args = new String[groupmems.size() + 1];
            for (int i = 0; i < groupmems.size(); i++) {
                stb.append("id=?" + " or ");
                args[i] = String.valueOf(groupmems.get(i).getGroupId());
            }
            String select = stb.toString();
            String selections = select.substring(0, select.length() - 4);
            // Follows the same pattern as selectFriendUtil: group ids come first, then the
            // "%name%" pattern for the final ?.
            args[groupmems.size()] = "%" + name + "%";
            String selection2 = "(" + selections + ")" + " and " + "(" + "name like ?" + ")";
            list = selectGroups(selection2, args);
        }
        return list;
    }

    private ArrayList<GroupSeekAll> selectGroups(String selections) {
        return selectGroups(selections, new String[0]);
    }

    private ArrayList<GroupSeekAll> selectGroups(String selections, String[] selectionArgs) {
        ArrayList<GroupSeekAll> groupSeek = DbProviderManager.queryArrayList(context, new GroupSeekAll(),
                ChatProvider.URI_GROUPS, selections, selectionArgs);
        // An empty result becomes null, so selectGroup and selectGroupByName return null rather
        // than an empty list when nothing matches.
        if (groupSeek == null || groupSeek.size() <= 0) {
            groupSeek = null;
        }
        return groupSeek;
    }

    /**
     * Collapses the membership rows into distinct group ids. It iterates groupmems without a null
     * check, so it relies on queryArrayList returning a list.
     */
    private HashSet<String> selectMyGroup() {
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        String selection = "selfId=?";
        ArrayList<GroupMember> groupmems = DbProviderManager.queryArrayList(context, new GroupMember(),
                ChatProvider.URI_GROUPMEMBER, selection, new String[]{String.valueOf(accountId)});
        HashSet<String> groupset = new HashSet<>();
        for (int i = 0; i < groupmems.size(); i++) {
            groupset.add(groupmems.get(i).getGroupId());
        }
        return groupset;
    }

    /**
     * Fetches one group row by id and returns whatever querySingle gives, null included.
     */
    public GroupSeekAll selectGroupId(String id) {
        String selection = "id=?";
        GroupSeekAll groupSeek = DbProviderManager.querySingle(context, new GroupSeekAll(),
                ChatProvider.URI_GROUPS, selection, new String[]{String.valueOf(id)});
        if (groupSeek == null) {
            groupSeek = null;
        }
        return groupSeek;
    }

    /**
     * Counts the current user's membership rows for the given group.
     *
     * @param groupId
     */
    public int selectGroupMember(String groupId) {
        // Both the account id and the group id are bound as ? arguments here.
        String accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
        String selection = "selfId=?" + " and " + "groupId=?";
        ArrayList<GroupMember> groupmems = DbProviderManager.queryArrayList(context, new GroupMember(),
                ChatProvider.URI_GROUPMEMBER, selection,
                new String[]{String.valueOf(accountId), String.valueOf(groupId)});
        // Counts rows, so duplicate membership rows count more than once. Returns zero when
        // Tools.isEmpty treats the list as empty.
        return !Tools.isEmpty(groupmems) ? groupmems.size() : 0;
    }

    /**
     * Prefers the display name and falls back to the login name. Returns an empty string for a
     * user rejected by Tools.isEmpty or a user with neither name set.
     */
    public String chooseUserName(DbUserInfo dbUserInfo) {
        String name = "";
        if (!Tools.isEmpty(dbUserInfo)) {
            if (!Tools.isEmpty(dbUserInfo.getName())) {
                name = dbUserInfo.getName();
            } else {
                if (!Tools.isEmpty(dbUserInfo.getLoginName())) {
                    name = dbUserInfo.getLoginName();
                }
            }
        }
        return name;
    }
}
