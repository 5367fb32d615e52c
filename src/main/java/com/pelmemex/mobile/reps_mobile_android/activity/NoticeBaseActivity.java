/*
 * Shows one kind of notice as a paged, pull-to-refresh list and opens a detail screen when a row
 * is tapped. initview and initviewdata must run before httpData, because the request callbacks and
 * bindData use the list view and adapter those calls set up. httpData builds the query for list
 * kind 0, 1 or 2 from stored settings and requests the page held in mCurrentEnd. The reply goes
 * through parse into bindData, which fills noticedatas and switches pull-to-load on or off.
 * Refresh, load-more and results from the detail screen change mCurrentEnd and call httpData again
 * with the last list kind.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeBaseData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.NoticeAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeBaseActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * The adapter is built on this list; bindData and showData later switch the adapter over to
	 * noticedatas.
	 */
	public ArrayList<NoticeBaseData> noticeLists = new ArrayList<NoticeBaseData>();
	private XListView lvSchoolNotice;
	private ProgressBar progressbar;
	/**
	 * Holds the rows of every loaded page in order; it is cleared when a page-1 reply is bound.
	 */
	public ArrayList<NoticeBaseData> noticedatas = new ArrayList<NoticeBaseData>();
	private TitleBar titleBar;
	private TextView noData;
	private String noticeId;
	private NoticeAdapter mSchoolNoticeAdapter;
	/**
	 * Page number sent as curPageNumber. A value of 1 means a fresh load, which shows the progress
	 * display and makes bindData clear noticedatas.
	 */
	private int mCurrentEnd = 1;
	private String lastTime;
	/**
	 * List kind last passed to httpData and reused by refresh, load-more and reloads after an edit
	 * or delete; -1 until the first request.
	 */
	private int noticeType = -1;
	/**
	 * Only entries 3 and 4 are sent, for list kinds 1 and 2.
	 */
	private String[] type = { "PROVINCE", "CITY", "DISTRICT", "SCHOOL", "CLASSES","GROUP" };
	private String education = "EDUCATION";
	/**
	 * Row opened from the list, kept so that a detail result without data can update its time;
	 * updateOrDeleteConfig clears it.
	 */
	private NoticeBaseData updateOrDelteteItem;
	private int updateOrDeletePosition = -1;
	private NoticeBaseData updateData;
	private NoticeBaseActivity instance;
	private XListView xListView;
	private String titletext;
	private int position = -1;
	private int tag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		intentData();
	}

	/*
	 * 获取上一个页面传递过来的消息ＩＤ
	 */
	private void intentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			noticeId = bundle.getString("noticeId");
		}else{
			noticeId = null;
		}
	}

	public void initview() {
		setContentView(R.layout.activity_notice_list);
		noData = (TextView) findViewById(R.id.notice_nodata);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		lvSchoolNotice = (XListView) findViewById(R.id.lv_notice);
		progressbar = (ProgressBar) findViewById(R.id.progress_bar);
        //添加上拉刷新/下拉加载更多监听  
        lvSchoolNotice.setXListViewListener(instance); /** 设置上拉加载的监听事件 */  
        lvSchoolNotice.setPullLoadEnable(false);    /** 默认初始不允许可以上拉加载,当页面请求获取一页的20条数据后，就允许开启*/  
        lvSchoolNotice.setOnItemClickListener(instance);
	}
	
	public void titleView(String text){
		titletext=text;
	}

	/*
	 * initviewdata 方法主要用于页面Title的数据，以及适配数据
	 */
	public void initviewdata(String TitleText,int postion) {
		position = postion;
		titletext = TitleText;
		// If no identity is stored, "40" is used, which matches none of the publishing checks
		// below, so the add icon stays hidden.
		int identity = Integer.parseInt(ConfigUtils.getUserString(this,"identity", "40"));
		titleBar.setTitleText(TitleText);
		String workrole = ConfigUtils.getString(getApplicationContext(), "workrole");
		// Titles must match exactly. The add icon appears for school notices when workrole is
		// "31", for class notices when identity is 20, and for education bureau notices when
		// identity is 10 and workrole is not "31"; tag becomes 0 when the icon is shown and 1
		// otherwise.
		if(TitleText.equals("学校通知")){
			if(workrole.equals("31")){
				titleBar.setRightSrc(R.mipmap.icon_add);
				tag = 0;
			}else{
				tag = 1;
			}
		}
		if(TitleText.equals("班级通知")){
			//判断是否有添加发布的权限
			if(identity==20){
				titleBar.setRightSrc(R.mipmap.icon_add);
				tag = 0;
			}else{
				tag = 1;
			}
		}
		if(TitleText.equals("教育局通知")){
			//判断是否有添加发布的权限
			if (identity==10&& !workrole.equals("31")){
				titleBar.setRightSrc(R.mipmap.icon_add);
				tag = 0;
			}else{
				tag = 1;
			}
		}
		// The adapter receives the caller's postion value, not tag.
		adapter(lvSchoolNotice,postion);
	}

	public void adapter(XListView listView,int tag){
		// Saved so the network callbacks and bindData can reach the list after the request
		// returns.
		xListView = listView;
		mSchoolNoticeAdapter = new NoticeAdapter(NoticeBaseActivity.this,tag,noticeLists);
		listView.setAdapter(mSchoolNoticeAdapter);
	}

	/*
	 * httpData方法主要用于整个子类Activity的数据请求，对数据的解析交给了parse（）方法来处理
	 */
	public void httpData(int type) {
		noticeType = type;
		String url = NewNetConfig.NewApiUrl.NOTICE_LIST;
		com.loopj.android.http.RequestParams params = httpUrl(type);
		boolean is_show_progress_flag = false;
		// Only a first-page load shows progress, so loading more pages while scrolling does not
		// block the screen.
		if (mCurrentEnd == 1) {
			is_show_progress_flag = true;
		}
		// The page number is captured at send time, so the failure handler knows which page
		// failed.
		final int requestedPage = mCurrentEnd;
		AsyncClientHelper.getIntance(getApplication()).get(url, params,
				new AsyNewJsonResponseHandler(NoticeBaseActivity.this,
						is_show_progress_flag, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						NoticeBaseActivity.this.parse(responsString);
						// Both indicators are stopped, because the same callback serves refresh
						// and load-more.
						NoticeBaseActivity.this.xListView.stopLoadMore();
						NoticeBaseActivity.this.xListView.stopRefresh();
					}

					@Override
					public void onFailure() {
						super.onFailure();
						// A failed load-more is rolled back so the next pull asks for the same
						// page again. For example, if page 3 fails while mCurrentEnd is still 3,
						// it is reset to 2, and onLoadMore makes it 3 again. No rollback happens
						// for page 1, or when a refresh has changed mCurrentEnd in the meantime.
						if (requestedPage > 1 && NoticeBaseActivity.this.mCurrentEnd == requestedPage) {
							NoticeBaseActivity.this.mCurrentEnd = requestedPage - 1;
						}
						NoticeBaseActivity.this.xListView.stopLoadMore();
						NoticeBaseActivity.this.xListView.stopRefresh();
					}
				});
	}

	private com.loopj.android.http.RequestParams httpUrl(int listType) {
		String token = ConfigUtils.getString(getApplicationContext(),
				"access_token");
		com.loopj.android.http.RequestParams params = null;
		// Kind 0 asks for education bureau notices by organizeId, kind 1 for school notices by
		// school_id (falling back to organizeId), and kind 2 for class notices by school_class_id.
		// Any other kind returns null params.
		if (listType == 0) {
			String organizationType = ConfigUtils.getString(
					getApplicationContext(), "organizeType");
			if (!Tools.isEmpty(organizationType)
					&& organizationType.length() >= 1) {
				int types = Integer.parseInt((organizationType
						.substring(0, 1)));
				switch (types) {
				default:
					break;
				}
			}
			String organizeid = ConfigUtils.getString(getApplicationContext(),
					"organizeId");
			params = new com.loopj.android.http.RequestParams();
			params.add("access_token", token);
			params.add("curPageNumber", "" + mCurrentEnd);
			params.add("refId", organizeid);
			params.add("type", education);
		} else if (listType == 1) {
			String schoolId = ConfigUtils.getString(getApplicationContext(),
					"school_id");
			if(Tools.isEmpty(schoolId)){
				schoolId = ConfigUtils.getString(getApplicationContext(), "organizeId");
			}
			params = new com.loopj.android.http.RequestParams();
			params.add("access_token", token);
			params.add("curPageNumber", "" + mCurrentEnd);
			params.add("refId", schoolId);
			params.add("type", type[3]);
		} else if (listType == 2) {
			String classId = ConfigUtils.getString(getApplicationContext(),
					"school_class_id");
			params = new com.loopj.android.http.RequestParams();
			params.add("access_token", token);
			params.add("curPageNumber", "" + mCurrentEnd);
			params.add("refId", classId);
			params.add("type", type[4]);
		}
		return params;
	}

	/**
	 * The reply is read as a "data" array plus a "lastTime" value. lastTime is kept in the field
	 * because onActivityResult later stamps it onto the opened row.
	 */
	private void parse(String responsString) {
		List<NoticeBaseData> noticeList = GsonHelper.fromJsonArray(
				responsString, "data", NoticeBaseData.class);
		lastTime = GsonHelper.fromJsonResult(responsString, "lastTime");
		bindData(noticeList, lastTime);
	}

	private void bindData(List<NoticeBaseData> list, String lastTime) {
		// A page-1 reply replaces all earlier rows instead of appending to them.
		if (mCurrentEnd == 1) {
			noticedatas.clear();
		}
		if (list != null) {
			//根据返回的参数来判断是否开启上拉加载更多
			xListView.setPullLoadEnable(list.size() == 20);

			if (list.size() > 0) {
				noticedatas.addAll(list);
				mSchoolNoticeAdapter.setList(noticedatas);
				// lastTime has to parse as a long here, otherwise parseLong throws.
				mSchoolNoticeAdapter.setLastTime(Long.parseLong(lastTime));
				mSchoolNoticeAdapter.notifyDataSetChanged();
				if(noData != null){
					noData.setVisibility(View.GONE);
				}
			} else if (noticedatas.size() == 0&& mCurrentEnd == 1) {
				if(noData != null){
					mSchoolNoticeAdapter.setList(noticedatas);
					mSchoolNoticeAdapter.setLastTime(Long.parseLong(lastTime));
					mSchoolNoticeAdapter.notifyDataSetChanged();
					noData.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Appends without clearing. Pull-to-load depends on the total count, so 20 rows turn it on and
	 * 40 rows turn it off.
	 */
	public void showData(List<NoticeBaseData> listdata){
		if(listdata != null){
			noticedatas.addAll(listdata);
			mSchoolNoticeAdapter.setList(noticedatas);
			mSchoolNoticeAdapter.notifyDataSetChanged();
			xListView.setPullLoadEnable(noticedatas.size() == 20);
		}
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1, so bindData replaces the whole list.
		mCurrentEnd = 1;
		httpData(noticeType);
	}

	//当滚动到页面底部，并且有更多数据的情况下自动调用该方法
	@Override
	public void onLoadMore() {
		// Advances to the next page; if that request fails, httpData's failure handler steps the
		// page back.
		mCurrentEnd += 1;
		httpData(noticeType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is remembered for onActivityResult.
		updateOrDelteteItem = (NoticeBaseData) parent.getAdapter().getItem(position);
		Intent intent = new Intent(instance, EduNoticeDetailActivity.class);
		// The position extra is added only when initviewdata received 0.
		if(instance.position == 0){
			intent.putExtra("position",instance.position);
		}
		intent.putExtra("obj", updateOrDelteteItem);
		intent.putExtra("title", titletext);
		// 302 is the request code that onActivityResult handles.
		startActivityForResult(intent, 302);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 302:
			// A reply with noticeBaseData counts as an edit and one with noticeId as a delete.
			// Both reload page 1, so a reply carrying both sends two requests.
			if(!Tools.isEmpty(data)){
				Bundle bundle = data.getExtras();
				if (bundle != null){
					updateData = (NoticeBaseData) bundle
							.getSerializable("noticeBaseData");
					String noticeid = bundle.getString("noticeId");
					//判断是编辑通知
					if (!Tools.isEmpty(updateData)) {
						updateSingle();
					}
					//判断是删除通知
					if (!Tools.isEmpty(noticeid)) {
						deleteSingle();
					}
				}
			}else{
				//没有返回数据时，在本地更新所点击条目的时间
				if(updateOrDelteteItem != null){
					// datas is the same object as the remembered row, so setLongTime changes the
					// row in place and both set calls keep it at its index. The references are
					// then cleared.
					NoticeBaseData datas = updateOrDelteteItem;
					datas.setLongTime(lastTime);
					noticedatas.set(noticedatas.indexOf(updateOrDelteteItem), datas);
					mSchoolNoticeAdapter.set(updateOrDelteteItem, datas);
					updateOrDeleteConfig();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void goBack() {
		super.goBack();
		// After the base back handling, CustomBaseActivity is opened with the value 2.
		ActivityHelper.jump(instance, CustomBaseActivity.class, 2);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/*
	 * 当发布或编辑后更新该条数据
	 */
	private void updateSingle() {
		// An edit is shown by reloading from page 1 instead of patching the single row.
		mCurrentEnd = 1;
		httpData(noticeType);
	}

	/*
	 * 点击删除框的删除，更新该条数据
	 */
	private void deleteSingle() {
		// A delete is handled like an edit: the whole list reloads from page 1.
		mCurrentEnd = 1;
		httpData(noticeType);
	}

	/*
	 * 当处理完无用的编辑，删除，以及置已读完成后，初始化参数
	 */
	private void updateOrDeleteConfig() {
		updateOrDelteteItem = null; // 没有时请设置为null 特别是删除时一定要设置。
		updateData = null;
	}

	@Override
	public void localButtonClick(View v) {
		// There is no branch for class notices, so the add button does nothing there. Each branch
		// needs its stored id; if the id is missing, userinfo_loss is shown instead of opening
		// AnnouncementActivity.
		if (titletext.equals("教育局通知")) {
			String organizationId = ConfigUtils.getString(
					getApplicationContext(), "organizeId");
			if (Tools.isEmpty(organizationId)) {
				showLog(R.string.userinfo_loss);
			} else {
				ActivityHelper.jumpToPosition(instance,
						AnnouncementActivity.class, 1, 1);
			}
		}else if (titletext.equals("学校通知")){
			String schoolId = ConfigUtils.getString(
					getApplicationContext(), "school_id");
			if (Tools.isEmpty(schoolId)) {
				showLog(R.string.userinfo_loss);
			} else {
				ActivityHelper.jumpToPosition(instance,
						AnnouncementActivity.class, 1, 2);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also removes this screen from AppManager's tracking once it is destroyed.
		AppManager.finishActivity(instance);
	}
}
