/*
 * Keeps user data in its own ChatUserDatabase file at version 1, through one lazily created
 * instance. onCreate runs only ChatUserProvider's stored creation SQL, so that provider's
 * initialize must have run before the file is first created.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.recyclecode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLHelper
 */

public class ChatUserSqlHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ChatUserDatabase";

    private static ChatUserSqlHelper sqlHelperInstance;

    /**
     * Creates the instance only on the first call; the context passed on later calls is not used.
     */
    public static ChatUserSqlHelper getSQLHelperInstance(Context context) {
        if(null == sqlHelperInstance) {
            sqlHelperInstance = new ChatUserSqlHelper(context);
        }
        return sqlHelperInstance;
    }

    private ChatUserSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ChatUserProvider.TABLE_CREATION_STRING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //nothing to do yet
    }
}
