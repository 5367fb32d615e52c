/*
 * Lets a signed-in user attach a phone number to their account. The screen loads an image captcha,
 * asks the server to text a code to the typed number, then sends the number, the texted code and
 * the captcha text together. Three text watchers each keep one flag, and changeCheck enables the
 * submit button only while all three fields are non-empty. After the server confirms it sent the
 * code, the runnable and handler run a once-a-second countdown that keeps the send button inert. A
 * successful bind saves the phone and opens BindPhoneNoteActivity with tag 1.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UpdatePass;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.MobileUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.ClearEditText;

import io.rong.imageloader.core.ImageLoader;

public class BindPhoneActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Self reference, used as the click listener, as the activity given to the response handlers
	 * and as the source of the screen jump.
	 */
	private BindPhoneActivity instance;
	private ClearEditText editPhone ,editVerificationCode ;
	private ClearEditText systemVerificationCode;
	private ImageView verificationCode;
	
	private TextView phonegetCode;
	private Button bindPhone;
	private TextView sendCodeHint;

	/**
	 * One flag per input, true while that field holds any text; changeCheck requires all three.
	 */
	private boolean isPhone, iseditCode ,issystemCode;


	private TextView refreshCode;

	private String token;
	private TextView bindPhoneType;

	/**
	 * Seconds left before the code can be sent again. It starts at 180 for the first wait, and the
	 * handler resets it to 30 after each countdown ends.
	 */
	private int number = 180;
	
	/**
	 * Becomes true only once the server's reply to the bind request matches the success message.
	 */
	private boolean issuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.bind_phone_view);
		initview();
	}

	private void initview() {

		editPhone = (ClearEditText) findViewById(R.id.edit_phone);
		phonegetCode = (TextView) findViewById(R.id.phone_verifition_code);
		refreshCode= (TextView) findViewById(R.id.refresh_code);
		bindPhoneType = (TextView) findViewById(R.id.bind_phone_type);
		editVerificationCode = (ClearEditText) findViewById(R.id.edit_phone_verification_code);
		systemVerificationCode = (ClearEditText) findViewById(R.id.edit_system_verification_code);
		verificationCode = (ImageView) findViewById(R.id.system_verifition_code);
		bindPhone = (Button) findViewById(R.id.bind_phone_start);
		sendCodeHint = (TextView) findViewById(R.id.send_code_hint);

		phonegetCode.setOnClickListener(instance);
		verificationCode.setOnClickListener(instance);
		bindPhone.setOnClickListener(instance);
		refreshCode.setOnClickListener(instance);
		// Only the RRT_SERVER_WXZS build hides the phone-type hint; other builds keep the layout's
		// visibility.
		switch (VersionConfig.rrTserverType) {
		case RRT_SERVER_WXZS://无锡版取消验证手机号是否为电信号。
			bindPhoneType.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Besides loading the first captcha, initData stores the access token that phoneGetCode
		// and bindPhone reuse.
		initData();
		textWatcher();

	}

	private void textWatcher() {

		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text sets the flag and deleting back to empty clears it; each edit
				// then re-evaluates the button. The two watchers below follow the same rule.
				if (s.toString().length() > 0) {
					isPhone = true;
				} else if (s.toString().length() == 0) {
					isPhone = false;
				}
				changeCheck();
			}
		});

		editVerificationCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					iseditCode = true;
				} else if (s.toString().length() == 0) {
					iseditCode = false;
				}
				changeCheck();
			}
		});
		
		systemVerificationCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					issystemCode = true;
				} else if (s.toString().length() == 0) {
					issystemCode = false;
				}
				changeCheck();
			}
		});

	}

	/**
	 * Enabling and restyling happen together, so the button's look always matches whether it
	 * accepts clicks.
	 */
	private void changeCheck() {
		if (isPhone && iseditCode && issystemCode) {
			bindPhone.setEnabled(true);
			bindPhone.setBackgroundResource(R.drawable.button_normal);
		} else {
			bindPhone.setEnabled(false);
			bindPhone.setBackgroundResource(R.drawable.button_uncheck);
		}
	}
	
	private void initData() {
		token = ConfigUtils.getString(getApplicationContext(),
				"access_token");
		// ImageLoader receives a bare URL rather than RequestParams, so the token has to travel in
		// the query string here.
		final String imageurl = NewNetConfig.NewApiUrl.CREATE_CODE + "?access_token="
				+ token ;
		String url = NewNetConfig.NewApiUrl.CREATE_CODE;

		RequestParams params = new RequestParams();
		params.add("access_token", token);
		AsyncClientHelper
				.getIntance(getApplication())
				.get(url,
						params,
						new AsyNewJsonResponseHandler(instance, url, params) {
							// On this callback the captcha image is hidden and the refresh text is
							// shown, giving the user something to tap that calls initData again.
							@Override
							public void onSuccessReturn(String responsString) {
								refreshCode.setVisibility(View.VISIBLE);
								verificationCode.setVisibility(View.GONE);
								
							}

							// On this callback the image view is shown and ImageLoader fetches
							// imageurl itself, which is a separate request carrying the same
							// token.
							@Override
							public void onImageSuccess() {
								verificationCode.setVisibility(View.VISIBLE);
								refreshCode.setVisibility(View.GONE);
								ImageLoader.getInstance().displayImage(imageurl,verificationCode);
							}
						});
	}

	@Override
	public void onClick(View v) {
		// Tapping either the captcha image or the refresh text reloads the captcha.
		switch (v.getId()) {
		case R.id.phone_verifition_code:
			phoneGetCode();
			break;
		case R.id.system_verifition_code:
			initData();
			break;
		case R.id.refresh_code:
			initData();
			break;
		case R.id.bind_phone_start:
			bindPhone();
			break;
		}
	}

	// 手机获取验证码和 发送校验码。
	private void phoneGetCode() {
		final String phone = editPhone.getText().toString();
		if (Tools.isEmpty(phone)) {
			showLog(R.string.phone_edit_phone_number);
		} else {
			// RRT_SERVER_WXZS accepts any 11-digit number that passes isMobileNO, while other
			// builds require isTelecomMobile. A failure shows a toast and returns before any
			// request is made; a 10-digit entry, for example, fails in both builds.
			switch (VersionConfig.rrTserverType) {
			case RRT_SERVER_WXZS:
				if(phone.length() == 11 && MobileUtils.isMobileNO(phone))
					break;
				else{
					showLog(R.string.toast_telecom_phone_all);
					return;
				}
			default:
				if(phone.length() == 11 && MobileUtils.isTelecomMobile(phone)){
					break;
				}else{
					showLog(R.string.toast_telecom_phone);
					return;
				}
			}
			String url = NewNetConfig.NewApiUrl.PHONE_VERIFICATION_CODE;
			RequestParams params = new RequestParams();
			params.add("access_token", token);
			params.add("phone", phone);

			AsyncClientHelper
					.getIntance(getApplication())
					.get(url,
							params,
							new AsyNewJsonResponseHandler(instance, true, url,
									params) {
								@Override
								public void onSuccessReturn(String responsString) {
									UpdatePass info = GsonHelper
											.getObjectFormStr(responsString,
													UpdatePass.class);
									// Only this exact message starts the countdown. Any other
									// message is shown, and the send button stays clickable.
									if (info.getMessage().equals("发送成功")) {
										showLog(info.getMessage());
										sendCodeAgain();
									} else {
										showLog(info.getMessage());
									}

								}
								@Override
								public void onFailure() {
									super.onFailure();
									// The base failure handling runs first; this toast is then
									// shown on top of it.
									showLog("验证码发送失败，请重新发送");
								}
							});

		}

	}

	/**
	 * 发送验证码后，开始重新发送的倒计时
	 * */

	private void sendCodeAgain() {
		String phone = editPhone.getText().toString();
		sendCodeHint.setText("已经将 短信验证码 发送至 " + phone + " 的手机");
		phonegetCode.setText(getResources().getString(
				R.string.phone_code_again)
				+ "(" + number + ")");

		phonegetCode.setBackgroundResource(R.drawable.bind_phone_send);
		// Dropping the listener blocks repeat requests during the countdown; the handler attaches
		// it again when the count runs out.
		phonegetCode.setOnClickListener(null);
		// Running the runnable directly performs the first tick at once. The button then shows 179
		// almost immediately after the 180 set above.
		runnable.run();// 计数器开始启动。
	}

	/**
	 * 绑定手机
	 * */
	private void bindPhone() {
		final String phone = editPhone.getText().toString();
		String code = editVerificationCode.getText().toString();
		String captext = systemVerificationCode.getText().toString();
		// The phone is checked before the two codes, so an empty phone field gets its own message
		// even when the codes are empty too.
		if (Tools.isEmpty(phone)) {
			showLog(R.string.phone_edit_phone_number);
		} else if (Tools.isEmpty(code) || Tools.isEmpty(captext)) {
			showLog(R.string.phone_input_verification_code);
		} else {
			String url = NewNetConfig.NewApiUrl.BIND_PHONE;
			RequestParams params = new RequestParams();
			params.add("access_token", token);
			params.add("phone", phone);
			params.add("code", code);
			params.add("capText", captext);

			AsyncClientHelper
					.getIntance(getApplication())
					.get(url,
							params,
							new AsyNewJsonResponseHandler(instance, true, url,
									params) {
								@Override
								public void onSuccessReturn(String responsString) {
									UpdatePass info = GsonHelper
											.getObjectFormStr(responsString,
													UpdatePass.class);
									// The bound number is stored under "phone" in ConfigUtils
									// before the note screen opens.
									if (info.getMessage().equals("绑定成功")) {
										issuccess = true;
										ConfigUtils.setString(
												getApplicationContext(),
												"phone",
												phone);
										showLog(info.getMessage());
										unbindview();
									} else {
										showLog(info.getMessage());
									}
								}

								@Override
								public void onFailure() {
									super.onFailure();
									showLog("绑定失败");
								}
							});
		}
	}

	/**
	 * 页面跳转
	 * */
	private void unbindview() {
		Bundle bundle = new Bundle();
		// Tag 1 makes BindPhoneNoteActivity show the bind-success texts.
		bundle.putInt("tag", 1);
		// 提示手机绑定成功
		ActivityHelper.jumpWithBundle(instance, BindPhoneNoteActivity.class,
				bundle, 1);
	}

	/**
	 * Runs on the main thread, so the view updates are allowed here. It repaints the count while
	 * it is 0 or more. When the count reaches -1, about 180 seconds after the first send, it
	 * restores the send button's look, text and listener.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (number >= 0) {
				phonegetCode.setTextColor(Color.GRAY);
				phonegetCode.setText(getResources().getString(
						R.string.phone_code_again)
						+ "(" + number + ")");

			} else {
				// The runnable reposts itself before this message is handled, so this pending post
				// must be removed to end the loop.
				handler.removeCallbacks(runnable);
				phonegetCode.setText(R.string.phone_code_again);
				phonegetCode.setBackgroundResource(R.drawable.bind_phone_send_again);
				phonegetCode.setTextColor(Color.WHITE);
				phonegetCode.setOnClickListener(instance);
				// Any later send therefore waits only 30 seconds, counting down from 30.
				number = 30;
			}
		}
	};
	Runnable runnable = new Runnable() {
		public void run() {
			// The count is lowered before the message is sent, so the handler always sees the new
			// value.
			number--;
			Message message = new Message();
			message.arg1 = 1;
			handler.sendMessage(message);
			// Reposting itself every 1000 ms drives the tick until the handler removes it.
			handler.postDelayed(this, 1000);

		}
	};


	@Override
	public void goBack() {
		super.goBack();
		// Removing the pending tick stops the countdown from touching views after the screen
		// closes.
		handler.removeCallbacks(runnable);
		finish();
	}

}
