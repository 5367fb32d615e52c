/*
 * Declares an empty class with no fields or methods.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

public class NetWorkUtils {
}
