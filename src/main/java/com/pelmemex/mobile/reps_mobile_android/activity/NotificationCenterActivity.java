/*
 * Shows a paged, pull-to-refresh list of server messages for the logged-in user, with one message
 * category chosen from the user's identity code. onCreate sets up the list, the category and
 * today's date, then requests page 1. Each successful response appends its page to listdatas and
 * reloads the adapter with that whole list, so the list grows until a refresh clears it.
 * onLoadMore advances curPageNumber before the request, and onFailure steps it back. Going back
 * clears the cached system messages and the door-guard counter before jumping to
 * CustomBaseActivity.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MessageContentData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MessageListResult;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;

public class NotificationCenterActivity extends BaseActivity implements
		XListView.IXListViewListener {
	
	private NotificationCenterActivity instance;
	private XListView notificationList;
	private TextView dataNull;
	private QuickAdapter<String> mAdapter;
	private ArrayList<String>liststr=new ArrayList();
	/**
	 * Today's date as yyyy-MM-dd, compared with the first ten characters of each message time in
	 * the row renderer.
	 */
	private String times;
	private Dialog dialog;
	   private QuickAdapter<MessageContentData> webmadapter;
	   /**
	    * Holds every page loaded since the last refresh; each success replaces the adapter
	    * contents with this list.
	    */
	   private ArrayList<MessageContentData>listdatas=new ArrayList();
	   /**
	    * Page numbers are 1-based; page 1 also decides whether the loading dialog and the empty
	    * view are used.
	    */
	   private int curPageNumber =1;
	   private int pageSize =20;
	   private String type;
	   /**
	    * Values sent as refType; initview picks one from the identity code, and it must be set
	    * before webData runs.
	    */
	   private String [] types={"MENJIN","HOMEWORK","NOTICE"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	instance = this;
		setContentView(R.layout.notification_center);
		initview();
	  	webData();
	  	
	}

	private void initview() {
		notificationList = (XListView) findViewById(R.id.notification_list);
		dataNull = (TextView) findViewById(R.id.data_null);
		// Load-more starts off and is switched on only after a response brings a full page.
		notificationList.setPullLoadEnable(false);
		notificationList.setPullRefreshEnable(true);
		notificationList.setXListViewListener(instance);
		times=TimeUtils.getCurrentDate("yyyy-MM-dd");
		//根据用户身份选择消息类型
		switch (IdentityConfig.getUserIdentity()){
		case 20:
			type=types[0];
			break;
		case 30:
			type=types[1];
			break;
		case 40:
			type=types[0];
			break;
		default:
			type=types[2];
			break;
		}
		
		webAdapter();
	}
	private void webAdapter() {
		// Built once over its own empty list; the rows come later through replaceAll.
		if (webmadapter == null) {
			ArrayList<MessageContentData> listmessage= new ArrayList<MessageContentData>();
			webmadapter = new QuickAdapter<MessageContentData>(instance,
					R.layout.notification_item, listmessage) {
				
				@Override
				protected void convert(BaseAdapterHelper helper, MessageContentData item) {
					String doing=item.getDoing();
				 // A message from today is shown unchanged; for any other day, "今天" in the text is
				 // replaced by the first ten characters of its time plus a space. getTime() must
				 // have at least ten characters, or substring throws.
				 if(times.equalsIgnoreCase(item.getTime().substring(0, 10))){
					 helper.setText(R.id.notification_textview,item.getDoing());
					
				 }else{
					 doing=doing.replace("今天", (item.getTime().substring(0, 10)+" "));
					 helper.setText(R.id.notification_textview,doing);
					
				 }
				}
			};
		}
		notificationList.setAdapter(webmadapter);
	}

	private void adapter() {
		if (mAdapter==null) {
			mAdapter=new QuickAdapter<String>(instance,R.layout.notification_item,liststr) {
				
				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					helper.setText(R.id.notification_textview,item);
				}
			};
		}
		notificationList.setAdapter(mAdapter);
	}

	private void initData() {
		ArrayList<String>list=new ArrayList<String>();
		list.add("您的孩子 李小明 于2017年03月22日08:30未刷卡进校，请落实情况！");
		list.add("您的孩子 李小明 于2017年03月22日17:30未刷卡离校，请落实情况！");
		if (mAdapter!=null) {
			mAdapter.replaceAll(list);
		}
	}
	
	
	private void webData() {
		String token=ConfigUtils.getString(getApplicationContext(), "access_token");
		String url=NewNetConfig.NewApiUrl.PARENT_MESSAGE_LIST;
		RequestParams params=new RequestParams();
		params.add("access_token",token);
		params.add("refType",type);
		params.add("curPageNumber",curPageNumber+"");
		params.add("pageSize",pageSize+"");
		// Captures the page this request asked for, so onFailure can tell whether curPageNumber
		// has moved since.
		final int requestPage=curPageNumber;
		boolean isshowDialog=false;
		// Only the first page shows the handler's dialog; later pages load without it.
		if (curPageNumber==1) {
	    	isshowDialog=true;
	    }else{
	    	isshowDialog=false;
	    }
		
		AsyncClientHelper.getIntance(getApplication()).get(url, params,
				new AsyNewJsonResponseHandler(instance,isshowDialog, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						notificationList.stopLoadMore();
					    MessageListResult result = GsonHelper.getObjectFormStr(responsString, MessageListResult.class);
					   if(webmadapter != null && result!=null){
						 // An empty first page hides the list and shows dataNull, while an empty
						 // later page leaves the rows shown as they are.
						 if (result.getData().size()==0&&curPageNumber==1) {
							notificationList.setVisibility(View.GONE);
							dataNull.setVisibility(View.VISIBLE);
						}else{
						notificationList.setVisibility(View.VISIBLE);
						dataNull.setVisibility(View.GONE);
						listdatas.addAll(result.getData());
						webmadapter.replaceAll(listdatas);
						}
						// A page shorter than pageSize is treated as the last one and turns
						// load-more off.
						notificationList.setPullLoadEnable(result.getData().size()==pageSize);
					    } 
					}
					@Override
					public void onFailure() {
						super.onFailure();
						// Example: load-more moves page 2 to 3 and the request fails;
						// curPageNumber is still 3, so it goes back to 2 and the next load-more
						// asks for page 3 again. A failed page 1 stays at 1, and a refresh sent in
						// the meantime is left alone.
						if (requestPage > 1 && curPageNumber == requestPage) {
							curPageNumber = requestPage - 1;
						}
						notificationList.stopLoadMore();
					}
				});
	}
	

	@Override
	public void goBack() {
		// The cached system messages are cleared before leaving this screen.
		clearSystemMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("tag", 2);
		ActivityHelper.jumpWithBundles(instance, CustomBaseActivity.class,
				bundle, 2);
	}
	
/**
 * 
 * 这个方法是清除融云下缓存的系统消息
 */
 private void clearSystemMessage(){
	 // Clears the cached conversations through RongCloudUtils and resets the stored
	 // "doorguard_number" count to 0.
	 new RongCloudUtils().setClearConverstaions();
     ConfigUtils.setInt(getApplicationContext(), "doorguard_number", 0);   
 }

	@Override
	public void onRefresh() {
		// Restarting at page 1 with an empty listdatas makes the response replace the rows instead
		// of adding to them.
		curPageNumber=1;  
		if (listdatas!=null) {
			listdatas.clear();
		}
	   webData();
	   // The refresh indicator stops as soon as the request is sent, not when the response
	   // arrives.
	   notificationList.stopRefresh();
		
	}

	@Override
	public void onLoadMore() {
			// The page number is advanced before the request is sent, and stepped back if it fails.
			curPageNumber++;
			webData();
	}
	
	
}
