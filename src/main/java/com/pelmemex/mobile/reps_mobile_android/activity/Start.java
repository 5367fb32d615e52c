/*
 * Launch screen that shows the start layout and then sends the user onward based on the saved
 * "is_login" flag: to AlreadyLoginActivity when it is set, otherwise to Welcome.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;

public class Start extends BaseActivity {
    private Start instance=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start);
        instance=this;

        // ConfigUtils.getBoolean reads the "is_login" flag from stored configuration, and the same
        // value 2 is passed to ActivityHelper.jump in both branches.
        if(ConfigUtils.getBoolean(instance,"is_login")){
            ActivityHelper.jump(instance, AlreadyLoginActivity.class, 2);
        }else{
            ActivityHelper.jump(instance, Welcome.class,2);
        }
    }
}
