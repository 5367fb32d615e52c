/*
 * Sets up the content provider for the upload-file table, where each row records one local file
 * being uploaded. This includes its path, size, status, position, progress and hash codes. The
 * base provider calls initialize(), which stores the create statement and content URI in static
 * fields. getSqlHelper() returns the shared UploadFileSqlHelper, whose onCreate executes that
 * statement. So the provider must be initialized before the upload-file database is first created.
 * The column keys here match the field names of UploadFile, and block rows refer to these rows
 * through their uploadFileId column.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.db.provider.EasyDatabaseContentProvider;

import java.util.HashMap;

public class UploadFileProvider extends EasyDatabaseContentProvider {

    public static Uri TABLE_URI;
    public static String TABLE_CREATION_STRING;
    private final int TABLE_IDENTIFIER = 101;

    public static final String TABLE_NAME = "UploadFileTable";//上传文件记录表
    public static final String KEY_PATH = "path";//上传文件在本地的路径
    public static final String KEY_NAME = "name";//上传文件名称
    public static final String KEY_SIZE = "size";//上传文件的文件大小long
    public static final String KEY_STATUS = "status";//文件上传状态
    public static final String KEY_POSTION = "postion";//实时位置
    public static final String KEY_PROGRESS = "progress";//上传进度
    public static final String KEY_MD5_CODE = "md5code";//文件的MD5编码
    public static final String KEY_SHA256_CODE = "sha256code";//文件的sha256编码

    @Override
    protected void initialize() {
        TABLE_CREATION_STRING = getQueryTableString();
        TABLE_URI = getContentURI();
    }

    @Override
    public SQLiteOpenHelper getSqlHelper() {
        return UploadFileSqlHelper.getSQLHelperInstance(getContext());
    }

    /**
     * SQLite does not enforce varchar lengths, so paths or names longer than 50 characters are
     * still stored whole. The decimal size column has NUMERIC affinity, so a whole long byte count
     * is kept as an integer.
     */
    @Override
    protected void fillTableParamMap(HashMap<String, String> TableParamMap) {
        TableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");//主键
        TableParamMap.put(KEY_PATH, "varchar(50)");
        TableParamMap.put(KEY_NAME, "varchar(50)");
        TableParamMap.put(KEY_SIZE, "decimal");
        TableParamMap.put(KEY_STATUS, "int");
        TableParamMap.put(KEY_POSTION, "int");
        TableParamMap.put(KEY_PROGRESS, "int");
        TableParamMap.put(KEY_MD5_CODE, "varchar(100)");
        TableParamMap.put(KEY_SHA256_CODE, "varchar(256)");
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
        return getContext().getResources().getString(R.string.upload_file_authority_name);
    }
}
