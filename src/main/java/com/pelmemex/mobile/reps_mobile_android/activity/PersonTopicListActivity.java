/*
 * Shows the topic_detail layout with no data of its own; going back finishes the activity, then
 * runs BaseActivity's goBack.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;

import com.pelmemex.mobile.reps_mobile_android.R;

public class PersonTopicListActivity extends BaseActivity {

	private PersonTopicListActivity instance;
    private String TAG="PersonTopicListActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.topic_detail);

	}

	@Override
	public void goBack() {
		finish();
		super.goBack();
	}
}
