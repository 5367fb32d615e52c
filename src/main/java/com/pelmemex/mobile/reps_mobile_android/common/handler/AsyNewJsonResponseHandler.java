/*
 * Handles JSON replies for request screens by unwrapping the server's message, status and result
 * envelope and turning statuses into toasts, login redirects or token refreshes. Reply paths clear
 * the spinner through displayProgress, which calls BaseActivity's displaycricleProgress when
 * isShowProgress is set; onStart shows it the same way. A body status of 200 passes result to
 * onSuccessReturn, or the whole JSON when result is empty; other statuses call onFailure() and
 * showFailure. The url and the map or params given to a constructor are kept so that a 401 or 403
 * carrying the no-permission message can start a refresh through RefreshTokenUtils with this same
 * handler.
 */
package com.pelmemex.mobile.reps_mobile_android.common.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.LoginActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.NetUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.RefreshTokenUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.LoadingDialog;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AsyNewJsonResponseHandler extends JsonHttpResponseHandler {
	private String TAG = "AsyNewJsonResponseHandler";
	private Context context;
	private Dialog dialog;
	private boolean isShowProgress = false;
	private LoadingDialog progressDialog;
	private boolean isNeedResponse = true;
	private String sucStatusStr = "200";
	private String failStatusStr = "401";
	private String failStausByToken = "403";
	/**
	 * Used for the reply log and, together with map or params, for the token refresh; it stays
	 * null with the Context-only constructor.
	 */
	private String url;
	private RequestParams params;
	private Map<String, String> map;
	/**
	 * Fallback toast texts, used when the server message is empty and for HTTP-level failures.
	 */
	private final String NETWORK_REQUEST_FAIL_STR = "请求失败";
	/**
	 * Matched as a substring of the server message; any message containing it is replaced by
	 * UPDATE_NICKNAME_CLIENT_FAIL_STR before it is toasted.
	 */
	private final String UPDATE_NICKNAME_SERVER_FAIL_STR = "昵称修改失败";
	private final String UPDATE_NICKNAME_CLIENT_FAIL_STR = "昵称修改失败，不能含有特殊符号";
	private final String NETWORK_REQUEST_PARAM_ERROR = "请求数据参数错误";
	private final String NETWROK_USER_LOGIN_ERROR = "当前请求需要用户登录后才可访问";
	private final String NETWORK_REQUEST_CONNCT_ERROR = "请求连接超时";
	private final String NETWORK_REQUEST_RESULT_ERROR = "服务器返回数据异常";
	public AsyNewJsonResponseHandler(Context context) {
		super();
		this.context = context;
		checkIsNoNetwork();
	}

	public AsyNewJsonResponseHandler(Context context,String url, RequestParams params) {
		super();
		this.context = context;
		this.url = url;
		this.params = params;
		checkIsNoNetwork();
	}
	
	public AsyNewJsonResponseHandler(Context context,String url, Map<String, String> map) {
		super();
		this.context = context;
		this.url = url;
		this.map = map;
		checkIsNoNetwork();
	}
	
	public AsyNewJsonResponseHandler(Context context, boolean isShowProgress,String url, RequestParams params) {
		super();
		this.context = context;
		this.isShowProgress = isShowProgress;
		this.url = url;
		this.params = params;
		checkIsNoNetwork();
	}
	
	public AsyNewJsonResponseHandler(Context context, boolean isShowProgress,String url, Map<String, String> map) {
		super();
		this.context = context;
		this.isShowProgress = isShowProgress;
		this.url = url;
		this.map = map;
		checkIsNoNetwork();
	}

	/**
	 * 检查网络是否可用
	 */
	private void checkIsNoNetwork() {
		// Only warns, when NetUtil.getNetWorkConnectState returns true; nothing here stops the
		// request.
		if (NetUtil.getNetWorkConnectState(context)) {
			Toast.makeText(context, "网络不可用!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 去系统设置
	 */
	private void goToSystemSetting() {
		// Only an Activity can start the settings screen for a result, so other contexts are
		// skipped; the result returns to that Activity with request code 108.
		if ((context instanceof Activity)) {
			Intent intent = new Intent("android.settings.WIFI_SETTINGS");
			((Activity) context).startActivityForResult(intent, 108);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a BaseActivity shows the circle progress; with any other context no spinner
		// appears, even when isShowProgress is true.
		if(isShowProgress&&context instanceof BaseActivity){
			((BaseActivity) context).showCricleProgress();
		}
	}


	/**
	 * 显示Progress
	 */
	private void showProgress() {
		progressDialog = new LoadingDialog(context);
		progressDialog.setCancelable(false);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭Progress
	 */
	private void displayProgress() {
		// Runs from success, failure, onFailure() and onFinish, so the BaseActivity call can
		// happen several times per request.
		if(isShowProgress&&context instanceof BaseActivity){
			((BaseActivity) context).displaycricleProgress();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray response) {
		// Array replies skip envelope parsing and pass the raw array text to onSuccessReturn.
		super.onSuccess(statusCode, headers, response);
		success("");
		onSuccessReturn(response.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		// Plain-text replies only clear the progress; onSuccessReturn is not called.
		super.onSuccess(statusCode, headers, responseString);
		success("");
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		
		// Logs the formatted reply with the request url before any parsing.
		LogUtils.getInstance().iJsonFormat(TAG, response.toString(), url, false);
		
		success("");
		try {
			switch (statusCode) {
			case 200:
			case 201:
				//成功
				String msg = response.getString("message");
				String status = response.getString("status");
				// The envelope status is a string parsed as an int; a non-numeric value throws,
				// and the catch falls back to onFailure().
				switch (Integer.parseInt(status)) {
				case 200://消息成功
					// optString yields an empty string when result is absent, so
					// {"status":"200","message":"ok"} passes the whole JSON text to
					// onSuccessReturn instead of failing.
					String result = response.optString("result");
					if (!Tools.isEmpty(result)) {
						onSuccessReturn(response.getString("result"));
					} else {
						String res = response.toString();
						onSuccessReturn(res);
					}
					break;
				case 400://缺失参数
					if (!Tools.isEmpty(msg)) {
						showFailure(msg);
					} else {
						showFailure(NETWORK_REQUEST_PARAM_ERROR);
					}
					onFailure();
					break;
				case 204:
					// Only this exact message, inside a BaseActivity, reaches setUp();
					// LoginActivity calls onFailure() instead, and other contexts show nothing.
					if(msg.equals("用户不存在")){
						if(context instanceof BaseActivity){
							showFailure(msg);
							if(!(context instanceof LoginActivity)){
								((BaseActivity) context).setUp();
							}else{
								onFailure();
							}
						}
					}else{
						showFailure(msg);
						onFailure();
					}
					break;
				case 401:
				case 403:
					//当前用户凭证已经过期，请重新获取
					if(msg.equals("refreshToken已经失效请重新登录")){
						RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(context);
						refreshTokenUtils.refreshTokenToLogin();

					}else if(msg.equals("无操作权限")){
						String refreshToken = ConfigUtils.getString(context.getApplicationContext(),"refresh_token");
						// With no stored refresh_token the user is told to log in again and the
						// method returns early, so onFailure() is not called on this path.
						if(Tools.isEmpty(refreshToken)){
			            	//提示用户重新登录
							Toast.makeText(context,"登录过期，请重新登录", Toast.LENGTH_SHORT).show();
							if(context instanceof BaseActivity){
								((BaseActivity) context).setUp();
							}
			            	return;
			            }
						// map takes precedence over params. If the constructor set neither, no
						// refresh happens and onFailure() is called.
						if(map != null) {
							// This handler is handed over together with url and the stored
							// arguments.
							RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(context,url, map,AsyNewJsonResponseHandler.this);
							refreshTokenUtils.resfresh();
						} else if(params != null) {
							RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(context,url, params,AsyNewJsonResponseHandler.this);
							refreshTokenUtils.resfresh();
						} else {
							onFailure();
						}
					}else{
						onFailure();
					} 
					break;
				case 408:
					onFailure();
					if(!Tools.isEmpty(msg)){
						showFailure(msg);
					}else{
						showFailure(NETWORK_REQUEST_CONNCT_ERROR);
					}
					break;
				case 500:
					onFailure();
					if(!Tools.isEmpty(msg)){
						showFailure(msg);
					}else{
						showFailure(NETWORK_REQUEST_RESULT_ERROR);
					}
					break;
				default:
					showFailure(msg);
					onFailure();
					Log.e("uploaded error :", "???");
					break;
				}
				break;

			// These HTTP-level cases show fixed texts instead of the body's message.
			case 400://缺失参数
				showFailure(NETWORK_REQUEST_PARAM_ERROR);
				onFailure();
				break;
			case 401:
				//认证（授权）失败
				onFailure();
				showFailure(NETWROK_USER_LOGIN_ERROR);
				LogUtils.getInstance().logI("uploaded error :", "401");
				break;
			case 403:
				onFailure();
				//禁止
				LogUtils.getInstance().logI("uploaded error :", "403");
				break;
			case 408://请求连接超时
				onFailure();
				showFailure(NETWORK_REQUEST_CONNCT_ERROR);
				break;
			case 500:
				onFailure();
				showFailure(NETWORK_REQUEST_RESULT_ERROR);
				break;
			default:
				onFailure();
				Log.e("uploaded error :", "???");
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			onFailure();
		}
	}

	/**
	 * When getNetWorkConnectState is true, only the network_failed text is shown and the progress
	 * is left for onFinish; otherwise msg is shown and displayProgress runs. Toasts use the
	 * SystemApplication instance rather than context.
	 */
	private void showFailure(String msg) {
		if (NetUtil.getNetWorkConnectState(context)) {
			// 提示用户打开网络
			Toast.makeText(SystemApplication.getInstance(),
					context.getResources()
							.getString(R.string.network_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			if(msg.contains(UPDATE_NICKNAME_SERVER_FAIL_STR)) {
				Toast.makeText(SystemApplication.getInstance(), UPDATE_NICKNAME_CLIENT_FAIL_STR, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SystemApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
			displayProgress();
		}
	}

	public abstract void onSuccessReturn(String response);

	/**
	 * An empty hook for subclasses; the JSON onFailure calls it when the status is 200.
	 */
	public void onImageSuccess() {

	}

	/**
	 * Overrides that skip this body leave the progress visible on every failure path that calls
	 * it.
	 */
	public void onFailure() {
		displayProgress();
	}

	/**
	 * onFailure() runs before the switch, so the progress clears even for status 0 and unlisted
	 * codes, which show no toast; 400, 404 and 500 toast fixed texts, and failure("") then clears
	 * the progress again.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		try {
			String msg = "";
			onFailure();
			switch (statusCode) {
			case 0://错误请求，没有返回状态码
				LogUtils.getInstance().logI(TAG, "onFail 0:" + url);
				break;
			case 200:
				onImageSuccess();
				break;
			case 400:
				msg = "未指定api异常";
				showFailure(msg);
				break;
			case 404://请求服务器异常或者地址错误
				msg = "服务器异常或请求地址错误";
				showFailure(msg);
				break;
			case 500://服务器异常
				msg = "服务器异常";
				showFailure(msg);
				break;
			default:
					break;
			}
			failure("");
		} catch (Exception e) {
			e.printStackTrace();
			onFailure();
		}
	}

	// 非 JSON 的应答（如验证码图片）走与 JSON 失败相同的分支，200 时回调 onImageSuccess
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The cast to JSONObject selects the JSON overload above, so this method does not call
		// itself.
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onFinish() {
		// Clears the progress once more after whichever success or failure path ran.
		super.onFinish();
		displayProgress();
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}

	@Override
	public void onRetry(int retryNo) {
		super.onRetry(retryNo);
	}

	/**
	 * success and failure differ only in their log text; both clear the progress.
	 */
	private void success(String s) {
		LogUtils.getInstance().logI("aaaaa",
				"AsyNewJsonResponseHandle success");
		displayProgress();
	}

	private void failure(String s) {
		LogUtils.getInstance().logI("aaaaa",
				"AsyNewJsonResponseHandle failure");
		displayProgress();
	}
}
