/*
 * Names the columns of the friend tables and builds the map from each column to its SQL type.
 * ChatSqlHelper passes this one map to create both ChatFriendsTable and ChatAddFriendTable, so the
 * two tables have the same columns.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.db;

import java.util.HashMap;

/**
 * 通讯录好友配置表
 * 
 */
public class ChatFriendsConfig
{
    private final int TABLE_IDENTIFIER = 107;
    
    public static final String TABLE_NAME_FRIEND = "ChatAddFriendTable"; // 好友
    
    public static final String TABLE_NAME = "ChatFriendsTable"; // 对应的欲添加好友
    
    public static final String KEY_SELF_USER_ID = "selfUserId"; // 自己的id
    
    public static final String KEY_FRIEND_USER_ID = "friendUserId"; // 对应聊天人id
    
    public static final String KEY_STATUS = "status"; // 对应的状态
    
    /**
     * Public, static and not final, so any code can change it for the whole process; it starts at
     * 0 and takes no part in the schema.
     */
    public static int POSITION_NUM = 0;
    
    public static HashMap<String, String> getTableParamMap()
    {
        HashMap<String, String> tableParamMap = new HashMap<String, String>();
        tableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(KEY_SELF_USER_ID, "varchar(50)");
        tableParamMap.put(KEY_FRIEND_USER_ID, "varchar(50)");
        tableParamMap.put(KEY_STATUS, "int");
        return tableParamMap;
    }
}
