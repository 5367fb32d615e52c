/*
 * Holds column names for three user-related layouts, with one builder per layout that maps each
 * column to its SQL type. The KEY_ constants go with getTableParamMap, and the USER_ constants
 * with getTableUserParamMap, which ChatSqlHelper.onCreate uses for ChatUserTable. The FRIEND_
 * constants go with getTableFriendParamMap. Several constants across the groups share a string,
 * such as "id", "userId", "photoUrl", "status" and "schoolName", so they name the same column when
 * used against one table.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.db;

import java.util.HashMap;

public class ChatUserConfig
{
    private final int TABLE_IDENTIFIER = 102;
    
    public static final String TABLE_NAME = "ChatUserTable"; // 用户信息
    
    /**
     * KEY_USELESS_USER_ID, USER_ID and FRIEND_ID all name the column "id", which is separate from
     * the autoincrement "_id" key.
     */
    public static final String KEY_USELESS_USER_ID = "id";// id
    public static final String KEY_USER_ID = "userId";// username
    public static final String KEY_USER_NAME = "userRealName";// 用户姓名
    public static final String KEY_CHANNEL_ID = "channelId"; // channelid
    public static final String KEY_ORG_NAME = "orgName"; // 公司名称
    public static final String KEY_CLASSES_NAME = "classesName"; // 班级名称
    /**
     * KEY_HEAD_ICON and USER_PHOTOURL both map to photoUrl, the same name as a column of
     * ChatGroupTable.
     */
    public static final String KEY_HEAD_ICON = "photoUrl";// 头像
    public static final String KEY_PHONE = "telephone";// 电话
    public static final String KEY_STATUS = "status";// 在线 不在线 status=0时不在线
    
    // 个人信息本地
    public static final String USER_ID = "id";// id
    public static final String USER_ACCOUNTID = "accountId";// accountid
    public static final String USER_USERID = "userId";// username
    public static final String USER_PERSONID = "personId";// personId
    public static final String USER_SCHOOLNAME = "schoolName";// 所在学校
    public static final String USER_PHOTOURL = "photoUrl";// 头像
    public static final String USER_ORGANIZEID = "organizeId";// organizeId
    public static final String USER_LOGINNAME = "loginName";// username
    public static final String USER_NICKNAME = "nickName";// 用户姓名
    public static final String USER_SEX = "sex"; // 性别
    public static final String USER_EMAIL = "email"; // 邮箱
    public static final String USER_MOBILE = "mobile"; // 手机号
    public static final String USER_USERIDENTITY = "userIdentity";// 身份用户
    public static final String USER_IDENTITYNAME = "identitiyName"; // 身份名称
    public static final String USER_STATUS = "status";// 在线 不在线 status=0时不在线
    public static final String USER_NAME = "name"; // 中文名字
    public static final String USER_ORGANIZENAME = "organizeName"; // user
                                                                   // organize
    public static final String USER_SELFID = "selfId";

    // 好友信息
    public static final String FRIEND_ID = "id";// id
    public static final String FRIEND_USERID = "friendUserId";// username
    public static final String FRIEND_USERNAME = "friendName";// 用户姓名
    public static final String FRIEND_IDENTITY = "identity";// 职称
    public static final String FRIEND_AVATARLINK = "avatarLink";// 头像
    public static final String FRIEND_SCHOOLNAME = "schoolName";// 学校名字
    public static final String FRIEND_GROUPID = "groupId";// 好友在哪里

    /**
     * Each builder returns a new HashMap, because ChatSqlHelper.getTableCreationString removes the
     * entries it reads. Column order in a created table follows HashMap iteration order, not the
     * order of these puts.
     */
    public static HashMap<String, String> getTableParamMap()
    {
        HashMap<String, String> tableParamMap = new HashMap<String, String>();
        tableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(KEY_USELESS_USER_ID, "varchar(50)");
        tableParamMap.put(KEY_USER_ID, "varchar(50)");
        tableParamMap.put(KEY_CHANNEL_ID, "varchar(50)");
        tableParamMap.put(KEY_ORG_NAME, "varchar(50)");
        tableParamMap.put(KEY_CLASSES_NAME, "varchar(50)");
        tableParamMap.put(KEY_USER_NAME, "varchar(50)");
        tableParamMap.put(KEY_HEAD_ICON, "varchar(50)");
        tableParamMap.put(KEY_PHONE, "varchar(50)");
        // status is varchar(10) here but varchar(50) in the USER_ layout. SQLite enforces neither
        // length, so the difference shows only in the declared type.
        tableParamMap.put(KEY_STATUS, "varchar(10)");
        return tableParamMap;
    }
    
    /**
     * Builds the ChatUserTable layout: the _id key plus eighteen varchar(50) columns holding
     * account, login, contact, identity, school and organisation fields.
     */
    public static HashMap<String, String> getTableUserParamMap()
    {
        HashMap<String, String> tableParamMap = new HashMap<String, String>();
        tableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(USER_ID, "varchar(50)");
        tableParamMap.put(USER_SELFID, "varchar(50)");
        tableParamMap.put(USER_ACCOUNTID, "varchar(50)");
        tableParamMap.put(USER_USERID, "varchar(50)");
        tableParamMap.put(USER_PERSONID, "varchar(50)");
        
        tableParamMap.put(USER_SCHOOLNAME, "varchar(50)");
        tableParamMap.put(USER_PHOTOURL, "varchar(50)");
        tableParamMap.put(USER_ORGANIZEID, "varchar(50)");
        tableParamMap.put(USER_LOGINNAME, "varchar(50)");
        tableParamMap.put(USER_NICKNAME, "varchar(50)");
        tableParamMap.put(USER_SEX, "varchar(50)");
        tableParamMap.put(USER_EMAIL, "varchar(50)");
        tableParamMap.put(USER_MOBILE, "varchar(50)");
        
        tableParamMap.put(USER_USERIDENTITY, "varchar(50)");
        tableParamMap.put(USER_IDENTITYNAME, "varchar(50)");
        // Status has text affinity in this layout, so an integer 0 written here is stored and read
        // back as the string "0".
        tableParamMap.put(USER_STATUS, "varchar(50)");
        
        tableParamMap.put(USER_NAME, "varchar(50)");
        tableParamMap.put(USER_ORGANIZENAME, "varchar(50)");
        
        return tableParamMap;
    }

    /**
     * Builds the friend layout: _id plus seven varchar(50) columns. Its friendUserId column has
     * the same name as the friend column of the ChatFriendsConfig tables.
     */
    public static HashMap<String, String> getTableFriendParamMap()
    {
        HashMap<String, String> tableParamMap = new HashMap<String, String>();
        tableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(FRIEND_ID, "varchar(50)");
        tableParamMap.put(FRIEND_USERID, "varchar(50)");
        tableParamMap.put(FRIEND_USERNAME, "varchar(50)");
        tableParamMap.put(FRIEND_AVATARLINK, "varchar(50)");

        tableParamMap.put(FRIEND_IDENTITY, "varchar(50)");
        tableParamMap.put(FRIEND_SCHOOLNAME, "varchar(50)");
        tableParamMap.put(FRIEND_GROUPID, "varchar(50)");
        
        return tableParamMap;
    }
    
}
