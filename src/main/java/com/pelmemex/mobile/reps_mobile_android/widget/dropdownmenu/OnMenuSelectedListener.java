/*
 * Callback reporting a chosen menu view, its position and an id.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu;

import android.view.View;

public interface OnMenuSelectedListener {

    void onSelected(View view,int pos,int Id );

}
