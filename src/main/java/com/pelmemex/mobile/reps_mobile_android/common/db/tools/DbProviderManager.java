/*
 * Maps plain entity objects to and from Android ContentProvider rows by reflection, for inserts,
 * updates, upserts, deletes and queries. Writes go through getContentValues, which reads each
 * non-Transient field through its get method and skips null results. Reads go through
 * getEntityListByCursor, which builds a fresh instance per cursor row and fills each field whose
 * name matches a column through its set method. Some methods call ContentResolver on the calling
 * thread; others run through an AsyncQueryHandler and report through QuerySingleCallback or
 * QueryArrayListCallback from the handler's completion method. Upserts either query first or
 * insert only when an update touches zero rows, and every insert path sets "_id" to null first.
 */
package com.pelmemex.mobile.reps_mobile_android.common.db.tools;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Transient;
import com.pelmemex.mobile.reps_mobile_android.common.tools.CommonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DbProviderManager {
	/**
	 * Inserts synchronously with a null _id, then queries the row URI returned by insert and maps
	 * it back, so the result carries columns the provider filled in, such as the new _id; returns
	 * null if that query yields no row.
	 */
	public static <T> T insertEntity(Context context, T entity, Uri uri_to_insert) {
		T object = null;
		ContentResolver resolver= context.getContentResolver();
		ContentValues values = getContentValues(entity, true);
		values.putNull("_id"); 
		Uri uri = resolver.insert(uri_to_insert, values);
		Cursor vCursor = resolver.query(uri, null, null, null, null);
		ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
		if(CommonHelper.isNotEmpty(lists)){
			object = lists.get(0);
		}
		return object;
	}
	
	/**
	 * Matches on the entity's own _id value; if its getter returns null, getContentValues skips it
	 * and the selection argument becomes the text "null".
	 */
	public static <T> void updateSingleRecord(Context context, T entity, Uri uri_to_update) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = getContentValues(entity, true);
		resolver.update(uri_to_update, values, "_id = ?  ", new String[]{values.get("_id")+""});
	}
	
	/**
	 * Runs on the calling thread and returns only the first mapped row, or null when nothing
	 * matches; further rows are mapped and then dropped.
	 */
	public static <T> T querySingle(Context context, T entity, Uri uri_to_query, String where, String[] args){
		T object = null;
		ContentResolver resolver= context.getContentResolver();
		Cursor vCursor = resolver.query(uri_to_query, null, where,	args, null);
		ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
		if(CommonHelper.isNotEmpty(lists)){
			object = lists.get(0);
		}
		return object;
	}
	
	/**
	 * Synchronous list query; the result is an empty list, not null, when nothing matches or the
	 * cursor is null.
	 */
	public static <T> ArrayList<T> queryArrayList(Context context, T entity, Uri uri_to_query, String where, String[] args) {
		ArrayList<T> lists = null;
		ContentResolver resolver= context.getContentResolver();
		Cursor vCursor = resolver.query(uri_to_query, null, where,	args, null);
		lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
		return lists;
	}

	/**
	 * Sets isReaded to 1 on the rows of the entity's chatUserId whose isReaded is '0', writing
	 * only that column, and returns the affected count; the entity is converted only to read
	 * chatUserId.
	 */
	public static <T> int updateSingleRecordforIsread(Context context, T entity, Uri uri_to_update) {
		int count = 0;
		ContentResolver resolver = context.getContentResolver();
		ContentValues value = getContentValues(entity, true);
		ContentValues values = new ContentValues();
		values.put("isReaded", 1);
		String where = "chatUserId = ? and isReaded='0'";
		count = resolver.update(uri_to_update, values, where, new String[]{"" + value.get("chatUserId")});
		return count;
    }
	
	/**
	 * 
	 * 方法描述：查询单条数据
	 * @param <T>
	 * @param context
	 * @param entity
	 * @param uri
	 * @param where 
	 * @param callback
	 */
	public static<T> void querySingle(final Context context, final T entity, final Uri uri, String where, final QuerySingleCallback callback){
		// onQueryComplete maps the cursor and calls back with the first row or null; no selection
		// args are passed, so where must hold its values directly.
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor vCursor){
				ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
				if(CommonHelper.isNotEmpty(lists)){
					callback.dealWithList(lists.get(0));
				}else{
					callback.dealWithList(null);
				}
			}
		};
		queryHandler.startQuery(0, null, uri, null, where, null, null);
		
	}
	
	/**
	 * 
	 * 方法描述：异步查询列表
	 * @param <T>
	 * @param context
	 * @param entity
	 * @param uri
	 * @param where 
	 * @param callback
	 */
	public static<T> void queryArrayList(final Context context, final T entity, final Uri uri, String where, final QueryArrayListCallback callback){
		// Calls back with the whole mapped list, which is empty rather than null when nothing
		// matches.
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor vCursor){
				ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
				callback.dealWithList(lists);
			}
		};
		queryHandler.startQuery(0, null, uri, null, where, null, null);
	}
	
	/**
	 * 
	 * 方法描述：异步查询列表
	 * @param <T>
	 * @param context
	 * @param entity
	 * @param uri
	 * @param where 
	 * @param order 
	 * @param callback
	 */
	public static <T> void queryArrayList(final Context context, final T entity, final Uri uri, String where,final String order, final QueryArrayListCallback callback){
		// Same as the overload above, except that order is passed as the query's sort order.
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor vCursor){
				ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
				callback.dealWithList(lists);
			}
		};
		queryHandler.startQuery(0, null, uri, null, where, null, order);
	}
	
	/**
	 * projections limits the fetched columns; fields without a matching column keep the values set
	 * by their constructor.
	 */
	public static<T> void queryArrayList(final Context context, final T entity, final Uri uri, String[] projections, String where, final QueryArrayListCallback callback){
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor vCursor){
				ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
				callback.dealWithList(lists);
			}
		};
		queryHandler.startQuery(0, null, uri, projections, where, null, null);
	}
	
	/**
	 * 
	 * 方法描述：异步检查单条
	 * @param <T>
	 * @param context
	 * @param entity
	 * @param searchKey
	 * @param uri
	 * @param callback
	 */
	public static<T> void insertOrUpdateSingle(final Context context,final T entity,final String searchKey, final Uri uri, final QuerySingleCallback callback){
		ContentResolver resolver= context.getContentResolver();
		// Values are built here only to take the search key's value for the existence query;
		// insertSingle and updateSingle rebuild their own.
		final ContentValues values = getContentValues(entity, true);
		String where = searchKey+"= ?";
		String[] whereArgs = new String[]{"" + values.get(searchKey)};
		// Any matching row leads to a keyed update, otherwise to an insert; e.g. searchKey "code"
		// and code "A1" query with "code= ?" and ["A1"]. Either path calls back with the entity.
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor vCursor){
				ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
				if(CommonHelper.isNotEmpty(lists)){
					updateSingle(context, entity, searchKey, uri, callback);
				}else{
					insertSingle(context, entity, uri, callback);
				}
			}
		};
		queryHandler.startQuery(0, null, uri, null, where, whereArgs, null);
	}
	
	/**
	 * The entity travels as the handler cookie, so the callback gets the object as passed in; the
	 * inserted row's URI is not used.
	 */
	private static<T> void insertSingle(Context context, T entity, Uri uri, final QuerySingleCallback callback){
		ContentResolver resolver= context.getContentResolver();
		ContentValues values = getContentValues(entity, true);
		values.putNull("_id"); 
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onInsertComplete(int token, Object cookie, Uri uri) {
				super.onInsertComplete(token, cookie, uri);
				callback.dealWithList(cookie);
			}
		};
		queryHandler.startInsert(1, entity, uri, values);
	}
	
	
	/**
	 * _id is removed so matched rows keep their ids; every non-null field overwrites its column.
	 * The callback gets the entity, not the affected count.
	 */
	private static<T> void updateSingle(Context context, T entity, String searchKey, Uri uri, final QuerySingleCallback callback){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = getContentValues(entity, true);
		String where = searchKey+"= ?";
		String[] whereArgs = new String[]{"" + values.get(searchKey)};
		values.remove("_id");
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onUpdateComplete(int token, Object cookie, int result) {
				super.onUpdateComplete(token, cookie, result);
				callback.dealWithList(cookie);
			}
		};
		queryHandler.startUpdate(2, entity, uri, values, where, whereArgs);
	}
	
	/**
	 * For keys {"a","b"} the loop builds "a= ? and b= ?", with args taken from the entity's
	 * values; a key whose getter returns null gives the text "null".
	 */
	private static<T> void updateSingle(Context context, T entity, String[] searchKeys, Uri uri, final QuerySingleCallback callback){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = getContentValues(entity, true);
		String where = "";
		String[] whereArgs = new String[searchKeys.length];
		for(int i = 0;i < searchKeys.length;i++){
			String key = searchKeys[i];
			if(i > 0){
				where += " and ";
			}
			where += key+"= ?";
			whereArgs[i] = "" + values.get(key);
		}
		values.remove("_id");
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onUpdateComplete(int token, Object cookie, int result) {
				super.onUpdateComplete(token, cookie, result);
				callback.dealWithList(cookie);
			}
		};
		queryHandler.startUpdate(2, entity, uri, values, where, whereArgs);
	}
	
	/**
	 * The same multi-key update, run synchronously on the calling thread with no callback; the
	 * affected count is not returned.
	 */
	private static<T> void updateSingle(Context context, T entity, String[] searchKeys, Uri uri){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = getContentValues(entity, true);
		String where = "";
		String[] whereArgs = new String[searchKeys.length];
		for(int i = 0;i < searchKeys.length;i++){
			String key = searchKeys[i];
			if(i > 0){
				where += " and ";
			}
			where += key+"= ?";
			whereArgs[i] = "" + values.get(key);
		}
		
		values.remove("_id");
		resolver.update(uri, values, where, whereArgs);
	}
	

	/**
	 * Deletes the rows matching searchKey asynchronously and calls back with the entity; the
	 * deleted count is not passed on.
	 */
	private static<T> void deleteSingle(Context context, T entity, String searchKey, Uri uri, final QuerySingleCallback callback){
		ContentResolver resolver= context.getContentResolver();
		ContentValues values = getContentValues(entity, true);
		String where = searchKey+"= ?";
		String[] whereArgs = new String[]{"" + values.get(searchKey)};
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onDeleteComplete(int token, Object cookie, int result) {
				super.onDeleteComplete(token, cookie, result);
				callback.dealWithList(cookie);
			}
		};
		queryHandler.startDelete(3, entity, uri, where, whereArgs);
	}
	
	/**
	 * Synchronous delete with no selection args, so mWhere must hold its values directly.
	 */
	public static<T> void deleteData(final Context mContext, final Uri mUri,String mWhere) {
		ContentResolver resolver= mContext.getContentResolver();
		resolver.delete(mUri,mWhere,null);
	}
	
	/**
	 * Converts the entity and hands it to the synchronous ContentValues upsert by one key.
	 */
	public static<T> void insertOrUpdateSingle(final Context mContext,final T mEntity,final String mSearchKey, final Uri mUri){
		ContentResolver resolver= mContext.getContentResolver();
		final ContentValues values = getContentValues(mEntity, true);
		insertOrUpdateSingle(mContext, values, mSearchKey, mUri);
	}
	
	/**
	 * Placing uri before the keys separates this synchronous form from the asynchronous array
	 * overload below.
	 */
	public static<T> void insertOrUpdateSingle(final Context mContext,final T mEntity,final Uri mUri, final String[] mSearchKeys) {
		ContentResolver resolver= mContext.getContentResolver();
		final ContentValues values = getContentValues(mEntity, true);
		insertOrUpdateSingle(mContext, values, mSearchKeys, mUri);
	}
	
	/**
	 * Synchronous upsert: update first, insert only when nothing changed. _id stays in the values
	 * for the update only when it is the search key, so matched rows keep their ids.
	 */
	public static<T> void insertOrUpdateSingle(final Context mContext,final ContentValues values,final String mSearchKey, final Uri mUri){
		ContentResolver resolver= mContext.getContentResolver();
		final String where = mSearchKey + "= ?";
		final String[] whereArgs = new String[]{"" + values.get(mSearchKey)};
		if(!Tools.isEmpty(mSearchKey)&&!mSearchKey.equalsIgnoreCase("_id"))
			values.remove("_id");
		int temp = resolver.update(mUri, values, where, whereArgs);
		// A zero count is taken to mean no row matched; _id is then set to null for the insert.
		if (temp == 0) {
			values.putNull("_id");
			resolver.insert(mUri, values);
		}
	}
	
	/**
	 * Synchronous update by one key with _id removed unless it is the key; the logged count is
	 * zero when no row matched.
	 */
	public static<T> void updateData(final Context mContext,final T mEntity,final String mSearchKey, final Uri mUri,String[] mPara) {
		ContentValues values = getContentValues(mEntity, true);
		ContentResolver resolver= mContext.getContentResolver();
		final String where = mSearchKey + "= ?";
		final String[] whereArgs = new String[]{"" + values.get(mSearchKey)};
		if(!Tools.isEmpty(mSearchKey)&&!mSearchKey.equalsIgnoreCase("_id")) {
			values.remove("_id");
		}
		int count = resolver.update(mUri, values, where, whereArgs);
		LogUtils.getInstance().logI("DbProviderManager", "count number is:"+count);
	}
	
	/**
	 * Plain synchronous insert with _id set to null and no existence check, so repeated calls add
	 * further rows.
	 */
	public static<T> void insertSingleData(final Context mContext,final T mEntity,final String mSearchKey, final Uri mUri) {
		ContentResolver resolver= mContext.getContentResolver();
		final ContentValues values = getContentValues(mEntity, true);
		if(!Tools.isEmpty(mSearchKey)&&!mSearchKey.equalsIgnoreCase("_id"))
			values.remove("_id");
		values.putNull("_id");
		resolver.insert(mUri, values);
	}
	
	/**
	 * Multi-key synchronous upsert: builds the and-joined where, updates, and inserts with a null
	 * _id if the update changed nothing.
	 */
	public static<T> void insertOrUpdateSingle(final Context mContext, final ContentValues values, final String[] mSearchKeys,final Uri mUri){
		ContentResolver resolver= mContext.getContentResolver();
		String where = "";
		String[] whereArgs = new String[mSearchKeys.length];
		for(int i = 0;i < mSearchKeys.length;i++){
			String key = mSearchKeys[i];
			if(i > 0){
				where += " and ";
			}	
			where += key+"= ?";
			whereArgs[i] = "" + values.get(key);
		}
		// Reads the first two keys, so mSearchKeys needs at least two entries; _id is kept when
		// either of them is _id.
		if (!Tools.isEmpty(mSearchKeys[0]) && !Tools.isEmpty(mSearchKeys[1])&&
				!mSearchKeys[0].equalsIgnoreCase("_id") && !mSearchKeys[1].equalsIgnoreCase("_id")) {
			values.remove("_id");
		}
		int temp = resolver.update(mUri, values, where, whereArgs);
		if (temp == 0) {
			values.putNull("_id");
			resolver.insert(mUri, values);
		}
	}
	
	/**
	 * Without a callback, this variant queries and, only when a row matches, runs the synchronous
	 * multi-key update from onQueryComplete; when nothing matches, no row is written.
	 */
	public static<T> void insertOrUpdateSingle(final Context context,final T entity,final String[] searchKeys, final Uri uri){
		ContentResolver resolver= context.getContentResolver();
		final ContentValues values = getContentValues(entity, true);
		
		String where = "";
		String[] whereArgs = new String[searchKeys.length];
		for(int i = 0;i < searchKeys.length;i++){
			String key = searchKeys[i];
			if(i > 0){
				where += " and ";
			}	
			where += key+"= ?";
			whereArgs[i] = "" + values.get(key);
		}
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor vCursor){
				ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
				if(CommonHelper.isNotEmpty(lists)){
					updateSingle(context, entity, searchKeys, uri);
				}
			}
		};
		queryHandler.startQuery(0, null, uri, null, where, whereArgs, null);
	}
	
	/**
	 * Queries as above, then runs the async multi-key update or insertSingle, and each of them
	 * calls back with the entity.
	 */
	public static<T> void insertOrUpdateSingle(final Context context,final T entity,final String[] searchKeys, final Uri uri, final QuerySingleCallback callback){
		ContentResolver resolver= context.getContentResolver();
		final ContentValues values = getContentValues(entity, true);
		
		String where = "";
		String[] whereArgs = new String[searchKeys.length];
		for(int i = 0;i < searchKeys.length;i++){
			String key = searchKeys[i];
			if(i > 0){
				where += " and ";
			}	
			where += key+"= ?";
			whereArgs[i] = "" + values.get(key);
		}
		
		AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor vCursor){
				ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
				if(CommonHelper.isNotEmpty(lists)){
					updateSingle(context, entity, searchKeys, uri, callback);
				}else{
					insertSingle(context, entity, uri, callback);
				}
			}
		};
		queryHandler.startQuery(0, null, uri, null, where, whereArgs, null);
	}
	
	/**
	 * Synchronous upsert by one key for each element in turn; nothing happens when isNotEmpty
	 * rejects the list.
	 */
	public static<T> void insertOrUpdateLists(final Context context,final ArrayList<T> lists,final String searchKey, final Uri uri){
		if(CommonHelper.isNotEmpty(lists)){
			for(int i = 0; i < lists.size(); i++){
				T entity = lists.get(i);
				insertOrUpdateSingle(context, entity, searchKey, uri);
			}
		}
	}
	
	/**
	 * Per-element synchronous multi-key upsert, so every call needs at least two keys.
	 */
	public static<T> void insertOrUpdateLists(final Context context,final ArrayList<T> lists,final String[] searchKeys, final Uri uri){
		if(CommonHelper.isNotEmpty(lists)){
			for(int i = 0; i < lists.size(); i++){
				T entity = lists.get(i);
				insertOrUpdateSingle(context, entity,uri, searchKeys);
			}
		}
	}
	
	/**
	 * The callback receives the input list itself, even when nothing was written; stored rows are
	 * not read back.
	 */
	public static<T> void insertOrUpdateLists(final Context context,final ArrayList<T> lists,final String searchKey, final Uri uri, final QueryArrayListCallback callback){
		if(CommonHelper.isNotEmpty(lists)){
			for(int i = 0; i < lists.size(); i++){
				T entity = lists.get(i);
				insertOrUpdateSingle(context, entity, searchKey, uri);
			}
		}
		callback.dealWithList(lists);
	}
	
	/**
	 * Inserts each entity synchronously with a null _id and no existence check, then reads the
	 * whole URI back asynchronously and calls back only if that read returns rows.
	 */
	public static<T> void insertOrUpdateLists(final Context context,ArrayList<T> lists,
			final Uri uri, final QueryArrayListCallback callback) 
	{
		ContentResolver resolver= context.getContentResolver();
		if(CommonHelper.isNotEmpty(lists)){
			for(int i = 0; i < lists.size(); i++){
				T entity = lists.get(i);
				ContentValues values = getContentValues(entity, true);
				values.putNull("_id"); 
				resolver.insert(uri, values);
			}
			
			// The first element only supplies the class used to map the re-read rows.
			final T entity = lists.get(0);
			AsyncQueryHandler queryHandler = new AsyncQueryHandler(context.getContentResolver()){
				@Override
				protected void onQueryComplete(int token, Object cookie, Cursor vCursor){
					ArrayList<T> lists = (ArrayList<T>) getEntityListByCursor(entity, vCursor);
					if(CommonHelper.isNotEmpty(lists)){
						callback.dealWithList(lists);
					}
				}
			};
			queryHandler.startQuery(0, null, uri, null, null, null, null);
		}
	}
	
	/**
	 * entity only supplies the class, which needs a public no-argument constructor. A null cursor
	 * gives an empty list. The cursor is always closed, and a mapping failure is thrown as a
	 * RuntimeException.
	 */
	public static <T> List<T> getEntityListByCursor(T entity,Cursor vCursor){
		List<T> entities = new ArrayList<T>();
		try {				
		    // moveToFirst returns false on an empty cursor, so the loop is skipped and the list
		    // stays empty.
		    if(vCursor!=null&&vCursor.moveToFirst()){	
		    	do{
		    		@SuppressWarnings("unchecked")
					T object = (T) entity.getClass().newInstance();
			    	getEntity(vCursor,object);
			    	entities.add(object);
		    	}while(vCursor.moveToNext());
	    	}
		}catch (Exception e) {
			// Reflection and parse errors leave as unchecked exceptions, and the finally block
			// still closes the cursor.
			throw new RuntimeException(e.getMessage(), e);
		}finally{
			if(vCursor!=null){
				vCursor.close();
			}
		}
		return entities;
	}
	
	/**
	 * Fills the entity from the cursor's current row: for each field declared on the class itself
	 * (not on superclasses) that has a same-named column and a set method, it reads the column as
	 * text and converts it by field type.
	 */
	private static <T> T getEntity(Cursor cursor, T entity){
		try{
			Class<?> entity_class = entity.getClass();
			Field[] fs = entity_class.getDeclaredFields();

			for(Field f : fs){
				int column_count = cursor.getColumnCount();
				int index = cursor.getColumnIndex(f.getName());

				// No column of this name, e.g. one left out by a projection: the field keeps its
				// current value.
				if(index < 0){
					continue;
				}

				Method method_set = getSetMethod(entity_class, f);
				if(method_set != null)
				{
					String value = cursor.getString(index);
					// SQL NULL is turned into a null string so that the conversions below treat it
					// like missing text.
					if (cursor.isNull(index)) {
						value = null;
					}

					Class<?> pt = f.getType();

					if(pt == String.class){
						method_set.invoke(entity, value);
					}else if((pt == int.class) || (pt == Integer.class)){			
						// Null, empty or "null" text becomes 0; "42" sets 42, while text such as
						// "4x" throws and fails the whole mapping as a RuntimeException.
						method_set.invoke(entity, isNum(value) ? Integer.parseInt(value) : new Integer(0));
					}else if((pt == float.class) || (pt == Float.class)){
						method_set.invoke(entity, isNum(value) ? Float.parseFloat(value) : new Float(0));
					}else if((pt == long.class) || (pt == Long.class)){
						method_set.invoke(entity, isNum(value) ? Long.parseLong(value) : new Long(0));
					}else if(pt == Date.class){
						// Text that does not fit yyyy-MM-dd HH:mm:ss gives a null date rather than
						// an error.
						method_set.invoke(entity, value == null ? null : stringToDateTime(value));
					}else{
						// Other field types get the raw string, which invoke accepts only if the
						// parameter type can hold a String or the value is null.
						method_set.invoke(entity, value);
					}
				}
			}
			
		}catch(Exception e){
			throw new RuntimeException(e.getMessage(), e);
		}
		
		return entity;
	}
	
	/**
	 * Checks only that text is present (not null, not empty, not the word "null"); it does not
	 * check for digits.
	 */
	private static boolean isNum(String value) {
		return value != null && !value.equalsIgnoreCase("null") && value.length() != 0;
	}


	/**
	 * Keys each entry by field name. With selective true, fields whose getter returns null are
	 * left out, so partial entities write only the columns they set; primitive fields box to
	 * non-null and are written every time.
	 */
	private static ContentValues getContentValues(Object entity, boolean selective){
		ContentValues values = new ContentValues();
		try{
			Class<?> entity_class = entity.getClass();
			Field[] fs = entity_class.getDeclaredFields();
			
			for(Field f : fs){
				if(isTransient(f)){
					continue;
				}
				
				Method method_get = getGetMethod(entity_class, f);
				
				if(method_get != null)
			    {
					Object obj = method_get.invoke(entity);
				    if(!selective || (selective && obj != null))
				    {
				    	String name = f.getName();
				    	Class<?> pt = f.getType();
				    	if(pt == String.class){
						    values.put(name, (String)obj);
						}else if((pt == int.class) || (pt == Integer.class)){
							// An @Id int equal to 0 is written as the text "NULL"; e.g. id 0 gives
							// "NULL", while id 7 gives 7.
							if(((Integer)obj).intValue() == 0&&isPrimaryKey(f)){
								values.put(name, "NULL");
							}else{
								values.put(name, (Integer)obj);
							}
						}else if((pt == float.class) || (pt == Float.class)){
							values.put(name, (Float)obj);
						}else if((pt == long.class) || (pt == Long.class)){
							values.put(name, (Long)obj);
						}else if(pt == Date.class){
							// Dates go out as yyyy-MM-dd HH:mm:ss text, the pattern
							// stringToDateTime reads back.
							values.put(name, datetimeToString((Date)obj));
						}else{
							// Any other type is stored as its toString() text.
							values.put(name, obj.toString());
						}
				    }
			    }	
			}
		}catch(Exception e){
			throw new RuntimeException(e.getMessage(), e);
		}
		return values;
	}
	
	private static boolean isPrimaryKey(Field f){
		Annotation an = f.getAnnotation(Id.class);
		return an != null;
	}
	
	private static boolean isTransient(Field f){
		Annotation an = f.getAnnotation(Transient.class);
		return an != null;
	}
	
	@SuppressWarnings("rawtypes")
	private String getTableName(Object entity)
	{
		Class c = entity.getClass();
        Table table = (Table)c.getAnnotation(Table.class);
        String name = table.name();
        return name;
	}
	
	/**
	 * Upper-cases the first letter with Locale.US so the device locale cannot change it; e.g.
	 * chatUserId gives getChatUserId and _id gives get_id. Only the class's own methods are
	 * searched, and null makes getContentValues skip the field.
	 */
	private static Method getGetMethod(Class<?> entity_class, Field f){
		String fn = f.getName();
		String mn = 	"get" + fn.substring(0, 1).toUpperCase(Locale.US) + fn.substring(1);
		Method method = null;
		
		try {
		    method = entity_class.getDeclaredMethod(mn);
		} catch (NoSuchMethodException e) {
			
		}
		
		return method;
	}
	
	/**
	 * Same naming for setters, with a parameter type equal to the field type; e.g. isReaded gives
	 * setIsReaded. Null makes getEntity skip the field.
	 */
	private static Method getSetMethod(Class<?> entity_class, Field f){
		String fn = f.getName();
		String mn = "set" + fn.substring(0, 1).toUpperCase(Locale.US) + fn.substring(1);
		
		Method method = null;
		try {
			method = entity_class.getDeclaredMethod(mn, f.getType());
		} catch (NoSuchMethodException e) {
			
		}
		return method;
	}
	
	/**
	 * A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
	 */
	private static String datetimeToString(Date d){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return d != null ? sdf.format(d) : null;
	}

	/**
	 * Text that does not parse returns null instead of throwing.
	 */
	private static Date stringToDateTime(String s){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return s != null ? sdf.parse(s) : null;
		} catch (ParseException e) {
			return null;
		}
	}

}
