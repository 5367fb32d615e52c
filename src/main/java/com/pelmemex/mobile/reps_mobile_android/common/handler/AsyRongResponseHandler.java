/*
 * Handles JSON replies for callers that want only the code field of a successful JSON object,
 * passed to onSuccessReturn as a string. Every constructor checks connectivity as soon as the
 * handler is built and shows a short toast when the state is 0, even if no request is ever sent.
 * When the progress flag is set, onStart shows a non-cancellable LoadingDialog. It is closed by
 * success or failure, which the success and failure overrides call, not by onFinish.
 */
package com.pelmemex.mobile.reps_mobile_android.common.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.NetUtil;
import com.pelmemex.mobile.reps_mobile_android.widget.LoadingDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AsyRongResponseHandler extends JsonHttpResponseHandler {

	private String TAG = "AsyNewJsonResponseHandler";
	private Context context;
	private LoadingDialog progressDialog;
	private Dialog dialog;
	private boolean isShowProgress = false;
	private boolean isNeedResponse = true;
	@SuppressWarnings("unused")
	private String sucStatusStr = "200";
	private String failStatusStr = "401";

	/**
	 * 请求传入上下文
	 *
	 * @param context
	 */
	public AsyRongResponseHandler(Context context) {
		super();
		this.context = context;
		int netWorkState = NetUtil.getNetworkState(context);
		if (netWorkState == 0) {
			Toast.makeText(context, "网络不可用...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求传入上下文和是否显示滚动框
	 *
	 * @param context
	 * @param isShow
	 */
	public AsyRongResponseHandler(Context context, boolean isShow) {
		super();
		this.context = context;
		this.isShowProgress = isShow;
		int netWorkState = NetUtil.getNetworkState(context);
		if (netWorkState == 0) {
			Toast.makeText(context, "网络不可用...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求传入上下文和是否显示滚动框
	 *
	 * @param context
	 * @param isShow
	 */
	public AsyRongResponseHandler(Context context, boolean isShow,
			boolean isNeedResponse) {
		super();
		this.context = context;
		this.isShowProgress = isShow;
		this.isNeedResponse = isNeedResponse;
		int netWorkState = NetUtil.getNetworkState(context);
		if (netWorkState == 0) {
			Toast.makeText(context, "网络不可用...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求传入上下文和是否显示滚动框
	 *
	 * @param context
	 * @param isShow
	 */
	public AsyRongResponseHandler(Context context, boolean isShow,
			boolean isNeedResponse, String sucStatusStr) {
		super();
		this.context = context;
		this.isShowProgress = isShow;
		this.isNeedResponse = isNeedResponse;
		this.sucStatusStr = sucStatusStr;
		int netWorkState = NetUtil.getNetworkState(context);
		if (netWorkState == 0) {
			Toast.makeText(context, "网络不可用...", Toast.LENGTH_SHORT).show();
		}
	}

	private void goToSystemSetting() {
		if (context instanceof Activity) {
			// 转入系统网络设置界面
			Intent intent = new Intent(
					Settings.ACTION_WIFI_SETTINGS);
			((Activity) context).startActivityForResult(
					intent, 0x6c);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Needs a non-null context, and the dialog created here stays open until success, failure
		// or showFailure dismisses it, because onFinish does not.
		if (isShowProgress) {
			showProgress();
		}
	}

	/**
	 * 显示加载条
	 */
	private void showProgress() {
		progressDialog = new LoadingDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭加载条
	 *
	 */
	private void displayProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field makes repeated dismissals a no-op, such as showFailure followed by
			// failure.
			progressDialog = null;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		// The array is only logged; onSuccessReturn is not called for array replies, so callers
		// get no data from them.
		super.onSuccess(statusCode, headers, response);
		LogUtils.getInstance().logI(TAG, "JSONArray==" + response.toString());
		success("");

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		// Like the array case, a plain-text reply only closes the dialog and never reaches
		// onSuccessReturn.
		super.onSuccess(statusCode, headers, responseString);
		LogUtils.getInstance().logI(TAG, "String==" + responseString.toString());
		success("");

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// The dialog closes before the status is checked, so it is gone even when the code lookup
		// below fails.
		success("");
		try {
			switch (statusCode) {
			case 200:
			case 201:
				// getString throws when "code" is missing; the catch then skips
				// onSuccessReturn, logs the error and calls failure.
				String code = response.getString("code");
				onSuccessReturn(code);
				break;
			// 401, 403 and any other code are only logged; onSuccessReturn is not called, and the
			// dialog was already closed above.
			case 401:
				Log.e("uploaded error :", "401");
				break;
			case 403:
				Log.e("uploaded error :", "403");
				break;
			default:
				Log.e("uploaded error :", "???");
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "onSuccess", e);
			// The dialog is already cleared by success, so this dismissal does nothing, but a
			// subclass override of failure still runs.
			failure("");

		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		LogUtils.getInstance().logI(TAG,
				"statusCode" + statusCode + "responseString" + responseString);
		failure("");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		// Status 0 is shown as a connection timeout and 500 as a failed request result; other
		// codes show no toast but still reach failure.
		switch (statusCode) {
		case 0:
			showFailure("连接超时");
			break;
		case 500:
			showFailure("请求结果失败");
			break;

		default:
			break;
		}
		failure("");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		failure("");
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	private void success(String s) {
		displayProgress();
	}

	/**
	 * Public, so a subclass can react to failures; an override that skips super leaves the
	 * LoadingDialog on screen, since every failure path relies on this dismissal.
	 */
	public void failure(String s) {
		displayProgress();
	}

	/**
	 * 成功后返回
	 *
	 * @param jsonStr
	 */
	public abstract void onSuccessReturn(String jsonStr);

	/**
	 * With no network it shows network_failed instead of msg and leaves the dialog for the
	 * caller's later failure call; otherwise it shows msg and closes the dialog itself.
	 */
	private void showFailure(String msg) {
		int netWorkState = NetUtil.getNetworkState(context);
		if (netWorkState == 0) {
			Toast.makeText(context,
					context.getResources().getString(R.string.network_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			displayProgress();
		}
	}
}
