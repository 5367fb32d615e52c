/*
 * One album folder: its name, its image items and a count.
 */
package com.pelmemex.mobile.reps_mobile_android.album;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
