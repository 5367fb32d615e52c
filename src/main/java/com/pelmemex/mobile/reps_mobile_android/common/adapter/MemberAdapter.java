/*
 * An empty adapter class with no members or behavior.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

public class MemberAdapter {
}
