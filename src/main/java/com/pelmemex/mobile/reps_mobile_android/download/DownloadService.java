/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.pelmemex.mobile.reps_mobile_android.download;

public class DownloadService {
}
