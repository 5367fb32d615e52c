/*
 * Maps content URIs under AUTHORITY onto tables of the chat SQLite database and runs insert,
 * delete, update and query against them. Each operation first resolves the URI: an exact match
 * with a collection URI targets the whole table with the caller's selection, while a URI that
 * starts with the collection path plus a slash is treated as one row whose _id is its last
 * segment. The database helper is fetched from ChatSqlHelper on first use, not in onCreate. Each
 * operation runs in its own transaction and catches and prints exceptions, so callers see null or
 * a zero count instead of an error. Successful writes notify observers of the affected URI, and
 * query cursors are registered on the queried URI so they hear those notifications; static column
 * names and projection builders support the two join URIs that only query serves.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatProvider extends ContentProvider {

    /**
     * Joined with AUTHORITY and a path to build every URI string below; Uri.parse of each result
     * gives the collection URIs that the operations compare with equals.
     */
    public static final String SCHEME = "content://";

    /**
     * Matches the "AS count" alias in COLUMN_UNREADED_COUNT, so callers can read the unread total
     * from a column of this name.
     */
    public static final String KEY_RESULT_COUNT                  = "count";
    /**
     * Aliases given to ChatUserTable columns in getDefaultProjectionsList, so rows from the
     * message–user join expose them under these short names instead of the table-qualified ones.
     */
    public static final String KEY_RESULT_CHAT_CHANNEL_ID        = "chatChannelId";
    public static final String KEY_RESULT_AVATOR                 = "userAvator";
    public static final String KEY_RESULT_NAME                   = "userName";
    /**
     * Unqualified row-id column; the row-URI branches match it with "_id IS ?", which is
     * unambiguous because those branches read or write a single table.
     */
    public static final String KEY_ID                   = "_id";

    public static final String MESSAGE_TABLE_NAME = "ChatMessageTable";

    /**
     * Taken from VersionConfig, so every URI below depends on that configuration; the content
     * resolver routes a URI here only if this authority matches the one the provider is registered
     * under.
     */
    public static final String AUTHORITY = VersionConfig.chatAuthorityConfig();

    // MESSAGES //
    public static final String MESSAGES = SCHEME + AUTHORITY + "/message";

    /**
     * Collection URI: exact equality with it sends an operation to the whole ChatMessageTable,
     * filtered by the caller's where clause.
     */
    public static final Uri URI_MESSAGES                = Uri.parse(MESSAGES);

    /**
     * Row prefix: a URI string such as MESSAGES + "/42" starts with this and addresses the single
     * message with _id 42. The trailing slash keeps both the collection URI itself and
     * "/messagechatuser" from matching.
     */
    public static final String MESSAGE_BASE            = MESSAGES + "/";

    // USERS //
    public static final String USERS = SCHEME + AUTHORITY + "/chatuser";

    /**
     * Collection and row forms for ChatUserTable, matched the same way as the message URIs.
     */
    public static final Uri URI_USERS                = Uri.parse(USERS);

    public static final String USER_BASE            = USERS + "/";


    // GROUPS //
    public static final String GROUPS = SCHEME + AUTHORITY + "/chatgroup";

    /**
     * Forms for ChatGroupTable. The slash in GROUP_BASE stops "/chatgroupmember/5" from being
     * taken as a group row, because after "chatgroup" that string continues with "m", not "/".
     */
    public static final Uri URI_GROUPS                = Uri.parse(GROUPS);

    public static final String GROUP_BASE            = GROUPS + "/";

    // FRIENDS //
    public static final String FRIENDS = SCHEME + AUTHORITY + "/chatfriend";

    /**
     * Forms for ChatFriendsTable, matched like the message URIs.
     */
    public static final Uri URI_FRIENDS                = Uri.parse(FRIENDS);

    public static final String FRIEND_BASE            = FRIENDS + "/";

    // add FRIENDS //
    public static final String ADDFRIENDS = SCHEME + AUTHORITY + "/addfriend";

    /**
     * Forms for ChatAddFriendTable, matched like the message URIs.
     */
    public static final Uri URI_ADDFRIENDS               = Uri.parse(ADDFRIENDS);

    public static final String ADDFRIEND_BASE           = ADDFRIENDS + "/";

    // GROUPMEMBERS //
    public static final String GROUPMEMBER = SCHEME + AUTHORITY + "/chatgroupmember";

    /**
     * Forms for ChatGroupMemberTable, matched like the message URIs.
     */
    public static final Uri URI_GROUPMEMBER            = Uri.parse(GROUPMEMBER);

    public static final String GROUPMEMBER_BASE       = GROUPMEMBER + "/";

    // TOPICMEMBER //
    public static final String TOPICMEMBER = SCHEME + AUTHORITY + "/topicmessage";

    /**
     * These URIs use the "/topicmessage" path and map to topicMessagetable in every operation.
     */
    public static final Uri URI_TOPICMEMBER            = Uri.parse(TOPICMEMBER);

    public static final String TOPICMEMBER_BASE       = TOPICMEMBER + "/";

    // JOIN //
    public static final String MESSAGES_USERS = SCHEME + AUTHORITY + "/messagechatuser";

    /**
     * Join URI handled only by query, as ChatMessageTable LEFT OUTER JOIN ChatUserTable. No
     * insert, update or delete branch matches it, so insert returns null and update and delete
     * return 0 for it.
     */
    public static final Uri URI_MESSAGES_USERS                = Uri.parse(MESSAGES_USERS);

    /**
     * Table-qualified message columns, for example "ChatMessageTable.chatUserId". The prefix is
     * needed in the join because both tables have an _id column (see KEY_USER_ID).
     */
    public static final String KEY_MESSAGE_ID         = addPrefix(MESSAGE_TABLE_NAME,"_id");

    public static final String KEY_MESSAGE_USER_ID     = addPrefix(MESSAGE_TABLE_NAME,"chatUserId");

    public static final String KEY_MESSAGE_SELF_ID      = addPrefix(MESSAGE_TABLE_NAME,"selfUserId");

    public static final String  KEY_MESSAGE_MESSAGE       = addPrefix(MESSAGE_TABLE_NAME,"message");
    public static final String  KEY_MESSAGE_IS_COMING       = addPrefix(MESSAGE_TABLE_NAME,"isComing");

    public static final String  KEY_MESSAGE_IS_GROUP       = addPrefix(MESSAGE_TABLE_NAME,"isGroup");
    public static final String  KEY_MESSAGE_GROUP_ID       = addPrefix(MESSAGE_TABLE_NAME,"groupID");

    public static final String  KEY_MESSAGE_AVATOR         = addPrefix(MESSAGE_TABLE_NAME,"avator");
    public static final String  KEY_MESSAGE_NICKNAME         = addPrefix(MESSAGE_TABLE_NAME,"nickname");

    public static final String  KEY_MESSAGE_IS_READED       = addPrefix(MESSAGE_TABLE_NAME,"isReaded");


    public static final String  KEY_MESSAGE_MLOCALURI       = addPrefix(MESSAGE_TABLE_NAME,"mlocalUri");
    public static final String  KEY_MESSAGE_MVOICEURI       = addPrefix(MESSAGE_TABLE_NAME,"mvoiceUri");

    public static final String KEY_MESSAGE_DATESTR         = addPrefix(MESSAGE_TABLE_NAME,"dateStr");

    /**
     * Qualified ChatUserTable columns. KEY_USER_USER_ID is the join key matched against the
     * message's chatUserId in one join and against the friend's friendUserId in the other.
     */
    public static final String KEY_USER_USER_ID        = addPrefix("ChatUserTable","userId");
    public static final String KEY_USER_CHANNEL_ID     = addPrefix("ChatUserTable","channelId");
    public static final String KEY_USER_AVATOR         = addPrefix("ChatUserTable","photoUrl");
    public static final String KEY_USER_NAME           = addPrefix("ChatUserTable","userRealName");

    /**
     * Same qualified column as KEY_MESSAGE_IS_READED, used inside COLUMN_UNREADED_COUNT.
     */
    static public final String KEY_UNREADED_COUNT = addPrefix(MESSAGE_TABLE_NAME,"isReaded");

    /**
     * COUNT skips NULLs, and the CASE yields 1 only for rows with isReaded 0 and isComing 1,
     * otherwise NULL. So it counts unread incoming messages. Example: rows (isReaded, isComing) of
     * (0,1), (1,1) and (0,0) give count 1.
     */
    static public final String COLUMN_UNREADED_COUNT =
            "COUNT("+"case " +
                    "WHEN "+KEY_UNREADED_COUNT+" = 0 and "+KEY_MESSAGE_IS_COMING +" = 1 " +
                    "THEN 1 " +
                    "END) AS count";

    /**
     * Default sort for the message–user join: newest date first, then newest time of day within a
     * date, both taken from dateStr through SQLite's date() and time() functions. A dateStr those
     * functions cannot parse yields NULL, which sorts last in descending order.
     */
    public static final String MESSAGE_DEFAULT_ORDER = " date("+ KEY_MESSAGE_DATESTR +") desc," +
                                                        "  time("+ KEY_MESSAGE_DATESTR +") desc";

    // FRIEND USERS JOIN //
    public static final String USERS_FRIENDS = SCHEME + AUTHORITY + "/fienduser";

    /**
     * Join URI handled only by query: ChatFriendsTable LEFT OUTER JOIN ChatUserTable, matching the
     * user's userId to the friend's friendUserId. Writes through this URI match no branch.
     */
    public static final Uri URI_USERS_FRIENDS          = Uri.parse(USERS_FRIENDS);

    /**
     * Further qualified ChatUserTable columns for callers that build their own projections or
     * selections against the joins.
     */
    public static final String KEY_USER_ID              = addPrefix("ChatUserTable","_id");
    public static final String KEY_USER_USELESS_USER_ID = addPrefix("ChatUserTable","id");
    public static final String KEY_USER_ORG_NAME        = addPrefix("ChatUserTable","orgName");
    public static final String KEY_USER_CLASSES_NAME    = addPrefix("ChatUserTable","classesName");
    public static final String KEY_USER_PHONE           = addPrefix("ChatUserTable","telephone");
    public static final String KEY_USER_STATUS          = addPrefix("ChatUserTable","status");

    /**
     * Qualified ChatFriendsTable columns; KEY_FRIEND_USER_ID is the friend side of the friend–user
     * join condition.
     */
    public static final String KEY_FRIEND_SELF_ID       = addPrefix("ChatFriendsTable","selfUserId");
    public static final String KEY_FRIEND_USER_ID       = addPrefix("ChatFriendsTable","friendUserId");
    public static final String KEY_FRIEND_STATUS        = addPrefix("ChatFriendsTable","status");

    /**
     * Columns of the default friend–user projection. Each is resolved against the table in its
     * prefix, so a name here that the table lacks makes the query throw, and query answers that
     * with a null cursor.
     */
    public static final String FRIEND_ID                = addPrefix("ChatUserTable","id");
    public static final String FRIEND_USERID            = addPrefix("ChatUserTable","friendUserId");
    public static final String FRIEND_USERNAME          = addPrefix("ChatUserTable","friendName");
    public static final String FRIEND_AVATARLINK        = addPrefix("ChatUserTable","avatarLink");
    public static final String FRIEND_IDENTITY          = addPrefix("ChatUserTable","identity");
    public static final String FRIEND_SCHOOLNAME        = addPrefix("ChatFriendsTable","schoolName");
    public static final String FRIEND_GROUPID           = addPrefix("ChatFriendsTable","groupId");

    /**
     * Example: addPrefix("ChatUserTable", "userId") returns "ChatUserTable.userId".
     */
    public static String addPrefix(String tableName,String columnName){
        return (tableName + "." + columnName);
    }

    /**
     * Builds a new list on each call, so a caller such as getUnreadedProjections can append to it
     * without changing any other caller's list. The list holds thirteen qualified message columns
     * followed by three user columns.
     */
    public static ArrayList<String> getDefaultProjectionsList(){

        ArrayList<String> list = new ArrayList<String>();
        list.add(KEY_MESSAGE_ID);
        list.add(KEY_MESSAGE_MESSAGE);
        list.add(KEY_MESSAGE_IS_COMING);
        list.add(KEY_MESSAGE_IS_GROUP);
        list.add(KEY_MESSAGE_GROUP_ID);
        list.add(KEY_MESSAGE_USER_ID);
        list.add(KEY_MESSAGE_SELF_ID);
        list.add(KEY_MESSAGE_AVATOR);
        list.add(KEY_MESSAGE_NICKNAME);
        list.add(KEY_MESSAGE_IS_READED);

        list.add(KEY_MESSAGE_DATESTR);

        list.add(KEY_MESSAGE_MLOCALURI);
        list.add(KEY_MESSAGE_MVOICEURI);

        // These user columns are renamed with "as", so a cursor over the join exposes them as
        // chatChannelId, userAvator and userName. Under the LEFT OUTER JOIN they are NULL for a
        // message whose chatUserId has no matching user row.
        list.add(KEY_USER_CHANNEL_ID+" as "+KEY_RESULT_CHAT_CHANNEL_ID);
        list.add(KEY_USER_AVATOR+" as "+KEY_RESULT_AVATOR);
        list.add(KEY_USER_NAME+" as "+KEY_RESULT_NAME);

        return list;
    }

    /**
     * Seven columns that query uses for the friend–user join when the caller passes no projection.
     */
    public static ArrayList<String> getDefaultUserFriendProjectionsList(){

        ArrayList<String> list = new ArrayList<String>();
        list.add(FRIEND_ID);
        list.add(FRIEND_USERID);
        list.add(FRIEND_USERNAME);
        list.add(FRIEND_AVATARLINK);
        list.add(FRIEND_IDENTITY);
        list.add(FRIEND_SCHOOLNAME);
        list.add(FRIEND_GROUPID);

        return list;
    }

    /**
     * Array form of the default message–user projection; toArray with a zero-length array sizes
     * the result from the list.
     */
    public static String [] getDeFaultProjections(){

        ArrayList<String> list = getDefaultProjectionsList();
        return list.toArray(new String[0]);
    }

    /**
     * Array form of the default friend–user projection.
     */
    public static String [] getDeFaultUserFriendProjections(){

        ArrayList<String> list = getDefaultUserFriendProjectionsList();
        return list.toArray(new String[0]);
    }

    /**
     * Default projection plus the unread-count aggregate. Because query never passes a GROUP BY,
     * SQLite returns one row for such a projection: the count over all matched rows, with the
     * plain columns taken from one of those rows.
     */
    public static String [] getUnreadedProjections(){

        ArrayList<String> list = getDefaultProjectionsList();
        list.add(COLUMN_UNREADED_COUNT);
        return list.toArray(new String[0]);
    }

    /**
     * Filled on first use by getReadableDataBase or getWriteableDataBase and reused by every later
     * operation.
     */
    private SQLiteOpenHelper mSqlHelper;
    /**
     * Gates log(); nothing in this class assigns it after construction, so logging stays on unless
     * a subclass overrides isDebaugModeOn.
     */
    private boolean isDebaugModeOn = true;

    private String TAG = ChatProvider.class.getSimpleName();

    public ChatProvider(){
    }

    /**
     * No setup happens here; the database helper is fetched on the first operation instead.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Returns null for every URI, so resolvers get no MIME type from this provider.
     */
    @Override
    public String getType(Uri uri) {

        return null;
    }

    /* Inserts values into the table matching the URI and returns the URI of the new row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // rowId stays 0 unless an insertOrThrow branch runs, and getUriForId turns 0 into an
        // exception; that is how an unmatched URI ends with a null return.
        long rowId =0;
        Uri newUri = null;

        if(null == uri){
            log(TAG, "uri is null? "+(uri == null));
        }else{

            // A null values becomes empty, so the success log's values.valueSet() call never sees
            // null.
            if(null == values){
                values = new ContentValues();
            }

            SQLiteDatabase mSQLiteDataBaseObj = getWriteableDataBase();

            String table = null;

            // When the database is null or closed, no insert is tried and null is returned.
            if((null != mSQLiteDataBaseObj)&&(mSQLiteDataBaseObj.isOpen())){

                try{
                    mSQLiteDataBaseObj.beginTransaction();
                    // Only exact collection URIs are accepted: a row URI such as MESSAGE_BASE +
                    // "7", or either join URI, matches no branch.
                    if(URI_MESSAGES.equals(uri)){
                        table = MESSAGE_TABLE_NAME;
                        rowId = mSQLiteDataBaseObj.insertOrThrow(table,null,values);
                    }else if(URI_USERS.equals(uri)){
                        table = "ChatUserTable";
                        rowId = mSQLiteDataBaseObj.insertOrThrow(table,null,values);
                    }else if(URI_FRIENDS.equals(uri)){
                        table = "ChatFriendsTable";
                        rowId = mSQLiteDataBaseObj.insertOrThrow(table,null,values);
                    }else if(URI_ADDFRIENDS.equals(uri)){
                        table = "ChatAddFriendTable";
                        rowId = mSQLiteDataBaseObj.insertOrThrow(table, null, values);
                    }else  if(URI_GROUPS.equals(uri)){
                        table = "ChatGroupTable";
                        rowId = mSQLiteDataBaseObj.insertOrThrow(table,null,values);
                    }else if(URI_GROUPMEMBER.equals(uri)){
                        table = "ChatGroupMemberTable";
                        rowId = mSQLiteDataBaseObj.insertOrThrow(table, null, values);
                    }else if (URI_TOPICMEMBER.equals(uri)){
                    table = "topicMessagetable";
                    rowId = mSQLiteDataBaseObj.insertOrThrow(table,null,values);
                    }


                    // Builds the new row's URI and notifies its observers, or throws for rowId 0.
                    // A throw here or from insertOrThrow skips setTransactionSuccessful and leaves
                    // newUri null.
                    newUri = getUriForId(rowId, uri);

                    mSQLiteDataBaseObj.setTransactionSuccessful();

                } catch (Exception ex){
                    // Failures are printed, not rethrown, so callers can detect them only through
                    // the null return.
                    ex.printStackTrace();
                }
                finally{
                    // Commits only if setTransactionSuccessful ran; otherwise the transaction is
                    // rolled back.
                    mSQLiteDataBaseObj.endTransaction();
                }

            }
            if(newUri == null){
                log(TAG, "FAILED TO INSERT COUNT = 0 table "+table);
            }else{
                log(TAG, "insert complete " +table+ " values : "+values.valueSet()+" new FEED_URI "+newUri + " rowId "+rowId);
            }
        }
        return (newUri);
    }



    /**
     * Only a positive rowId becomes a row URI and is announced; rowId 0, left when no branch ran,
     * throws SQLException instead. Example: rowId 12 on URI_MESSAGES gives MESSAGE_BASE + "12",
     * which the row branches of delete, update and query accept.
     */
    private Uri getUriForId(long rowId, Uri uri) {
        if(rowId > 0) {
            Uri  newUri = ContentUris.withAppendedId(uri, rowId);
            notifyChangeToObeservers(newUri,null);
            return newUri;
        }
        throw new SQLException("Problem while operating on uri: "+ uri);
    }

    /* Deletes rows from the table matching the URI.
     * If a selection and selection args are provided, these are used as the where clause;
     * a URI ending in a row id deletes only that row.
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // count stays 0 when no branch matches, when the database is unavailable or when an
        // exception is caught, so 0 stands both for failure and for nothing matched.
        int count = 0;
        String table = null;

        if(null == uri){
            log(TAG, "uri is null? "+(uri == null));
        }else{

            SQLiteDatabase mSQLiteDataBaseObj = getWriteableDataBase();

            if((null != mSQLiteDataBaseObj)&&(mSQLiteDataBaseObj.isOpen())){

                try{
                    mSQLiteDataBaseObj.beginTransaction();

                    long rowId = 0;

                    // MESSAGES //
                    if(URI_MESSAGES.equals(uri)){
                        // Each table is tried first as an exact collection URI with the caller's
                        // where and selectionArgs; a null where deletes every row of that table.
                        table = MESSAGE_TABLE_NAME;
                        count = mSQLiteDataBaseObj.delete(table,where,selectionArgs);
                    }else if(uri.toString().startsWith(MESSAGE_BASE)){

                        table = MESSAGE_TABLE_NAME;
                        // For a row URI the caller's where and selectionArgs are ignored and
                        // replaced by an _id match on the last path segment. A segment that is not
                        // a number makes parseLong throw, which the catch below handles, leaving
                        // count 0.
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.delete(MESSAGE_TABLE_NAME, KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});

                    }// USERS //
                    else if(URI_USERS.equals(uri)){

                        table = "ChatUserTable";
                        count = mSQLiteDataBaseObj.delete(table,where,selectionArgs);

                    }else if(uri.toString().startsWith(USER_BASE)){

                        table = "ChatUserTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.delete("ChatUserTable", KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});

                    }// GROUPS //
                    else if(URI_GROUPS.equals(uri)){

                        table = "ChatGroupTable";
                        count = mSQLiteDataBaseObj.delete(table,where,selectionArgs);

                    }else if(uri.toString().startsWith(GROUP_BASE)){

                        table = "ChatGroupTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.delete("ChatGroupTable", KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});

                    }// GROUPMEMBERS //
                    else if(URI_GROUPMEMBER.equals(uri)){

                        table = "ChatGroupMemberTable";
                        count = mSQLiteDataBaseObj.delete(table,where,selectionArgs);

                    }else if(uri.toString().startsWith(GROUPMEMBER_BASE)){

                        table = "ChatGroupMemberTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.delete(table, KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});


                    }// TOPICMEMBER //
                    else if(URI_TOPICMEMBER.equals(uri)){

                        table = "topicMessagetable";
                        count = mSQLiteDataBaseObj.delete(table,where,selectionArgs);

                    }else if(uri.toString().startsWith(TOPICMEMBER_BASE)){

                        table = "topicMessagetable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.delete(table, KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});

                    }// FRIENDS //
                    else if(URI_FRIENDS.equals(uri)){
                        table = "ChatFriendsTable";
                        count = mSQLiteDataBaseObj.delete(table, where, selectionArgs);

                    }else if(uri.toString().startsWith(FRIEND_BASE)){

                        table = "ChatFriendsTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.delete("ChatFriendsTable", KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});

                    }else if(URI_ADDFRIENDS.equals(uri)){

                        table = "ChatAddFriendTable";
                        count = mSQLiteDataBaseObj.delete(table, where, selectionArgs);

                    }else if(uri.toString().startsWith(ADDFRIEND_BASE)){

                        table = "ChatAddFriendTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.delete("ChatAddFriendTable", KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});

                    }
                    // Reached only when no exception was thrown; the commit itself happens in
                    // endTransaction in the finally block.
                    mSQLiteDataBaseObj.setTransactionSuccessful();

                    if(count > 0) {
                        // Observers of the URI as given are notified, so a row delete announces
                        // the row URI and a collection delete announces the collection URI. No
                        // notification goes out when nothing was removed.
                        notifyChangeToObeservers(uri,null);
                    }

                } catch (Exception ex){
                    ex.printStackTrace();
                }
                finally{
                    mSQLiteDataBaseObj.endTransaction();
                }
            }
            if(count == 0){
                log(TAG, "FAILED TO DELETE COUNT = 0 table "+table+" WHERE : "+ where + " WHEREARGS "+ Arrays.toString(selectionArgs));
            }else{
                log(TAG, "delete complete " +table+ " where : "+where+" whereargs "+ Arrays.toString(selectionArgs) +
                        "Successfully deleted : "+count);
            }
        }
        return (count);
    }

    /* Updates the rows of the table matching the URI and returns the number of rows updated.
     * If where and where args are not provided, updates all rows;
     * a URI ending in a row id updates only that row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // Same routing and count rules as delete, with values written to the rows found.
        int count = 0;
        String table = null;

        if(null == uri){
            log(TAG, "uri is null? "+(uri == null));
        }else{
            SQLiteDatabase mSQLiteDataBaseObj = getWriteableDataBase();

            if((null != mSQLiteDataBaseObj)&&(mSQLiteDataBaseObj.isOpen())){

                try{
                    mSQLiteDataBaseObj.beginTransaction();

                    long rowId = 0;

                    // MESSAGES //
                    if(URI_MESSAGES.equals(uri)){
                        table = MESSAGE_TABLE_NAME;
                        count = mSQLiteDataBaseObj.update(table,values,where,selectionArgs);
                    }else if(uri.toString().startsWith(MESSAGE_BASE)){
                        table = MESSAGE_TABLE_NAME;
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        // As in delete, the row form drops the caller's where and selectionArgs
                        // and targets only the row whose _id equals the last path segment.
                        count = mSQLiteDataBaseObj.update(MESSAGE_TABLE_NAME,  values, KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});

                    }// USERS //
                    else if(URI_USERS.equals(uri)){

                        table = "ChatUserTable";
                        count = mSQLiteDataBaseObj.update(table,values,where,selectionArgs);

                    }else if(uri.toString().startsWith(USER_BASE)){

                        table = "ChatUserTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.update("ChatUserTable", values, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)});

                    }// FRIENDS //
                    else if(URI_FRIENDS.equals(uri)){
                        table = "ChatFriendsTable";
                        count = mSQLiteDataBaseObj.update(table,values,where,selectionArgs);

                    }else if(uri.toString().startsWith(FRIEND_BASE)){

                        table = "ChatFriendsTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.update("ChatFriendsTable", values, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)});

                    }else if(URI_ADDFRIENDS.equals(uri)){
                        table = "ChatAddFriendTable";
                        count = mSQLiteDataBaseObj.update(table,values,where,selectionArgs);

                    }else if(uri.toString().startsWith(ADDFRIEND_BASE)){

                        table = "ChatAddFriendTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.update("ChatAddFriendTable", values, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)});

                    }// GROUPS //
                    else if(URI_GROUPS.equals(uri)){

                        table = "ChatGroupTable";
                        count = mSQLiteDataBaseObj.update(table,values,where,selectionArgs);

                    }else if(uri.toString().startsWith(GROUP_BASE)){

                        table = "ChatGroupTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.update("ChatGroupTable",  values, KEY_ID +" IS ?",new String[]{String.valueOf(rowId)});

                    }// GROUPMEMBERS //
                    else if(URI_GROUPMEMBER.equals(uri)){

                        table = "ChatGroupMemberTable";
                        count = mSQLiteDataBaseObj.update(table,values,where,selectionArgs);

                    }else if(uri.toString().startsWith(GROUPMEMBER_BASE)){

                        table = "ChatGroupMemberTable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.update("ChatGroupMemberTable", values, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)});

                    } // TOPICMEMBER //
                    else if(URI_TOPICMEMBER.equals(uri)){

                        table = "topicMessagetable";
                        count = mSQLiteDataBaseObj.update(table,values,where,selectionArgs);

                    }else if(uri.toString().startsWith(TOPICMEMBER_BASE)){

                        table = "topicMessagetable";
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        count = mSQLiteDataBaseObj.update("topicMessagetable", values, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)});

                    }

                    mSQLiteDataBaseObj.setTransactionSuccessful();

                    if(count > 0){
                        // Notification follows the same rule as delete: only when rows changed,
                        // and on the URI as passed in.
                        notifyChangeToObeservers(uri,null);
                    }

                } catch (Exception ex){
                    ex.printStackTrace();
                }
                finally{
                    mSQLiteDataBaseObj.endTransaction();
                }
            }else{
                // Explains why no update ran; count stays 0 and the failure line below is logged.
                log(TAG, "db is null ?"+(mSQLiteDataBaseObj == null));
                if(mSQLiteDataBaseObj != null){
                    log(TAG,"db is open ?"+mSQLiteDataBaseObj.isOpen());
                }
            }
            if(count == 0){
                log(TAG,"UPDATE FAILED COUNT = 0 table "+table+" WHERE : "+ where + " WHEREARGS "+ Arrays.toString(selectionArgs));
            }else{
                log(TAG, "update complete " +table+ " values : "+values.valueSet()+ " where : "+where+" whereargs "+ Arrays.toString(selectionArgs) + " count " +count);
            }
        }
        return (count);
    }

    /*
     * The join URIs fall back to default projections with column aliases
     * KEY_RESULT_CHAT_CHANNEL_ID, KEY_RESULT_AVATOR and KEY_RESULT_NAME
     * when no projection is given.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {

        // Stays null when the URI matches nothing, the database is unavailable or the query
        // throws; a result with no rows still comes back as a non-null cursor.
        Cursor mCursorObj = null;
        String table = "";

        if(null == uri){
            log(TAG,"uri is null? "+(uri == null));
        }else{
            // Reads use the readable database but are still wrapped in a transaction, like the
            // writes.
            SQLiteDatabase mSQLiteDataBaseObj = getReadableDataBase();

            if((null != mSQLiteDataBaseObj)&&(mSQLiteDataBaseObj.isOpen())){

                try{
                    mSQLiteDataBaseObj.beginTransaction();

                    long rowId = 0;

                    // MESSAGES //
                    if(URI_MESSAGES.equals(uri)){
                        table = MESSAGE_TABLE_NAME;
                        // Single-table builder; projection, where and sortOrder are passed to
                        // SQLite as the caller gave them.
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, where, selectionArgs, null, null, sortOrder);
                    }else if(uri.toString().startsWith(MESSAGE_BASE)){

                        table = MESSAGE_TABLE_NAME;
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        // The row form replaces the caller's selection with an _id match on the
                        // last path segment, but still uses the caller's projection and sortOrder.
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)}, null, null, sortOrder);

                    }// USERS //
                    else if(URI_USERS.equals(uri)){

                        table = "ChatUserTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, where, selectionArgs, null, null, sortOrder);

                    }else if(uri.toString().startsWith(USER_BASE)){

                        table = "ChatUserTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)}, null, null, sortOrder);

                    }// FRIENDS //
                    else if(URI_FRIENDS.equals(uri)){
                        table = "ChatFriendsTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, where, selectionArgs, null, null, sortOrder);
                    }else if(uri.toString().startsWith(FRIEND_BASE)){

                        table = "ChatFriendsTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)}, null, null, sortOrder);

                    }else if(URI_ADDFRIENDS.equals(uri)){
                        table = "ChatAddFriendTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, where, selectionArgs, null, null, sortOrder);
                    }else if(uri.toString().startsWith(ADDFRIEND_BASE)){

                        table = "ChatAddFriendTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)}, null, null, sortOrder);

                    }// GROUPS //
                    else if(URI_GROUPS.equals(uri)){

                        table = "ChatGroupTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, where, selectionArgs, null, null, sortOrder);

                    }else if(uri.toString().startsWith(GROUP_BASE)){

                        table = "ChatGroupTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)}, null, null, sortOrder);

                    }// GROUPMEMBERS //
                    else if(URI_GROUPMEMBER.equals(uri)){

                        table = "ChatGroupMemberTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, where, selectionArgs, null, null, sortOrder);

                    }else if(uri.toString().startsWith(GROUPMEMBER_BASE)){

                        table = "ChatGroupMemberTable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)}, null, null, sortOrder);

                    } // TOPICMEMBER //
                    else if(URI_TOPICMEMBER.equals(uri)){

                        table = "topicMessagetable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, where, selectionArgs, null, null, sortOrder);

                    }else if(uri.toString().startsWith(TOPICMEMBER_BASE)){

                        table = "topicMessagetable";
                        SQLiteQueryBuilder queryBuilder = getQueryBuilder(table);
                        rowId = Long.parseLong(uri.getLastPathSegment());
                        mCursorObj = queryBuilder.query(mSQLiteDataBaseObj, projection, KEY_ID +" IS ?", new String[]{String.valueOf(rowId)}, null, null, sortOrder);

                    }else if (URI_MESSAGES_USERS.equals(uri)){

                        // table is used only in the log lines; the real FROM clause is the join
                        // set on the builder below.
                        table = MESSAGE_TABLE_NAME;

                        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

                        // Produces "ChatMessageTable LEFT OUTER JOIN ChatUserTable ON
                        // (ChatMessageTable.chatUserId = ChatUserTable.userId)". The outer join
                        // keeps every message, even one with no matching user row.
                        String tables = MESSAGE_TABLE_NAME +
                                " LEFT OUTER JOIN " + "ChatUserTable" +
                                " ON (" + KEY_MESSAGE_USER_ID +
                                " = " + KEY_USER_USER_ID + ")";

                        queryBuilder.setTables(tables);

                        // Only a null projection gets the default; any array the caller passes is
                        // used as given.
                        if(projection == null) projection = getDeFaultProjections();

                        // MESSAGE_DEFAULT_ORDER applies whenever Tools.isEmpty reports sortOrder
                        // empty, so results come newest first unless the caller sets an order.
                        if(Tools.isEmpty(sortOrder)) sortOrder = MESSAGE_DEFAULT_ORDER;

                        mCursorObj =  queryBuilder.query(mSQLiteDataBaseObj,
                                projection,
                                where,
                                selectionArgs,
                                null, null, sortOrder);

                    }else if(URI_USERS_FRIENDS.equals(uri)){


                        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

                        // Produces "ChatFriendsTable LEFT OUTER JOIN ChatUserTable ON
                        // (ChatUserTable.userId = ChatFriendsTable.friendUserId)", keeping every
                        // friends row.
                        String tables = "ChatFriendsTable" +
                                " LEFT OUTER JOIN " + "ChatUserTable" +
                                " ON (" + KEY_USER_USER_ID +
                                " = " + KEY_FRIEND_USER_ID + ")";

                        queryBuilder.setTables(tables);

                        // Unlike the message join, no default sort is applied here, so a null
                        // sortOrder leaves the row order to SQLite.
                        if(projection == null) projection = getDeFaultUserFriendProjections();

                        mCursorObj =  queryBuilder.query(mSQLiteDataBaseObj,
                                projection,
                                where,
                                selectionArgs,
                                null, null, sortOrder);

                    }
                    mSQLiteDataBaseObj.setTransactionSuccessful();

                } catch (Exception ex){
                    ex.printStackTrace();
                }
                finally{
                    mSQLiteDataBaseObj.endTransaction();
                    if(mCursorObj != null){
                        // Registering the queried URI lets a later notifyChange on it from insert,
                        // update or delete reach observers of this cursor. It runs in finally, so
                        // it applies to any cursor already built, even if a later step threw.
                        mCursorObj.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
            }else{
                log(TAG, "mSQLiteDataBaseObj is null? "+(mSQLiteDataBaseObj == null) +" mSQLiteDataBaseObj is open? "+mSQLiteDataBaseObj.isOpen());
                log(TAG, "returning null cursor");
            }

            if(mCursorObj != null){
                // A cursor with zero rows is still returned by the final return below; the only
                // difference is which log line is written.
                int count = mCursorObj.getCount();
                if(count != 0){

                    log(TAG,"Query complete "+table+ " where : "+where+" whereargs "+ Arrays.toString(selectionArgs) +
                            " projection "+Arrays.toString(projection)+ " Successfully fetched : "+count);
                    return mCursorObj;
                }
            }
            log(TAG, "QUERY FAILED COUNT = 0 table "+table+ " WHERE : "+ where + " WHEREARGS "+ Arrays.toString(selectionArgs) +
                    " projection "+Arrays.toString(projection)+ " SORT "+ sortOrder);
        }
        return mCursorObj;
    }



    /**
     * Builder with one FROM table and no projection map, so column names in projections and
     * selections reach SQLite unchanged.
     */
    private SQLiteQueryBuilder getQueryBuilder(String table) {

        SQLiteQueryBuilder mSQLiteQueryBuilderObj = new SQLiteQueryBuilder();
        mSQLiteQueryBuilderObj.setTables(table);
        return mSQLiteQueryBuilderObj;
    }

    /**
     * A null observer means no observer is skipped as the source of the change; every observer
     * registered on uri through the resolver is told.
     */
    private void notifyChangeToObeservers(Uri uri, ContentObserver observer){
        //Trigger on Content Change
        getContext().getContentResolver().notifyChange(uri, observer);

    }

    /**
     * Lazily obtains the helper, then asks it for a readable database; query is the only caller.
     */
    private SQLiteDatabase getReadableDataBase(){
        if(mSqlHelper == null){
            mSqlHelper = getSqlHelper();
        }

        return(mSqlHelper.getReadableDatabase());
    }

    /**
     * Same lazy helper as getReadableDataBase; insert, delete and update use this writable
     * database.
     */
    private SQLiteDatabase getWriteableDataBase(){
        if(mSqlHelper == null){
            mSqlHelper = getSqlHelper();
        }

        return(mSqlHelper.getWritableDatabase());
    }

    /**
     * Does not cache: each call asks ChatSqlHelper.getSQLHelperInstance with this provider's
     * Context, and only the private accessors store the result in mSqlHelper.
     */
    public SQLiteOpenHelper getSqlHelper(){
        SQLiteOpenHelper mSqlHelper = ChatSqlHelper.getSQLHelperInstance(getContext());

        return mSqlHelper;
    }

    /**
     * The TAG parameter shadows the field of the same name; messages reach Log.d only while
     * isDebaugModeOn() returns true.
     */
    private void log(String TAG, String MESSAGE) {

        if(isDebaugModeOn()){
            Log.d(TAG,MESSAGE);
        }
    }

    /**
     * Protected so a subclass can turn logging off by overriding it.
     */
    protected boolean isDebaugModeOn(){
        return isDebaugModeOn;
    }
}
