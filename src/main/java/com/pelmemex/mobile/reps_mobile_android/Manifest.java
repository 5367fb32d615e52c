/*
 * Declares two Android permission name strings, grouped under a nested permission class.
 */
package com.pelmemex.mobile.reps_mobile_android;

public final class Manifest {
	public static final class permission {
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
		public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
	}
}
