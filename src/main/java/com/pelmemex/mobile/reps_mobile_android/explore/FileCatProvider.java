/*
 * Declares a source that hands back an untyped list of items.
 */
package com.pelmemex.mobile.reps_mobile_android.explore;

import java.util.List;

public interface FileCatProvider {
	
	public List<?> getList();

}
