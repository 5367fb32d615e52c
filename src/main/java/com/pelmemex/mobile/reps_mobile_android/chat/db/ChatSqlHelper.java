/*
 * Opens the chat SQLite database through SQLiteOpenHelper and builds its tables from the column
 * maps of the config classes. onCreate runs when the database is first made and creates each table
 * with getTableCreationString. onUpgrade runs when the stored version is lower than
 * DATABASE_VERSION and applies schema steps chosen by the old version. getSQLHelperInstance hands
 * out one shared helper.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatSqlHelper extends SQLiteOpenHelper
{
    private static ChatSqlHelper instance = null;
    
    /**
     * Both static values are read once when the class loads, so VersionConfig and
     * SystemApplication.getInstance() must be usable before this class is first referenced.
     */
    private static final String DATABASE_NAME = VersionConfig.chatdbNameConfig();
    
    private static final int DATABASE_VERSION = SystemApplication.getInstance().SQLVERSION;
    
    public static ChatSqlHelper getSQLHelperInstance(Context context)
    {
        // The context of the first call builds the helper; later calls return that helper and
        // ignore their context.
        if (instance == null)
        {
            instance = new ChatSqlHelper(context);
        }
        return instance;
    }
    
    public ChatSqlHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * 建表
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(getTableCreationString("ChatUserTable", ChatUserConfig.getTableUserParamMap()));
        
        db.execSQL(getTableCreationString("ChatGroupTable", ChatGroupConfig.getTableParamMap()));
        
        db.execSQL(getTableCreationString("ChatFriendsTable", ChatFriendsConfig.getTableParamMap()));
        
        // Uses the same column map as ChatFriendsTable. Each getTableParamMap call returns a fresh
        // map, which is needed because getTableCreationString empties the map it receives.
        db.execSQL(getTableCreationString("ChatAddFriendTable", ChatFriendsConfig.getTableParamMap()));
        
        db.execSQL(getTableCreationString("ChatGroupMemberTable", ChatGroupMemberConfig.getTableParamMap()));
        
        // 主题消息表
        db.execSQL(getTableCreationString("topicMessagetable", TopicMessageConfig.getTableParamMap()));
    }
    
    /**
     * 更新的时候进行表的增加
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion != newVersion)
        {
            // The branch is picked by the version being upgraded from; each step falls through
            // to the later ones.
            switch (oldVersion)
            {
                // Only a database created at version 1 lacks photoUrl, because onCreate already
                // includes it for newer installs.
                case 1:
                    LogUtils.getInstance().logI("ChatSqlHelper", "222oldVersion is:" + oldVersion + " newVersion is:" + newVersion);
                    db.execSQL("alter table ChatGroupTable add column photoUrl varchar(50);");
                    
                // Case 1 falls through to here and stops.
                case 2:
                    break;
            }
        }
    }
    
    /**
     * 生成数据表的SQL语句（会清空传入的map）
     */
    protected String getTableCreationString(String tableName, HashMap<String, String> tableParamMap)
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("create table IF NOT EXISTS ");
        strBuilder.append(tableName);
        strBuilder.append(" ( ");
        Iterator<Map.Entry<String, String>> it = tableParamMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, String> pairs = it.next();
            strBuilder.append(pairs.getKey() + " ");
            strBuilder.append(pairs.getValue());
            // The separator goes only between entries. For example {_id, status} gives "create
            // table IF NOT EXISTS T ( _id INTEGER PRIMARY KEY autoincrement , status int ); ", in
            // whatever order the HashMap yields the entries.
            if (it.hasNext())
            {
                strBuilder.append(" , ");
            }
            // Removing through the iterator leaves the caller's map empty. An empty map yields a
            // table with no columns, which SQLite rejects.
            it.remove();
        }
        strBuilder.append(" ); ");
        return strBuilder.toString();
    }
}
