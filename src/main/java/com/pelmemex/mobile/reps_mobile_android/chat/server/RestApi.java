/*
 * Builds the parameter set for one push REST call as a map sorted by key, since TreeMap orders
 * String keys naturally. A fresh instance already holds method, apikey and expires, so iterating
 * it yields apikey, expires, method in that order. The constants give the parameter keys, method
 * names and coded values that callers put into it. The static key fields are read at construction
 * time, and the put override governs every insertion, the constructors' own included.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.server;

import java.util.TreeMap;

/**
 * Request parameters for the push REST API; null values are not stored.
 */
public class RestApi extends TreeMap<String, Object> {

	/**
	 * Fixed serialization id, which this subclass needs because TreeMap is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public static final String _CLASS = "class";
	public static final String _METHOD = "method";

	// ====== Param Key ==========
	public static final String _TIMESTAMP = "timestamp";
	public static final String _EXPIRES = "expires";
	public static final String _APIKEY = "apikey";
	public static final String _SECRETKEY = "secretkey"; 
	public static final String _SIGN = "sign";
	public static final String _V = "v";
	
	public static final String _NAME = "name";
	public static final String _DEVICE_TYPE = "device_type";
	public static final String _TAG = "tag";
	public static final String _USER_ID = "user_id";
	public static final String _CHANNEL_ID = "channel_id";
	
	public static final String _MESSAGE_TYPE = "message_type";
	public static final String _MESSAGES = "msg";
	public static final String _MESSAGE_KEYS = "msg_keys";
	public static final String _MESSAGE_IDS = "msg_ids";
	public static final String _MESSAGE_EXPIRES = "message_expires";
	public static final String _PUSH_TYPE = "push_type";
	
	public static final String _START = "start";
	public static final String _LIMIT = "limit";
	
	// ===== Method Name =========
	public static final String METHOD_PUSH_ALL = "all";
	public static final String METHOD_PUSH_SINGLE = "single_device";
	public static final String METHOD_PUSH_BATCH_DEVICE = "batch_device";
	public static final String METHOD_PUSH_TAGS = "tags";

	
	public static final String METHOD_QUERY_USER_TAG = "query_user_tags";
	public static final String METHOD_QUERY_BIND_LIST = "query_bindlist";
	public static final String METHOD_VERIFY_BIND = "verify_bind";
	public static final String METHOD_FETCH_MESSAGE = "fetch_msg";
	public static final String METHOD_FETCH_MSG_COUNT = "fetch_msgcount";
	public static final String METHOD_DELETE_MESSAGE = "delete_msg";
	
	// ----- App Tag Api ------
	public static final String METHOD_APP_DEL_TAG = "del_tag";
	public static final String METHOD_APP_CREATE_TAGS = "create_tag";
	public static final String METHOD_APP_QUERY_TAGS = "query_tags";
	
	// ----- UserTag Api ------
	public static final String METHOD_SET_TAG = "set_tag";
	public static final String METHOD_FETCH_TAG = "fetch_tag";
	public static final String METHOD_DELETE_TAG = "delete_tag";

	public static final String METHOD_REPORT_MSG_STATUS = "query_msg_status";
	
	public static final String METHOD_TAG_ADD_DEVICES = "add_devices";
	public static final String METHOD_TAG_DEL_DEVICES = "del_devices";
	public static final String METHOD_TAG_DEVICE_NUM = "device_num";
	
	// ----------------------
	public static final String METHOD_REPORT_STAT_DEVICE = "statistic_device";
	public static final String METHOD_REPORT_STAT_TOPIC = "statistic_topic";
	public static final String METHOD_REPORT_TOPIC_RECORDS = "query_topic_records";
	public static final String METHOD_REPORT_TIMER_RECORDS = "query_timer_records";
	public static final String METHOD_QUERY_DEVICE_TYPE = "query_device_type";
	
	public static final String METHOD_TOPIC_QUERY_LIST = "query_list";
	// ----------------------
	public static final String METHOD_TIMER_CANCEL = "cancel";
	/**
	 * Same string as METHOD_TOPIC_QUERY_LIST, so the method value alone does not tell a timer
	 * query from a topic query.
	 */
	public static final String METHOD_TIMER_QUERY_LIST = "query_list";

	/**
	 * These coded values are strings, so they go into the map as String objects, not numbers.
	 */
	public static final String PUSH_TYPE_USER = "1";
	public static final String PUSH_TYPE_TAG = "2";
	public static final String PUSH_TYPE_ALL = "3";
	
	public static final String MESSAGE_TYPE_MESSAGE = "0";
	public static final String MESSAGE_TYPE_NOTIFY = "1";
	
	public static final String DEVICE_TYPE_BROWSER = "1";
	public static final String DEVICE_TYPE_PC = "2";
	public static final String DEVICE_TYPE_ANDROID = "3";
	public static final String DEVICE_TYPE_IOS = "4";
	public static final String DEVICE_TYPE_WINDOWS_PHONE = "5";
	
	/**
	 * The constructors read mApiKey when each map is built. Assign it before creating a RestApi,
	 * because later changes do not reach instances that already exist.
	 */
	public static String mApiKey = "YOUR_API_KEY";
	public static String mSecretKey = "YOUR_SECRET_KEY";
	
	/**
	 * Seeds method, apikey and expires, with expires stored as the boxed Integer 9000 and no class
	 * entry added. A null method or a null mApiKey leaves that key absent because of the put
	 * override.
	 */
	public RestApi(String method) {
		super();
		
		put(_METHOD, method);
		put(_APIKEY, mApiKey);
		put(_EXPIRES, 9000);
	}

	/**
	 * Does the same seeding and adds the class entry; a null cls simply leaves class out.
	 */
	public RestApi(String cls, String method) {
		super();
		
		put(_CLASS, cls);
		put(_METHOD, method);
		put(_APIKEY, mApiKey);
		put(_EXPIRES, 9000);
	}

	@Override
	public Object put(String key, Object value) {
		// A null value is dropped and null is returned without touching the map, so put(k, null)
		// never clears an earlier entry. For example, after put("tag", "a") then put("tag", null),
		// tag still maps to "a".
		if (value != null) {
		    return super.put(key, value);
		}
		
		return null;
	}

}
