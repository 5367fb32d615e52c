package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.util.Log;

/**
 * 输出控制,打开系统Log
 */
public final class LogUtils {
	private static LogUtils instance;
	private boolean isShow;
	private LogUtils(){
		// Logging is off until setIsShow(true) is called.
		isShow = false;
	}
	
	/**
	 * 获取单例
	 * @return LogUtils
	 */
	public static LogUtils getInstance(){
		if(instance == null){
			instance = new LogUtils();
		}
		
		return instance;
	}
	
	
	/**
	 * 是否输出log
	 * @return boolean
	 */
	public boolean isShow(){
		return this.isShow;
	}
	/**
	 * 是否输出Log信息
	 * 调用此函数前，请先了解打开输出Log对于输出的影响
	 * @param isShow
	 */
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	
	/**
	 * 打印log
	 * @param key
	 * @param content
	 */
	public void logI(String key, String content){
		// Nothing is logged when the key or the content is empty.
		if(isShow && Tools.isNotEmpty(key) && Tools.isNotEmpty(content)){
			Log.i(key, content);	
		}
	}
	/**
	 * 打印json format log
	 * @param tag 调用类名
	 * @param message response
	 * @param url 请求url
	 * @param isOutputOriginalContent 是否直接输出未format的原始字符串
	 */
	public void iJsonFormat(String tag, String message, String url, boolean isOutputOriginalContent){
		if(isShow && Tools.isNotEmpty(message)){
			// With this flag set, the message is logged twice: once raw and once formatted.
			if(isOutputOriginalContent) {
				Log.i(tag, message);
			}
			// 将unicode字符串转化为中文
			Log.i(tag, "result-->  " + url +"\n" + GsonHelper.format(TextHelper.convertUnicode(message)));
		}
	}
	
	public void logE(String key, String content){
		if(Tools.isNotEmpty(content) && isShow && Tools.isNotEmpty(key)){
			Log.e(key, content);
		}
	}
}
