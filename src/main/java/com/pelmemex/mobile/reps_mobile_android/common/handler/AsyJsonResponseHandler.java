/*
 * Handles JSON replies from the async HTTP client and turns a server envelope of message, status
 * and result into one string callback. A 200 or 201 reply whose status field matches sucStatusStr
 * goes to the subclass's onSuccessReturn. A mismatched status, a parse error or any transport
 * failure ends in showFailure, which toasts a network-failed text and then the detail. onStart and
 * onFinish open and close a LoadingDialog when isShowProgress is set, and every constructor that
 * takes a Context opens Wi-Fi settings when NetUtil.getNetworkState reports 0.
 */
package com.pelmemex.mobile.reps_mobile_android.common.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.NetUtil;
import com.pelmemex.mobile.reps_mobile_android.widget.LoadingDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AsyJsonResponseHandler extends JsonHttpResponseHandler  {
	
	private Context context;
	private Dialog dialog;
	private boolean isShowProgress=false;
    private LoadingDialog progressDialog;
    private boolean isNeedResponse = true;
    /**
     * Compared case-insensitively with the reply's status field; the four-argument constructor
     * lets a caller accept another value.
     */
    private String sucStatusStr = "200";
    
	/**
	 * Leaves context null, so the toast and dialog paths, which all use context, need one of the
	 * other constructors.
	 */
	public AsyJsonResponseHandler() {
		super();
	}
	
	public AsyJsonResponseHandler(Context context) {
		super();
		this.context = context;
		if(NetUtil.getNetworkState(context)==0){
            goToSystemSetting();
        }
	}
	public AsyJsonResponseHandler(Context context,boolean isShowProgress) {
		super();
		this.context = context;
		this.isShowProgress=isShowProgress;
		if(NetUtil.getNetworkState(context)==0){
            goToSystemSetting();
        }
	}
	
	public AsyJsonResponseHandler(Context context,boolean isShowProgress,boolean isNeedResponse) {
		super();
		this.context = context;
		this.isShowProgress=isShowProgress;
		this.isNeedResponse = isNeedResponse;
		if(NetUtil.getNetworkState(context)==0){
            goToSystemSetting();
        }
	}
	
	public AsyJsonResponseHandler(Context context,boolean isShowProgress,boolean isNeedResponse,String sucStatusStr) {
		super();
		this.context = context;
		this.isShowProgress=isShowProgress;
		this.isNeedResponse = isNeedResponse;
		this.sucStatusStr = sucStatusStr;
		if(NetUtil.getNetworkState(context)==0){
            goToSystemSetting();
        }
	}
	
	/**
	 * Only HTTP 200 and 201 are parsed; 401, 403 and other codes are logged and no callback runs.
	 * getString throws when message, status or result is missing, and the catch reroutes that to
	 * onFailure. So {"status":"200","message":"ok"} ends as a failure toast, while
	 * {"status":"200","message":"ok","result":""} passes the whole JSON text to onSuccessReturn.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			switch (statusCode) {
			case 200:
			case 201:
				//成功
				String msg = response.getString("message");
				String status = response.getString("status");
				// A status other than sucStatusStr makes the server's message the failure text.
				if(status.equalsIgnoreCase(sucStatusStr)){
					String result = response.getString("result");
					if(result!=null&&result.length()>0){
						onSuccessReturn(response.getString("result"));
					}else{
						onSuccessReturn(response.toString());
					}
				}else{
					showFailure(msg);
				}
				break;
            case 401:
                //认证（授权）失败
                Log.e("uploaded error :", "401");
                break;
            case 403:
                //禁止
                Log.e("uploaded error :", "403");
                break;
            default:
            	//失败
                Log.e("uploaded error :", "???");
                break;
			}

		} catch (Exception e) {
			// The exception's message becomes the toast text through the String onFailure below.
			String message = e.getMessage();
			e.printStackTrace();
			onFailure(statusCode, headers, message, e);
		}
	}


	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		showFailure(responseString);
	}

	/**
	 * Both JSON error variants pass the body text to the String overload, or the throwable's
	 * message when there is no body, so all failures end in one showFailure call.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		onFailure(statusCode, headers, errorResponse != null ? errorResponse.toString() : (throwable != null ? throwable.getMessage() : null), throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		onFailure(statusCode, headers, errorResponse != null ? errorResponse.toString() : (throwable != null ? throwable.getMessage() : null), throwable);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// displayProgress dismisses and clears the dialog opened in onStart, so a second call does
		// nothing.
		if(isShowProgress){
			displayProgress();
		}
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}


	@Override
	public void onRetry(int retryNo) {
		super.onRetry(retryNo);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(isShowProgress){
			showProgress();
		}
	}
	
	public abstract void onSuccessReturn(String response);
	
	/**
	 * Passes 2 to the inherited sendRetryMessage.
	 */
	public void afterRefreshToken(){
		sendRetryMessage(2);
	}
	
	/**
	 * Routes to the no-argument showFailure, whose body is empty, so nothing is shown.
	 */
	public void errorRefreshToken(){
		showFailure();
	}
	
	private void showProgress(){
	    // Not cancelable, so the dialog stays until onFinish dismisses it.
	    progressDialog = new LoadingDialog(context);
	    progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	private void displayProgress(){
	    if(progressDialog!=null){
	        progressDialog.dismiss();
	        progressDialog = null;
	    }
	}
	
	private void showFailure(){
	}

	
	public void showFailure(String content){
		// Both branches show the network_failed text; the given content is toasted after it only
		// in the branch that does not open settings.
		if(NetUtil.getNetworkState(context)==0){
			//提示用户打开网络
            Toast.makeText(context,context.getResources().getString(R.string.network_failed),Toast.LENGTH_SHORT).show();
            goToSystemSetting();
		}else{
			Toast.makeText(context,context.getResources().getString(R.string.network_failed),Toast.LENGTH_SHORT).show();
			Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 去系统设置
	 */
	public void goToSystemSetting(){
		   // 调用系统的设置
		   Intent intent = new Intent("android.settings.WIFI_SETTINGS");
		   ((Activity) context).startActivityForResult(intent, 108);
		 }
	
}
