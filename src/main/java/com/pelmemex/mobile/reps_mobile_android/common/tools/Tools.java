/*
 * Static helpers for storage state, null-safe emptiness checks, numeric parsing with defaults,
 * string trimming and URL coding, plus a reflective lookup of the foreground Activity. Every
 * String emptiness check treats null, blank text and the literal "null" (any case) as empty, and
 * the parsing helpers rely on that check before parsing.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tools {
    /**
     * True only when external storage is mounted.
     */
    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    public static <T> boolean isNotEmpty(List<T> list) {
        return list != null && list.size() > 0;
    }
    public static <T> boolean isNotEmpty(T[] array) {
        return array != null && array.length > 0;
    }
    public static boolean isNotEmpty(byte[] content) {
        return content != null && content.length > 0;
    }

    /**
     * Joins with commas and no spaces, e.g. ["a","b","c"] gives "a,b,c"; null or empty gives "".
     */
    public static String joinList(ArrayList<String> idsList) {
        String ids = "";
        if (isNotEmpty(idsList)) {
            int len = idsList.size();
            ids = idsList.get(0);
            for (int i = 1; i < len; i++) {
                ids += "," + idsList.get(i);
            }
        }
        return ids;
    }
	
	public static ArrayList<String> ArrayToArrayList(String[] data) {
		ArrayList<String> arrayList = new ArrayList<String>();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				arrayList.add(data[i]);
			}
		}

		return arrayList;
	}

	/**
	 * Empty or "null" gives defaultValue; other non-numeric text makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public static long  getLongValue(String strValue,long defaultValue){
		return isEmpty(strValue)  || strValue.equalsIgnoreCase("null") ? defaultValue : Long.parseLong(strValue);
	}

	
	/**
	 * Increments a stored count: "5" gives 6, and empty gives 1.
	 */
	public static int  getValuePlus(String strValue){
		return isEmpty(strValue)  || strValue.equalsIgnoreCase("null") ? 1 : Integer.parseInt(strValue) + 1;
	}
	
	/**
	 * Decrements but never goes below zero: "3" gives 2, "0" or "-2" gives 0, and empty gives 0.
	 */
	public static int  getDeletePlus(String strValue){
		return isEmpty(strValue)  || strValue.equalsIgnoreCase("null") ? 0 :
			(Integer.parseInt(strValue) > 0 ? Integer.parseInt(strValue) - 1 : 0);
	}
	
	/**
	 * Returns everything from the last dot, e.g. "a/b.txt" gives ".txt"; no dot gives "".
	 */
	public static String getFileDesStr(String filePath){
		String des = "";
		if( ! isEmpty(filePath) && filePath.contains(".")){
			int in = filePath.lastIndexOf(".") ;
			des  = filePath.substring(in);
		}
		
		return des ;
	}

	public static String getSmallImageUrl(String url){
		String smallUrl = "";
		if( ! Tools.isEmpty(url) && url.contains(".") &&  url.contains("http")){
			int in = url.lastIndexOf(".") ;
			smallUrl  = url.substring(0,in)+ "_s" + url.substring(in);
		}

		return smallUrl ;
	}

	public static boolean isEmpty(String str) {
		if (str == null || str.trim().equals("") || str.equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isNotEmpty(String str) {
		if (str == null || str.trim().equals("") || str.equalsIgnoreCase("null")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks the string form, so an object whose toString is blank counts as empty.
	 */
	public static boolean isEmpty(Object o) {
		if (o == null || (o + "").trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getValueString(Object o){
		return isEmpty(o)? "":o.toString();
	}
	
	public static String getStringValue(byte[] content){
		String value = "";
		if(isNotEmpty(content))
		{
			value = new String(content);
		}
		return value;
	}


	/**
	 * Code points 1 to 254 count as width 1 and all others as width 2, and "..." is appended when
	 * text was cut; "ab中文" with num 4 reaches width 6 at 文, so it returns "ab中...".
	 */
	public static String cutString(String value, int num) {
		StringBuffer sb = new StringBuffer();
		int ic = 0;
		int strLength = value.length();
		for (int i = 0; i < strLength; i++) {
			int ascillValue = value.codePointAt(i);
			if (ascillValue > 0 && ascillValue < 255) {
				ic++;
			}else{
				ic+=2;
			}
			if(ic  > num){
				break;
			}
				
			sb.appendCodePoint(ascillValue);
			// Skips the low surrogate of a supplementary character, which codePointAt has already
			// consumed.
			i += Character.charCount(ascillValue) - 1;
		}
		return sb.toString().length() < strLength ? sb.toString()+"..." :sb.toString();
	}
	
	/**
	 * Null or "" is logged and returns ""; the value is otherwise percent-encoded as UTF-8.
	 */
	public static String toURLEncoded(String value) { 
		if (value == null || value.equals("")) { 
			Log.e("Tools", "toURLEncoded error:"+value);
			return ""; 
		} 

		try{ 
			return URLEncoder.encode(value, "UTF-8"); 
		} catch (Exception e) { 
			Log.e("tools", "toURLEncoded error:"+value, e);
		} 

		return ""; 
	} 

	public static String toURLDecoded(String value) { 
		if (value == null || value.equals("")) { 
			Log.e("Tools", "toURLDecoded error:"+value);
			return ""; 
		} 

		// URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters; malformed
		// escapes land in the catch and return "".
		try{ 
			String str = new String(value.getBytes(), "UTF-8");
			str = URLDecoder.decode(str, "UTF-8"); 
			return str; 
		} catch (Exception e) { 
			Log.e("tools", "toURLDecoded error:"+value, e);
		} 

		return ""; 
	} 
	
	/**
	 * Reads ActivityThread's private activity records by reflection and returns null if no record
	 * is unpaused or any reflective step fails.
	 */
	public static Activity getCurrentActivity(){
		Class activityThreadClass;
		try {
			activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread")
			.invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map) activitiesField.get(activityThread);
			// the first record that is not paused holds the foreground activity
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity) activityField.get(activityRecord);
					return activity;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
