/*
 * Names the columns of the chat message table and builds the map from each column to its SQL type,
 * used to write the table's create statement. A row holds the message text, both user ids, a group
 * id, avatar, nickname, date string and local file and voice URIs. isComing, isGroup and isReaded
 * are int columns.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.db;

import java.util.HashMap;

public class ChatMessageConfig
{
	private final int TABLE_IDENTIFIER = 101;

	public static final String TABLE_NAME = "ChatMessageTable";

	public static final String KEY_MESSAGE = "message";
	public static final String KEY_IS_COMING = "isComing";
	public static final String KEY_IS_GROUP = "isGroup";
	public static final String KEY_GROUP_ID = "groupID";
	public static final String KEY_CHAT_USER_ID = "chatUserId";
	public static final String KEY_SELF_USER_ID = "selfUserId";
	public static final String KEY_AVATOR = "avator";
	public static final String KEY_NICKNAME = "nickname";
	public static final String KEY_IS_READED = "isReaded";
	public static final String KEY_DATESTR = "dateStr";

	public static final String KEY_MLOCALURI = "mlocalUri";
	public static final String KEY_MVOICEURI = "mvoiceUri";

	public static HashMap<String, String> getTableParamMap()
	{
		HashMap<String, String> tableParamMap = new HashMap<String, String>();
		tableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");
		// SQLite does not enforce varchar lengths. The 250 here and the 50 elsewhere only give
		// text affinity and do not truncate longer values.
		tableParamMap.put(KEY_MESSAGE, "varchar(250)");
		tableParamMap.put(KEY_IS_COMING, "int");
		tableParamMap.put(KEY_IS_GROUP, "int");
		tableParamMap.put(KEY_GROUP_ID, "varchar(50)");
		tableParamMap.put(KEY_CHAT_USER_ID, "varchar(50)");
		tableParamMap.put(KEY_SELF_USER_ID, "varchar(50)");
		tableParamMap.put(KEY_AVATOR, "varchar(50)");
		tableParamMap.put(KEY_NICKNAME, "varchar(50)");
		tableParamMap.put(KEY_IS_READED, "int");
		tableParamMap.put(KEY_DATESTR, "varchar(50)");

		tableParamMap.put(KEY_MLOCALURI, "varchar(50)");
		tableParamMap.put(KEY_MVOICEURI, "varchar(50)");
		return tableParamMap;
	}

}
