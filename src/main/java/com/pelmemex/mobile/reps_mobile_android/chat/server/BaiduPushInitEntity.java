/*
 * Plain mutable holder for four push-setup strings: a class name, an HTTP method (field
 * http_mehtod), a secret key and an API key. It does no checks or conversions, so each getter
 * returns exactly what the constructor or matching setter last stored, null included.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.server;

public class BaiduPushInitEntity {
	
	private String className;
	
	private String http_mehtod;
	
	private String secret_key;
	
	private String api_key;

	public BaiduPushInitEntity() {
		super();
	}

	/**
	 * Fills all four fields at once; the no-argument constructor leaves them null until the
	 * setters run.
	 */
	public BaiduPushInitEntity(String className, String http_mehtod,
							   String secret_key, String api_key) {
		super();
		this.className = className;
		this.http_mehtod = http_mehtod;
		this.secret_key = secret_key;
		this.api_key = api_key;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getHttp_mehtod() {
		return http_mehtod;
	}

	public void setHttp_mehtod(String http_mehtod) {
		this.http_mehtod = http_mehtod;
	}

	public String getSecret_key() {
		return secret_key;
	}

	public void setSecret_key(String secret_key) {
		this.secret_key = secret_key;
	}

	public String getApi_key() {
		return api_key;
	}

	public void setApi_key(String api_key) {
		this.api_key = api_key;
	}

}
