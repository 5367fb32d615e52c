/*
 * Shows a result screen after a phone number has been bound or unbound. The "tag" extra from the
 * launching intent picks the title and the two texts: 1 selects the bind-success texts and 2 the
 * unbind-success texts. Any other value leaves the layout's own texts. The button and goBack both
 * simply close the screen.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

public class BindPhoneNoteActivity extends BaseActivity implements View.OnClickListener  {
	
	private BindPhoneNoteActivity instance;
	
	private TextView bindSuccess , bindNote;
	private TitleBar titleBar;
	
	private Button btnOk;
	
	/**
	 * Stays 0 when the intent has no extras; Bundle.getInt also returns 0 for a missing key, and 0
	 * matches neither case.
	 */
	private int tag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_note);
		instance = this;
		intentData();
		initview();
		// The tag must be read and the views found before initData uses them, hence this call
		// order.
		initData();
	}
	
	private void intentData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			tag = bundle.getInt("tag");
		}
	}
	
	private void initview() {
		titleBar =(TitleBar) findViewById(R.id.titlebar);
		bindSuccess = (TextView) findViewById(R.id.bind_success);
		bindNote = (TextView) findViewById(R.id.bind_success_note);
		btnOk= (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(instance);
	}
	private void initData(){
		switch (tag) {
		case 1:
			bindSuccess();
			break;
		case 2:
			unbindSuccess();
			break;
		}
	}


	private void bindSuccess(){
		titleBar.setTitleText(getResources().getString(R.string.setting_bind_phone_note));
		bindSuccess.setText(R.string.bind_success);
		bindNote.setText(R.string.bind_phone_success_hint);
	}
	
	private void unbindSuccess(){
		titleBar.setTitleText(getResources().getString(R.string.unbind_phone));
		bindSuccess.setText(R.string.unbind_success);
		bindNote.setText(R.string.unbind_phone_success_hint);
	}
	
	
	
	@Override
	public void onClick(View v) {
		goBack();
	}


	@Override
	public void goBack() {
		finish();
	}


}
