/*
 * Defines the group-member table, where each row pairs a group id with a member id plus an id
 * column, all varchar(50) beside the autoincrement _id; ChatSqlHelper.onCreate creates
 * ChatGroupMemberTable from this map.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.db;

import java.util.HashMap;

public class ChatGroupMemberConfig
{
    public static final String TABLE_NAME = "ChatGroupMemberTable";
    
    public static final String KEY_CHAT_USER_IDS = "id";
    public static final String KEY_CHAT_USER_GROUPID = "groupId"; // 群的id
    /**
     * Member ids are stored in the column named selfId.
     */
    public static final String KEY_CHAT_USER_USERID = "selfId"; // 成员id
    
    public static HashMap<String, String> getTableParamMap()
    {
        HashMap<String, String> tableParamMap = new HashMap<String, String>();
        tableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(KEY_CHAT_USER_IDS, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_GROUPID, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_USERID, "varchar(50)");
        return tableParamMap;
    }
    
}
