/*
 * Shows four resource statistics in sentence form, with each number drawn larger and in its own
 * color. onCreate binds the four text views first, then requests the counts in one call; the
 * success callback parses the reply into a ResourceCountResult and hands it to setData. setData
 * builds each sentence and passes the number's text to setText, which finds where the number
 * starts inside the sentence and styles only that part.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ResourceCountResult;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;

/**
 * 数量统计
 */
public class QuantityStatisticsActivity extends BaseActivity {

	private QuantityStatisticsActivity instance;
	private TextView tvResCount;
	private TextView tvUpdateCount;
	private TextView tvDownloadCount;
	private TextView tvResSpace;

	private String[] counts = {"98","0","16","14"};
	/**
	 * Sent as the comma-separated "items" parameter; these four names match the four getters
	 * setData reads.
	 */
	private String resourceCount = "shareSize,monthUploadSize,downloadSize,spaceSize";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quantity_statistics);
		// Kept so the anonymous response handler and onDestroy can refer to this activity.
		this.instance = this;
		// initView must run before initData, because the reply writes into the text views that
		// initView looks up.
		initView();
		initData();
	}

	private void initData(){
		RequestParams params = new RequestParams();
		params.add("items", resourceCount);
		String url = NewNetConfig.NewApiUrl.RESOURCE_COUNT;
		AsyncClientHelper.getIntance(getApplication()).get(url, params,
						new AsyNewJsonResponseHandler(instance,true,url,params) {
							
							@Override
							public void onSuccessReturn(String responsString) {
								// A null reply leaves the views as the layout shows them.
								if (responsString != null) {
									ResourceCountResult resourceCount = GsonHelper.getObjectFormStr(responsString,ResourceCountResult.class);
									setData(resourceCount);
								}
							}

						});
	}

	private void setData(ResourceCountResult resource){
		// Each count goes into the sentence and is also passed as a string, so setText can use its
		// length to find where the number ends.
		setText(tvResCount,"总资源数"+resource.getShareSize()+"件",""+resource.getShareSize(), 0);
		setText(tvUpdateCount,"本月更新资源"+resource.getMonthUploadSize()+"个",""+resource.getMonthUploadSize(),1);
		setText(tvDownloadCount,"总下载量"+resource.getDownloadSize()+"次",""+resource.getDownloadSize(),2);
		setText(tvResSpace,"资源空间"+resource.getSpaceSize()+"个",""+resource.getSpaceSize(),3);
	}


	private void initView() {
		tvResCount = (TextView) findViewById(R.id.tv_res_count);
		tvUpdateCount = (TextView) findViewById(R.id.tv_update_count);
		tvDownloadCount = (TextView) findViewById(R.id.tv_download_count);
		tvResSpace = (TextView) findViewById(R.id.tv_res_space);
		
	}

	/**
	 * flag selects the start offset, which is the length of the fixed prefix before the number,
	 * and the color. For example, flag 0 with shareSize 98 gives "总资源数98件", start 4 and end 4 + 2
	 * = 6, so only "98" is styled. Flag 1 uses 6 because "本月更新资源" is six characters long.
	 */
	private void setText(TextView tv,String str,String count,int flag){
		int start = 0;
		int color = 0;
		switch (flag) {
			case 0:
				start = 4;
				color = getResources().getColor(R.color.res_count_color);
				break;
			case 1:
				start = 6;
				color = getResources().getColor(R.color.update_count_color);
				break;
			case 2:
				start = 4;
				color = getResources().getColor(R.color.total_download_color);
				break;
			case 3:
				start = 4;
				color = getResources().getColor(R.color.res_space_color);
				break;
			default:
				break;
		}
		int end = start + count.length();
		SpannableString spannableStr = new SpannableString(str);
		spannableStr.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The second argument true means 18 is read in dip rather than pixels.
		spannableStr.setSpan(new AbsoluteSizeSpan(18, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannableStr);
	}
	
	@Override
	public void goBack() {
		super.goBack();
		// finish is called before the close animation is applied.
		finish();
		ActivityHelper.setActivityAnimClose(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(this.instance);
	}
}
