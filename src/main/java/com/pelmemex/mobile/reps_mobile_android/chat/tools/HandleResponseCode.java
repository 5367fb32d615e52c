/*
 * Declares an empty class with no fields or methods.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

public class HandleResponseCode {
}
