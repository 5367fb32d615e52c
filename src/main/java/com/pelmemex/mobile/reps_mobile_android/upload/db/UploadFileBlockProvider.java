/*
 * Sets up the content provider for the upload-block table, where each row describes one block of a
 * file being uploaded. The base provider calls initialize(), which stores this table's create
 * statement and content URI in static fields. getSqlHelper() hands out the shared
 * UploadFileBlockSqlHelper, whose onCreate executes that static create statement. So initialize()
 * must have run before the block database is first created, or the helper would find the string
 * still unset.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.db.provider.EasyDatabaseContentProvider;

import java.util.HashMap;

public class UploadFileBlockProvider extends EasyDatabaseContentProvider {

    public static Uri TABLE_URI;
    public static String TABLE_CREATION_STRING;
    private final int TABLE_IDENTIFIER = 101;

    public static final String KEY_BLOCK_INDEX = "index";
    public static final String KEY_BLOCK_START = "startPos";
    public static final String KEY_STATUS = "status";
    public static final String KEY_UPLOAD_FILE_ID = "uploadFileId";

    public static final String TABLE_NAME = "UploadFileBlockTable";

    /**
     * The results go into statics so that the SQL helper and other classes can reach them without
     * a provider instance. Each call overwrites them with values built from this provider's table
     * settings.
     */
    @Override
    protected void initialize() {
        TABLE_CREATION_STRING = getQueryTableString();
        TABLE_URI = getContentURI();
    }

    @Override
    public SQLiteOpenHelper getSqlHelper() {
        return UploadFileBlockSqlHelper.getSQLHelperInstance(getContext());
    }

    /**
     * A HashMap keeps no insertion order, so the column order in the generated table need not
     * follow the order of these lines.
     */
    @Override
    protected void fillTableParamMap(HashMap<String, String> TableParamMap) {
        TableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");//主键
        TableParamMap.put(KEY_BLOCK_INDEX, "int");//上传文件的块编号
        TableParamMap.put(KEY_BLOCK_START, "decimal");//上传文件的块在文件中的起始位置
        TableParamMap.put(KEY_STATUS, "int");//文件块上传状态
        TableParamMap.put(KEY_UPLOAD_FILE_ID, "int");//文件块所在总文件的id
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected int getTableIdentifier() {
        return TABLE_IDENTIFIER;
    }

    /**
     * The authority is read from resources at call time, so getContext() must already be non-null
     * when this runs.
     */
    @Override
    protected String getAuthority() {
        return getContext().getResources().getString(R.string.upload_file_block_authority_name);
    }
}
