/*
 * Abstract list entry that supplies a header string and a pinyin string, ordered by its
 * subclasses' compareTo.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

public abstract class PinnedItemContent implements Comparable<PinnedItemContent>
{
	public abstract String getHeader();

	public abstract String getPinyin();



}
