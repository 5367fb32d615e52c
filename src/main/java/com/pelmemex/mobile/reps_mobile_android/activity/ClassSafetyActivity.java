/*
 * Shows the class safety screen and sets its title. initview first picks the stored class name, or
 * the default string resource if none is stored. intentdata then overrides it with a non-empty
 * "SchoolName" extra. goBack finishes the activity with a closing animation.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

public class ClassSafetyActivity extends BaseActivity {
    /**
     * Holds this activity for the closing animation call in goBack.
     */
    private ClassSafetyActivity instance;
    private TitleBar titleBar;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.class_safety);
        // initview must run first because intentdata writes to the title bar it finds; the extra
        // wins because it is applied last.
        initview();
        intentdata();
    }

    private void intentdata() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            name = bundle.getString("SchoolName");
            if (!Tools.isEmpty(name)) {
                titleBar.setTitleText(name);
            }
        }
    }


    private void initview() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        String className = ConfigUtils.getString(getApplicationContext(), "school_class_name");
        if (!Tools.isEmpty(className)) {
            titleBar.setTitleText(className);
        } else {
            titleBar.setTitleText(getResources().getString(R.string.myresource_safetyschool));
        }
    }

    @Override
    public void goBack() {
        super.goBack();
        // Finishing before starting the close animation lets the transition replace the default
        // one.
        this.finish();
        ActivityHelper.setActivityAnimClose(instance);
    }
}
