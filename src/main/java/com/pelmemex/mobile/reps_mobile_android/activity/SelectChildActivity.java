/*
 * Shows the child-selection layout. On back, it hands result code 113 with an empty intent to the
 * calling activity and finishes.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;

/**
 * 选择儿童
 * 
 */
public class SelectChildActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_child);
	}

	@Override
	public void goBack() {
		Intent mIntent = new Intent();
		// The caller tells this return apart by code 113.
		setResult(113, mIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the base teardown, the activity is also passed to AppManager.finishActivity.
		AppManager.finishActivity(this);
	}

}
