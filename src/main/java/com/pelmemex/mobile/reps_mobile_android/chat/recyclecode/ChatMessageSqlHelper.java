/*
 * Gives access to the shared ChatDatabase file at version 1 through a single lazily created
 * instance. ChatGroupSqlHelper and ChatInfoProvider's helper use the same file name and version.
 * Whichever of them opens the file first runs onCreate, which builds both the group and message
 * tables from the statics filled by the providers' initialize.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.recyclecode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLHelper
 */

public class ChatMessageSqlHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ChatDatabase";

    private static ChatMessageSqlHelper sqlHelperInstance;

    /**
     * The first call creates the instance; later calls return it and ignore the context.
     */
    public static ChatMessageSqlHelper getSQLHelperInstance(Context context) {
        if(null == sqlHelperInstance) {
            sqlHelperInstance = new ChatMessageSqlHelper(context);
        }
        return sqlHelperInstance;
    }

    private ChatMessageSqlHelper(Context context) {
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
