/*
 * Opens the shared ChatDatabase file at version 1 through one lazily built instance. On first
 * creation it runs the stored creation SQL for both the group and the message tables, so
 * ChatGroupProvider and ChatMessageProvider must both have run initialize beforehand.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.recyclecode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLHelper
 */

public class ChatGroupSqlHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ChatDatabase";

    private static ChatGroupSqlHelper sqlHelperInstance;

    /**
     * Builds the helper on the first call only; later calls return that instance and ignore their
     * context argument.
     */
    public static ChatGroupSqlHelper getSQLHelperInstance(Context context) {
        if(null == sqlHelperInstance) {
            sqlHelperInstance = new ChatGroupSqlHelper(context);
        }
        return sqlHelperInstance;
    }

    private ChatGroupSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ChatGroupProvider.TABLE_CREATION_STRING);
        db.execSQL(ChatMessageProvider.TABLE_CREATION_STRING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //nothing to do yet
    }
}
