/*
 * Opens the upload-block database through one SQLiteOpenHelper shared by the whole process. When
 * the database file is first created, onCreate runs the create statement that
 * UploadFileBlockProvider.initialize() left in a static field, so the provider must be initialized
 * first.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadFileBlockSqlHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "UploadFileBlockDatabase";
    public static final int DATABASE_VERSION = 1;
    private static UploadFileBlockSqlHelper sqlHelperInstance;

    /**
     * Lazy singleton: the context passed on the first call is the one kept for the helper's whole
     * lifetime.
     */
    public static UploadFileBlockSqlHelper getSQLHelperInstance(Context context) {
        if(sqlHelperInstance == null) {
            sqlHelperInstance = new UploadFileBlockSqlHelper(context);
        }
        return sqlHelperInstance;
    }

    private UploadFileBlockSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(UploadFileBlockProvider.TABLE_CREATION_STRING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
