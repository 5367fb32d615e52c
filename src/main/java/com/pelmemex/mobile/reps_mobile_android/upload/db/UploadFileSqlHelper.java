/*
 * Opens the upload-file database through one SQLiteOpenHelper shared by the process. Its onCreate
 * executes the create statement that UploadFileProvider.initialize() stored, so the provider must
 * be initialized first.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadFileSqlHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "UploadFileDatabase";
    public static final int DATABASE_VERSION = 1;
    private static UploadFileSqlHelper sqlHelperInstance;

    /**
     * Lazy singleton: the helper keeps the context passed on the first call.
     */
    public static UploadFileSqlHelper getSQLHelperInstance(Context context) {
        if(sqlHelperInstance == null) {
            sqlHelperInstance = new UploadFileSqlHelper(context);
        }
        return sqlHelperInstance;
    }
    private UploadFileSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(UploadFileProvider.TABLE_CREATION_STRING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
