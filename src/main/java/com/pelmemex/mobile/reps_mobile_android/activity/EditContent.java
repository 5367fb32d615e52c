/*
 * Shows the edit_content layout; on back, it returns result code 105 with an empty Intent and then
 * finishes.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.pelmemex.mobile.reps_mobile_android.R;

public class EditContent extends BaseActivity{
	private Button leftBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_content);
	}
	
	@Override
	public void goBack() {
		Intent mIntent = new Intent();
		setResult(105, mIntent);
	    finish();
	}

}
