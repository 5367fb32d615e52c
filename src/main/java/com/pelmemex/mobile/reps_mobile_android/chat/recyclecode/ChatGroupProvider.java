/*
 * Declares the ChatGroupTable schema for the EasyDatabaseContentProvider base class: an
 * autoincrement _id and one chatUserIds text column. initialize copies the base class's table
 * creation SQL and content URI into public statics. ChatGroupSqlHelper and ChatInfoProvider's
 * helper read that SQL when they create the shared ChatDatabase file, so this provider must be
 * initialized before that file is first created.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.recyclecode;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.db.provider.EasyDatabaseContentProvider;

import java.util.HashMap;

/**
 * chat-group info provider
 */
public class ChatGroupProvider extends EasyDatabaseContentProvider {
    /**
     * Returned through getTableIdentifier; it differs from the 101 and 102 used by the message and
     * user providers.
     */
    private final int TABLE_IDENTIFIER = 103;
    /*Name of table*/
    public static final String TABLE_NAME = "ChatGroupTable";

    /*Constants representing params*/
    public static final String KEY_CHAT_USER_IDS = "chatUserIds";
    /**
     * Null until initialize runs; the onCreate methods of the chat database helpers execute it.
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
        return ChatGroupSqlHelper.getSQLHelperInstance(getContext());
    }

    @Override
    protected void fillTableParamMap(HashMap<String, String> tableParamMap) {
        tableParamMap.put("_id",    "INTEGER PRIMARY KEY autoincrement");
        tableParamMap.put(KEY_CHAT_USER_IDS, "varchar(2000)");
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
        // Same string resource as the message and user providers, so all three report one
        // authority.
        return getContext().getResources().getString(R.string.chat_info_authority_name);
    }

}
