/*
 * Declares the ChatUserTable schema for the EasyDatabaseContentProvider base class: an
 * autoincrement _id plus eight text columns for ids, organisation, class, real name, head icon,
 * phone and status. initialize stores the base class's creation SQL and content URI in public
 * statics, and ChatUserSqlHelper runs that SQL when it creates its own ChatUserDatabase file.
 * ChatInfoProvider uses TABLE_NAME, KEY_CHANNEL_ID, KEY_HEAD_ICON and KEY_USER_NAME to join users
 * to messages.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.recyclecode;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.db.provider.EasyDatabaseContentProvider;

import java.util.HashMap;

/**
 * chat-user provider
 */
public class ChatUserProvider extends EasyDatabaseContentProvider {
    /**
     * Passed to the base class via getTableIdentifier; it differs from the 101 and 103 of the
     * message and group providers.
     */
    private final int TABLE_IDENTIFIER = 102;
    /*Name of table*/
    public static final String TABLE_NAME = "ChatUserTable";

    /*Constants representing params*/
    public static final String KEY_USER_ID = "id";//用户id
    /**
     * ChatInfoProvider matches this column against ChatMessageTable.chatChannelId in its join
     * condition.
     */
    public static final String KEY_CHANNEL_ID = "channelId";//渠道id
    public static final String KEY_ORG_NAME = "orgName";//组织名称
    public static final String KEY_CLASSES_NAME = "classesName";//班级名称
    public static final String KEY_USER_NAME = "userRealName";//用户真实姓名
    public static final String KEY_HEAD_ICON = "headIcon";//用户头像
    public static final String KEY_PHONE = "telephone";//用户电话
    public static final String KEY_STATUS = "status";//用户状态

    /**
     * Stays null until initialize runs; ChatUserSqlHelper.onCreate executes it.
     */
    public static String TABLE_CREATION_STRING;
    public static Uri TABLE_URI;

    @Override
    protected void initialize() {
        TABLE_CREATION_STRING = getQueryTableString();
        TABLE_URI = getContentURI();
    }
    @Override
    public SQLiteOpenHelper getSqlHelper() {
        return ChatUserSqlHelper.getSQLHelperInstance(getContext());
    }

    @Override
    protected void fillTableParamMap(HashMap<String, String> tableParamMap) {
        tableParamMap.put("_id",    "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(KEY_USER_ID, "varchar(50)");
        tableParamMap.put(KEY_CHANNEL_ID, "varchar(50)");
        tableParamMap.put(KEY_ORG_NAME, "varchar(50)");
        tableParamMap.put(KEY_CLASSES_NAME, "varchar(50)");
        tableParamMap.put(KEY_USER_NAME, "varchar(50)");
        tableParamMap.put(KEY_HEAD_ICON, "varchar(50)");
        tableParamMap.put(KEY_PHONE, "varchar(50)");
        tableParamMap.put(KEY_STATUS, "varchar(10)");
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected int getTableIdentifier() {
        return TABLE_IDENTIFIER;
    }

    @Override
    protected String getAuthority() {
        return getContext().getResources().getString(R.string.chat_info_authority_name);
    }

}
