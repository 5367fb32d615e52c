/*
 * Declares an empty public class that has no fields and no methods.
 */
package com.pelmemex.mobile.reps_mobile_android.chat;

public class Test {
}
