/*
 * Converts dp to pixels using the display metrics; the int cast drops any fraction.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.way;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

	public static int dpToPx(Resources res,int dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
