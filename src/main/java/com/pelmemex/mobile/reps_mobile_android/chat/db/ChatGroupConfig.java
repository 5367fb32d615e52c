/*
 * Lists the column names of the group table and builds the column-to-SQL-type map that
 * ChatSqlHelper.onCreate turns into the ChatGroupTable statement. Apart from the autoincrement _id
 * key, every column is declared varchar(50), including pcount and time, so numbers written there
 * take text affinity.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.db;

import java.util.HashMap;

public class ChatGroupConfig
{
    private final int TABLE_IDENTIFIER = 103;
    
    public static final String TABLE_NAME = "ChatGroupTable";
    
    public static final String KEY_CHAT_USER_Name = "name"; // 对应的groupName
    public static final String KEY_CHAT_USER_IDS = "id";//群id
    public static final String KEY_CHAT_USER_ACCOUNTID = "accountId";
    public static final String KEY_CHAT_USER_DESCRIPTION = "description"; // 描述
    public static final String KEY_CHAT_USER_SHOWNAME = "showName";//显示名称
    public static final String KEY_CHAT_USER_GROUPTYPE = "groupType";//类型
    public static final String KEY_CHAT_USER_CLASSESSPACEID = "classesSpaceId";//班级空间ID
    
    public static final String KEY_CHAT_USER_TIME = "time";//时间
    public static final String KEY_CHAT_USER_IDNUMBER = "idNumber";//唯一标识
    public static final String KEY_CHAT_USER_USERID = "userId"; // 创始人
    public static final String KEY_CHAT_USER_LOGOURL = "logoUrl";//自定义群聊头像
    /**
     * photoUrl is also the column ChatSqlHelper.onUpgrade adds with ALTER TABLE to databases
     * created at version 1. A column added here for new installs needs a matching upgrade step
     * there for existing databases.
     */
    public static final String KEY_CHAT_USER_PHOTOURL = "photoUrl";//群聊头像
    public static final String KEY_CHAT_USER_SELFID = "selfId";//userid
    public static final String KEY_CHAT_USER_PCOUNT = "pcount";//群组成员
    
    public static HashMap<String, String> getTableParamMap()
    {
        // A new HashMap is built on each call, which matters because
        // ChatSqlHelper.getTableCreationString removes every entry while it writes the SQL. Column
        // order in the created table follows HashMap iteration order, not the order of these puts.
        HashMap<String, String> tableParamMap = new HashMap<String, String>();
        tableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(KEY_CHAT_USER_Name, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_DESCRIPTION, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_IDS, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_TIME, "varchar(50)");
        
        tableParamMap.put(KEY_CHAT_USER_IDNUMBER, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_USERID, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_LOGOURL, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_SELFID, "varchar(50)");
        
        tableParamMap.put(KEY_CHAT_USER_SHOWNAME, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_ACCOUNTID, "varchar(50)");
        
        tableParamMap.put(KEY_CHAT_USER_PCOUNT, "varchar(50)");
        
        tableParamMap.put(KEY_CHAT_USER_GROUPTYPE, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_CLASSESSPACEID, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_PHOTOURL, "varchar(50)");
        
        return tableParamMap;
    }
    
}
