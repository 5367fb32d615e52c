/*
 * Defines the topic message table that ChatSqlHelper.onCreate creates as topicMessagetable,
 * holding a topic id, its content and a status beside the autoincrement _id.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.db;

import java.util.HashMap;

public class TopicMessageConfig
{
	public static final String TABLE_NAME = "topicMessagetable";// 表的名称

	public static final String KEY_TOPIC_ID = "topicId";// 主题的id
	public static final String KEY_TOPIC_CONNECT = "topicConnect"; // 主题的消息内容
	public static final String KEY_TOPIC_STATUS = "status";//主题的状态
	public static HashMap<String, String> getTableParamMap()
	{
		HashMap<String, String> tableParamMap = new HashMap<String, String>();
		tableParamMap.put("_id", "INTEGER PRIMARY KEY autoincrement");
		tableParamMap.put(KEY_TOPIC_ID, "varchar(50)");
		// This is the only column declared text rather than varchar. In SQLite both get text
		// affinity and no length limit.
		tableParamMap.put(KEY_TOPIC_CONNECT, "text");
		tableParamMap.put(KEY_TOPIC_STATUS, "varchar(50)");
		return tableParamMap;
	}
}
