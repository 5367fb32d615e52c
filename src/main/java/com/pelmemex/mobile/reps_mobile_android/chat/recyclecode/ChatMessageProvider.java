/*
 * Declares the ChatMessageTable schema for the EasyDatabaseContentProvider base class and exposes
 * its column names as constants. initialize copies the base class's creation SQL and content URI
 * into public statics, and ChatGroupSqlHelper and ChatMessageSqlHelper execute that SQL in
 * onCreate. ChatInfoProvider builds table-qualified names from TABLE_NAME and these KEY_ constants
 * for its join, and getSqlHelper hands the base class the ChatMessageSqlHelper instance.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.recyclecode;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.db.provider.EasyDatabaseContentProvider;

import java.util.HashMap;

/**
 * chat-message contentProvider
 */
public class ChatMessageProvider extends EasyDatabaseContentProvider {
    /**
     * Handed to the base class through getTableIdentifier; the user and group providers use 102
     * and 103.
     */
    private final int TABLE_IDENTIFIER = 101;
    /*Name of table*/
    public static final String TABLE_NAME = "ChatMessageTable";

    /*Constants representing params*/
    public static final String KEY_MESSAGE = "message";//消息内容
    public static final String KEY_IS_GROUP = "isGroup"; //是否是群聊
    public static final String KEY_IS_COMING = "isComing";//消息来源
    public static final String KEY_GROUP_ID = "groupID";//群聊的ID
    /**
     * Column chatChannelId. ChatInfoProvider matches it against the user table's channelId to
     * attach the chat user's real name and head icon to each message.
     */
    public static final String KEY_CHAT_USER_ID = "chatChannelId";//聊天用户渠道ID
    public static final String KEY_SELF_USER_ID = "selfChannelId";//自己的渠道ID
    public static final String KEY_AVATOR = "avator";//图像
    public static final String KEY_NICKNAME = "nickname";//昵称
    public static final String KEY_IS_READED = "isReaded";//是否已读
    public static final String KEY_DATESTR = "dateStr";//消息时间
    /**
     * Null until initialize runs; the helpers' onCreate reads it when the database file is first
     * created.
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
        return ChatMessageSqlHelper.getSQLHelperInstance(getContext());
    }

    @Override
    protected void fillTableParamMap(HashMap<String, String> tableParamMap) {
        tableParamMap.put("_id",    "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(KEY_MESSAGE, "varchar(250)");
        tableParamMap.put(KEY_IS_COMING, "int");
        tableParamMap.put(KEY_IS_GROUP, "int");
        tableParamMap.put(KEY_GROUP_ID, "varchar(50)");
        tableParamMap.put(KEY_CHAT_USER_ID, "varchar(50)");
        tableParamMap.put(KEY_SELF_USER_ID, "varchar(50)");
        tableParamMap.put(KEY_AVATOR, "varchar(50)");
        tableParamMap.put(KEY_NICKNAME, "varchar(50)");
        tableParamMap.put(KEY_IS_READED, "int");
        tableParamMap.put(KEY_DATESTR, "varchar(50)");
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
        // Same string resource as the user and group providers, so all three share one authority.
        return getContext().getResources().getString(R.string.chat_info_authority_name);
    }

}
