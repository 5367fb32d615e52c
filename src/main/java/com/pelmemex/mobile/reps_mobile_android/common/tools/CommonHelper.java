package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.os.Environment;

import com.pelmemex.mobile.reps_mobile_android.common.handler.LocalLoopHandler;

import java.util.ArrayList;

/**
 * 
 * 一般公共函数操作
 */
public class CommonHelper
{
	/**
	 * 判断是否有内存卡
	 * 
	 * @return
	 */
	public static boolean hasSdcard()
	{
		// This is true only for MEDIA_MOUNTED. A read-only mount reports a different state and so
		// counts as no card.
		boolean hasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return hasSdcard;
	}

	/**
	 * 判断集合不为空
	 * @param list
	 * @param <T>
	 * @return
	 */
	public static <T> boolean isNotEmpty(ArrayList<T> list)
	{
		return list != null && list.size() > 0;
	}
	
	/**
	 * 判断集合不为空
	 * @param list
	 * @param <T>
	 * @return
	 */
	public static <T> boolean isNotEmpty(T[] list)
	{
		return list != null && list.length > 0;
	}
	
	/**
	 * 判断byte[]不能为空
	 * @param content
	 * @return
	 */
	public static boolean isNotEmpty(byte[] content)
	{
		return content != null && content.length > 0;
	}



	/**
	 * 转化为long类型值
	 * @param strValue 出入的string类型
	 * @param defaultValue 为空或为"null"时的默认值
	 * @return
	 */
	public static long getLongValue(String strValue, long defaultValue)
	{
		// "null" in any letter case, an empty string, or null gives the default. For example,
		// ("NULL", 7) gives 7 and ("42", 7) gives 42. Any other non-numeric text, including " 5",
		// makes Long.parseLong throw NumberFormatException.
		return (isEmpty(strValue) || strValue.equalsIgnoreCase("null")) ? defaultValue : Long.parseLong(strValue);
	}
	

	/**
	 * String 类型为空或者未定义等
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str)
	{
		// Only null and "" are empty here. A whitespace-only string such as " " is not.
		return str == null || str.equals("");
	}

	/**
	 * Object类型为空
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isEmpty(Object obj)
	{
		if (obj == null)
		{
			return true;
		}
		// The object's string form is trimmed, so a whitespace-only value counts as empty, unlike
		// the String overload.
		return ("" + obj).trim().equals("");
	}

	/**
	 * 获取值得字符串表现形式
	 * 
	 * @param obj
	 * @return
	 */
	public static String getValueString(Object obj)
	{
		return isEmpty(obj) ? "" : obj.toString();
	}

	/**
	 * 字节数组返回String字段，如果是空则返回空字符串，不报错
	 * 
	 * @param content
	 * @return
	 */
	public static String getStringValue(byte[] content)
	{
		// The bytes are decoded with the platform default charset. Null or zero-length input gives
		// "".
		return (Tools.isNotEmpty(content) ? new String(content) : "");
	}

	/**
	 * 循环操作
	 * @param subjects
	 * @param dh
	 */
	public static <T> void loopDealWith(ArrayList<T> subjects, LocalLoopHandler dh)
	{
		// A null or empty list does nothing. Otherwise dh must be non-null, and it is called once
		// per element in list order.
		if (isNotEmpty(subjects))
		{
			int size = subjects.size();

			for (int i = 0; i < size; i++)
			{
				T t = subjects.get(i);
				dh.dealwithObj(t);
			}
		}
	}
	/**
	 * ** 对指定长度的String类型的长度进行截取，如果超过则在末尾显示...否则显示实长
	 *
	 * @param value
	 * @param num
	 * @return 指定长度的String内容，超过长度末尾添加...
	 */
	public static String cutString(String value, int num)
	{
		// value must be non-null. Code points 1 to 254 count 1 and all others count 2; copying
		// stops before the character that would push the count past num. For example, with num = 5
		// and "abc中文", a, b, c and 中 reach 5 and 文 would reach 7, so the result is "abc中...".
		StringBuffer sb = new StringBuffer();
		// 单字节字符计1，其余字符计2
		int charLen = 0;
		int strLength = value.length();
		for (int i = 0; i < strLength; i++)
		{
			int codePoint = value.codePointAt(i);
			if (codePoint > 0 && codePoint < 255)
			{
				charLen++;
			}
			else
			{
				charLen += 2;
			}
			if (charLen > num)
			{
				break;
			}
			sb.appendCodePoint(codePoint);
			i += Character.charCount(codePoint) - 1;
		}
		// "..." is appended only when something was cut. It is not counted toward num, so the
		// result can run 3 characters over the limit.
		return sb.toString().length() < strLength ? sb.toString() + "..." : sb.toString();
	}

}
