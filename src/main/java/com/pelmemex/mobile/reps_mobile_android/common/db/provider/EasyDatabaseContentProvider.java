package com.pelmemex.mobile.reps_mobile_android.common.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 单表 ContentProvider 的基类。子类给出表名、列定义、权限名、表标识和 SQLiteOpenHelper；
 * 本类负责 CREATE TABLE 语句、内容地址 content://权限名/表名 （单行为 .../表名/_id）以及增删改查。
 * 子类的 initialize 在 onCreate 中调用（通常在那里取 getQueryTableString 与 getContentURI）。
 */
public abstract class EasyDatabaseContentProvider extends ContentProvider {

    /** 单行地址的匹配码 = 表标识 + ITEM_OFFSET */
    private static final int ITEM_OFFSET = 10000;

    private UriMatcher uriMatcher;

    /**
     * 子类初始化，onCreate 中调用
     */
    protected abstract void initialize();

    public abstract SQLiteOpenHelper getSqlHelper();

    /**
     * 填入 列名 -> 类型及约束
     */
    protected abstract void fillTableParamMap(HashMap<String, String> tableParamMap);

    protected abstract String getTableName();

    protected abstract int getTableIdentifier();

    protected abstract String getAuthority();

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getAuthority(), getTableName(), getTableIdentifier());
        uriMatcher.addURI(getAuthority(), getTableName() + "/#", getTableIdentifier() + ITEM_OFFSET);
        initialize();
        return true;
    }

    /**
     * 建表语句；表名和列名都加引号（列名可能是 index 这样的 SQL 关键字）
     */
    protected String getQueryTableString() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        fillTableParamMap(params);
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(quote(getTableName())).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(quote(entry.getKey())).append(' ').append(entry.getValue());
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 整张表的内容地址
     */
    protected Uri getContentURI() {
        return Uri.parse("content://" + getAuthority() + "/" + getTableName());
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case COLLECTION:
                return "vnd.android.cursor.dir/vnd." + getAuthority() + "." + getTableName();
            case ITEM:
                return "vnd.android.cursor.item/vnd." + getAuthority() + "." + getTableName();
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int type = match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(quote(getTableName()));
        if (type == ITEM) {
            selection = withId(selection);
            selectionArgs = withIdArg(uri, selectionArgs);
        }
        SQLiteDatabase db = getSqlHelper().getReadableDatabase();
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null && getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != COLLECTION) {
            throw new IllegalArgumentException("Cannot insert into URI " + uri);
        }
        SQLiteDatabase db = getSqlHelper().getWritableDatabase();
        long rowId = db.insert(quote(getTableName()), null, values == null ? new ContentValues() : values);
        if (rowId < 0) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(getContentURI(), rowId);
        notifyChange(uri);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (match(uri) == ITEM) {
            selection = withId(selection);
            selectionArgs = withIdArg(uri, selectionArgs);
        }
        SQLiteDatabase db = getSqlHelper().getWritableDatabase();
        int count = db.update(quote(getTableName()), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (match(uri) == ITEM) {
            selection = withId(selection);
            selectionArgs = withIdArg(uri, selectionArgs);
        }
        SQLiteDatabase db = getSqlHelper().getWritableDatabase();
        int count = db.delete(quote(getTableName()), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private static final int COLLECTION = 1;
    private static final int ITEM = 2;

    private int match(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == getTableIdentifier()) {
            return COLLECTION;
        }
        if (code == getTableIdentifier() + ITEM_OFFSET) {
            return ITEM;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /**
     * 在条件前加上 "_id = ?"
     */
    private static String withId(String selection) {
        if (TextUtils.isEmpty(selection)) {
            return "_id = ?";
        }
        return "_id = ? AND (" + selection + ")";
    }

    private static String[] withIdArg(Uri uri, String[] selectionArgs) {
        String id = uri.getLastPathSegment();
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
