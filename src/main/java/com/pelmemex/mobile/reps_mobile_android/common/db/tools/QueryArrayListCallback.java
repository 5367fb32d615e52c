package com.pelmemex.mobile.reps_mobile_android.common.db.tools;

import java.util.ArrayList;

/**
 * Receives the mapped row list after an asynchronous DbProviderManager operation.
 */
public interface QueryArrayListCallback {
	public<T> void dealWithList(ArrayList<T> lists);
}
