/*
 * Receives one mapped or written entity after an asynchronous operation.
 */
package com.pelmemex.mobile.reps_mobile_android.common.db.tools;

public interface QuerySingleCallback {
	public<T> void dealWithList(T entity);
}
