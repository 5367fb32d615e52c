/*
 * Read-only content provider that joins chat messages with user records, so each row carries the
 * user's real name and head icon. A static UriMatcher maps four paths under a fixed authority to
 * codes 1 to 4, but query acts only on personChat. Every other path, a null uri, or a database
 * that cannot be opened yields a null cursor. For personChat it adds the condition
 * ChatMessageTable.chatChannelId = ChatUserTable.channelId to the caller's selection and queries
 * the LEFT JOIN of the two tables. Callers can pass getDeFaultProjections as the column list.
 * Debug logging goes through log, which prints only while isDebaugModeOn returns true.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.recyclecode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

/**
 * chat-info provider
 */

public class ChatInfoProvider extends ContentProvider {

    private static final String DATABASE_NAME = "ChatDatabase";
    private static final int DATABASE_VERSION = 1;

    /**
     * Fixed authority used both for the public URIs below and for the matcher rules; a URI with
     * any other authority matches nothing.
     */
    private static String AUTHORITY ="com.pelmemex.mobile.reps_mobile_android.chat.recyclecode.ChatInfoProvider";

    public static final String URI_PART_PERSON_CHAT = "personChat";

    public static final String URI_PART_PERSON_UNREAD = "personUnread";

    public static final String URI_PART_GROUP_CHAT = "groupChat";

    public static final String URI_PART_GROUP_UNREAD = "groupUnread";

    public static final Uri URI_PERSON_CHAT= Uri.parse("content://" + AUTHORITY + "/" + URI_PART_PERSON_CHAT);

    public static final Uri URI_PERSON_UNREAD= Uri.parse("content://" + AUTHORITY + "/" + URI_PART_PERSON_UNREAD);

    public static final Uri URI_GROUP_CHAT= Uri.parse("content://" + AUTHORITY + "/" + URI_PART_GROUP_CHAT);

    public static final Uri URI_GROUP_UNREAD= Uri.parse("content://" + AUTHORITY + "/" + URI_PART_GROUP_UNREAD);


    static final String TABLE_NAME = ChatMessageProvider.TABLE_NAME;

    static final String USER_TABLE = ChatUserProvider.TABLE_NAME;

    public static final String COLUMN_SEP = ".";

    public static final String COLUMN_NAME = "";
    public static final String COLUMN_AVATOR = "";

    /**
     * Table-qualified names such as ChatMessageTable.message, so each selected column names its
     * table in the joined query.
     */
    public static final String KEY_MESSAGE_MESSAGE = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_MESSAGE;

    public static final String KEY_MESSAGE_IS_COMING = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_IS_COMING;

    public static final String KEY_MESSAGE_IS_GROUP = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_IS_GROUP;

    public static final String KEY_MESSAGE_GROUP_ID = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_GROUP_ID;

    public static final String KEY_MESSAGE_CHANNEL_ID = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_CHAT_USER_ID;

    public static final String KEY_MESSAGE_SELF_ID = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_SELF_USER_ID;

    public static final String KEY_MESSAGE_AVATOR = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_AVATOR;

    /**
     * Codes returned by mUriMatcher; only PERSON_CHAT has a branch in query.
     */
    private static final int PERSON_CHAT = 1;

    private static final int PERSON_UNREAD = 2;

    private static final int GROUP_CHAT = 3;

    private static final int GROUP_UNREAD = 4;

    public static final String KEY_MESSAGE_NICKNAME = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_NICKNAME;

    public static final String KEY_MESSAGE_IS_READED = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_IS_READED;

    public static final String KEY_MESSAGE_DATESTR = TABLE_NAME + COLUMN_SEP + ChatMessageProvider.KEY_DATESTR;

    /**
     * User table columns for the avatar and name in the join. KEY_USER_CHANNEL_ID is the
     * right-hand side of the join condition.
     */
    public static final String KEY_USER_AVATOR = USER_TABLE + COLUMN_SEP + ChatUserProvider.KEY_HEAD_ICON;

    public static final String KEY_USER_NAME = USER_TABLE + COLUMN_SEP + ChatUserProvider.KEY_USER_NAME;

    public static final String KEY_USER_CHANNEL_ID = USER_TABLE + COLUMN_SEP + ChatUserProvider.KEY_CHANNEL_ID;

    /**
     * Aliases given to the joined user name and head icon in getDeFaultProjections, so result
     * cursors expose these columns as userName and userAvator.
     */
    public static final String KEY_RESULT_NAME = "userName";

    public static final String KEY_RESULT_AVATOR = "userAvator";

    /**
     * Static, and filled once by the block below when the class loads. match returns NO_MATCH (-1)
     * for unregistered paths, which falls to the default branch.
     */
    static  UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * URI 匹配规则
     */
    static {
        mUriMatcher.addURI(AUTHORITY, "personChat",           PERSON_CHAT);
        mUriMatcher.addURI(AUTHORITY, "personUnread",         PERSON_UNREAD);
        mUriMatcher.addURI(AUTHORITY, "groupChat",            GROUP_CHAT);
        mUriMatcher.addURI(AUTHORITY, "groupUnread",          GROUP_UNREAD);
    }
    /**
     * False, so log prints nothing unless a subclass overrides isDebaugModeOn. The Log.e calls in
     * query do not go through this check.
     */
    private boolean isDebaugModeOn = false;
    private String tag = ChatInfoProvider.class.getSimpleName();

    /**
     * Set in onCreate and created again lazily by the database accessors if it is still null.
     */
    DatabaseHelper mDbHelper;
    public ChatInfoProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the database; that happens on the first
        // getReadableDatabase call made from query.
        mDbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase mSQLiteDataBaseObj;
        Cursor cursor = null;

        // Used only in the log messages; the query itself names the joined tables.
        String tableName = TABLE_NAME;
        String where = selection;

        // A null uri returns the still-null cursor before any database access.
        if (uri == null) {
            log(tag, "uri is null? " + (uri == null));
            return cursor;
        }
        mSQLiteDataBaseObj = getReadableDataBase();
        // When the database cannot be opened, the switch is skipped and the null cursor falls
        // through to the logging and return.
        if(null == mSQLiteDataBaseObj  || !mSQLiteDataBaseObj.isOpen()) {
            /*Failed to get access to table*/
            Log.e(tag, "mSQLiteDataBaseObj is null? " + (mSQLiteDataBaseObj == null));
            Log.e(tag, "returning null cursor");
        } else {
            switch (mUriMatcher.match(uri)) {
                case PERSON_CHAT:
                    // Example: selection "ChatMessageTable.isReaded = ?" becomes
                    // "ChatMessageTable.isReaded = ? AND ChatMessageTable.chatChannelId =
                    // ChatUserTable.channelId". A null or empty selection leaves just the join
                    // condition. Because the condition sits in WHERE rather than in an ON clause,
                    // message rows with no matching user are dropped.
                    String where2 =  KEY_MESSAGE_CHANNEL_ID + " = " + KEY_USER_CHANNEL_ID;

                    if(selection != null && selection.length() > 0)
                        where = selection  + " AND " + where2;
                    else
                        where = where2;

                    try {
                        // The inner finally always ends the transaction, so an exception from
                        // query still ends it before the outer catch prints the trace and leaves
                        // cursor null.
                        mSQLiteDataBaseObj.beginTransaction();
                        try {
                            // The table expression is "ChatMessageTable LEFT JOIN ChatUserTable",
                            // and projection, selectionArgs and sortOrder pass through unchanged.
                            // selectionArgs fill only the placeholders in the caller's part of
                            // where.
                            cursor = mSQLiteDataBaseObj.query(TABLE_NAME + " LEFT JOIN " + USER_TABLE, projection, where, selectionArgs, null, null, sortOrder);
                            mSQLiteDataBaseObj.setTransactionSuccessful();
                        } finally {
                            mSQLiteDataBaseObj.endTransaction();
                        }
                        if(cursor != null) {
                            // Registers the cursor against the request uri, so a notifyChange on
                            // that uri tells observers to requery.
                            cursor.setNotificationUri(getContext().getContentResolver(), uri);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // A null cursor counts as 0 and is logged the same way as an empty result.
        int count = cursor != null ? cursor.getCount() : 0;
        if(count != 0 ) {
            log(tag,
                    "Query complete " + tableName + " where : " + where
                            + " whereargs " + Arrays.toString(selectionArgs)
                            + " projection " + Arrays.toString(projection)
                            + " Successfully fetched : " + count);
        } else {
            log(tag, "QUERY FAILED COUNT = 0 table " + tableName + " WHERE : " + where
                    + " WHEREARGS " + Arrays.toString(selectionArgs)
                    + " projection " + Arrays.toString(projection)
                    + " SORT " + sortOrder);
        }
        return cursor;
    }

    /**
     * Returns a new array on each call: the ten table-qualified message columns, followed by the
     * user head icon and real name under new names, for example "ChatUserTable.headIcon as
     * userAvator".
     */
    public static String[] getDeFaultProjections() {
        return new String[] {
                KEY_MESSAGE_MESSAGE,
                KEY_MESSAGE_IS_COMING,
                KEY_MESSAGE_IS_GROUP,
                KEY_MESSAGE_GROUP_ID,
                KEY_MESSAGE_CHANNEL_ID,
                KEY_MESSAGE_SELF_ID,
                KEY_MESSAGE_AVATOR,
                KEY_MESSAGE_NICKNAME,
                KEY_MESSAGE_IS_READED,
                KEY_MESSAGE_DATESTR,
                KEY_USER_AVATOR+" as "+KEY_RESULT_AVATOR,
                KEY_USER_NAME+" as "+KEY_RESULT_NAME
        };
    }


    /**
     * Rebuilds the helper if it is still unset, then asks it for a readable database, which opens
     * or creates the ChatDatabase file on first use.
     */
    private SQLiteDatabase getReadableDataBase() {

        if(null == mDbHelper) {
            mDbHelper = new DatabaseHelper(getContext());
        }
        return mDbHelper.getReadableDatabase();
    }
    private SQLiteDatabase getWriteableDataBase() {
        if(null == mDbHelper) {
            mDbHelper = new DatabaseHelper(getContext());
        }
        return mDbHelper.getWritableDatabase();
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }


    /**
     * Opens the same ChatDatabase file and version as ChatGroupSqlHelper and ChatMessageSqlHelper.
     * Its onCreate runs only if this helper is the first to open the file, and then builds the
     * group and message tables from the providers' statics.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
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
    /**
     * Debug-level output that appears only while isDebaugModeOn returns true.
     */
    private void log(String TAG, String MESSAGE) {
        if(isDebaugModeOn()) {
            Log.d(TAG,MESSAGE);
        }
    }

    protected boolean isDebaugModeOn() {
        return isDebaugModeOn;
    }
}
