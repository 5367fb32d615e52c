/*
 * Shows the children whose data matches a keyword passed in the intent, and lets the parent ask to
 * bind one of them. onCreate reads the keyword and builds the list and adapter, then joins the
 * account ids of the children already held by the application, then runs the search. That order
 * matters: the response callbacks use the list view and adapter, and row binding reads the joined
 * ids. Each search response replaces the adapter rows, and pull-to-refresh repeats the same
 * search. A successful bind request messages the child and shows a tips dialog whose confirm
 * button opens the relevance screen and closes this one.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加孩子时，输入存在的孩子帐号、姓名或手机号，模糊匹配给出几个孩子信息的界面
 * 
 */
public class ChildListByAccountSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Children already linked to the user, taken from the application instance; used only to build
	 * bindchildIds.
	 */
	private List<ChildInfo> childlist;
	private TextView noAccountInfo;

	private Button btnOtherWay;
	private TextView tvKeywords;
	/**
	 * Search keyword from the intent extra; stays null when the extra is absent, and is then sent
	 * as the param value unchanged.
	 */
	private String keywords;
	private XListView xlvChildList;

	/**
	 * Backing list of the adapter. onItemClick and the divider test index this field, so it must
	 * hold the same rows the adapter shows.
	 */
	private List<ChildInfo> mKids = new ArrayList<ChildInfo>();
	private QuickAdapter<ChildInfo> mChildAdapter;

    /**
     * Comma-joined account ids with a trailing comma, e.g. "12,34,"; stays empty when the user has
     * no children.
     */
    private String bindchildIds = "";
    /**
     * Kept in a field so the dialog's own confirm callback can reach and dismiss it.
     */
    private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_list_by_account_search);

		// initView comes first because it reads the keyword and creates the list and adapter that
		// the search callbacks use.
		initView();
		
		initData();
		
		searchByAccount();
	}
	
	/**
	 * 初始化用户孩子数据
	 */
	private void initData()
	{
		childlist = SystemApplication.getInstance().getChildList();
		// Ids 12 and 34 give "12,34,"; the trailing comma lets the row test match whole entries.
		StringBuilder builder = new StringBuilder();
		if (null != childlist && childlist.size() > 0){
			for (ChildInfo info : childlist) {
                builder.append(info.getAccountId()).append(",");
			}
			bindchildIds = builder.toString();
		}
	}


	private void searchByAccount()
	{
		String accessToken = ConfigUtils.getString(getApplicationContext(), "access_token");

		// The keyword is sent as-is, so a null keyword yields a request with no usable search
		// value.
		RequestParams params = new RequestParams();
		params.add("access_token", accessToken);
		params.add("param", keywords);
		
		String url=NewNetConfig.NewApiUrl.CHILD_INFO_GETKID;
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, true,url,params) {

			@Override
			public void onSuccessReturn(String responsString) {
				// The refresh indicator is stopped on success and on failure alike, so a pull
				// never stays spinning.
				xlvChildList.stopRefresh();

				// Rows come from the "kids" array of the JSON response.
				mKids = GsonHelper.fromJsonArray(responsString, "kids", ChildInfo.class);
				if(null!=mKids && mKids.size()>0)
				{
					 // Hits hide the no-account hint and the other-way button, and replace any
					 // earlier rows.
					 btnOtherWay.setVisibility(View.GONE);
					 noAccountInfo.setVisibility(View.GONE);
					 mChildAdapter.replaceAll(mKids);
				}
				else
				{
				   // On an empty or missing result the rows from an earlier search are cleared,
				   // leaving only the hint and the other-way button.
				   mKids = new ArrayList<ChildInfo>();
				   mChildAdapter.replaceAll(mKids);
				   btnOtherWay.setVisibility(View.VISIBLE);
				   noAccountInfo.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();

				xlvChildList.stopRefresh();
			}
		});
		
	}
	
	
	private void initView()
	{
		// 关键字搜索（可能是昵称，也可能是手机号）
		if (getIntent() != null && getIntent().hasExtra("keywords")) {
			keywords = getIntent().getStringExtra("keywords");
		}
		noAccountInfo = (TextView) findViewById(R.id.child_info_no);
		tvKeywords = (TextView) findViewById(R.id.tv_keywords);
		tvKeywords.setOnClickListener(this);
		tvKeywords.setText(keywords);

		btnOtherWay = (Button) findViewById(R.id.btn_other_way);
		xlvChildList = (XListView) findViewById(R.id.xlv_child_list);
		xlvChildList.setOnItemClickListener(this);
		xlvChildList.setXListViewListener(this);
		// Only pull-to-refresh is used; onLoadMore does nothing, so load-more is turned off.
		xlvChildList.setPullLoadEnable(false);

		btnOtherWay.setOnClickListener(this);

		mChildAdapter = new QuickAdapter<ChildInfo>(this, R.layout.listitem_add_child, mKids) {

			@Override
			protected void convert(BaseAdapterHelper helper, final ChildInfo item) {
				helper.setRoundImageUrl(R.id.iv_head, item.getPhotoUrl(), R.mipmap.message_default);
				helper.setText(R.id.tv_name, item.getStudentName());

				// Shows only the first character of sex, or nothing when no value is stored.
				helper.setText(R.id.tv_sex,  Tools.isEmpty(item.getSex()) ? "" : item.getSex().substring(0, 1));

				// Birthday is written only when a value is present.
				if (!Tools.isEmpty(item.getBirthday())){
					helper.setText(R.id.tv_birthday, item.getBirthday());
				}
				
				// 控制分割线是否显示
				helper.setVisible(R.id.divider, mKids.indexOf(item) != mKids.size() - 1 ? true : false);

				// A child counts as bound when its account id occurs as a whole entry in the joined
				// id string. Bound rows get the grey request-sent style, and any click listener left
				// from a recycled row is cleared.
				if (("," + bindchildIds).contains("," + item.getAccountId() + ",")) {
					// With bindchildIds "12,34," the test string is ",12,34,": account 34 matches
					// ",34,", while account 3 does not match ",3,", so one id cannot match inside
					// another.
					helper.setOnClickListener(R.id.btn_add, null);
					helper.setTextColor(R.id.btn_add,getResources().getColor(R.color.default_dep3_grey_color));
					helper.setText(R.id.btn_add, getResources().getString(R.string.chat_friend_add_request_btn));
					helper.setBackgroundRes(R.id.btn_add, R.drawable.button_corner);
				}else {
					helper.setTextColor(R.id.btn_add, getResources().getColor(R.color.white));
					helper.setText(R.id.btn_add, getResources().getString(R.string.add));
					helper.setBackgroundRes(R.id.btn_add, R.drawable.button_chat);
					helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Rows that are not yet bound start the bind request for their own
							// child.
							requestBindChild(item);
						}
					});
				}
			}
		};
		xlvChildList.setAdapter(mChildAdapter);
	}
	
	
	/**
	 * 发起绑定孩子的请求
	 */
	private void requestBindChild(final ChildInfo childInfo)
	{
		// Token and person id come from stored config; the request names the child by student id,
		// while the follow-up message uses the account id.
		String accessToken = ConfigUtils.getString(getApplicationContext(), "access_token");
		String personId = ConfigUtils.getString(getApplicationContext(), "person_id");

		RequestParams params = new RequestParams();
		params.add("access_token", accessToken);
		params.add("parentId", personId);
		params.add("studentId", childInfo.getStudentId());
		
		String url=NewNetConfig.NewApiUrl.CHILD_REQUEST_BIND;
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, true,url,params) {

			@Override
			public void onSuccessReturn(String responsString) {
				//绑定成功后给孩子发送一条消息
				sendMessageToChild(childInfo.getAccountId());

				// After success a tips dialog confirms the request; the screen does not re-run the
				// search or re-style the row.
				DialogEntity dialogEntity = new DialogEntity();
				dialogEntity.setTitle(getResources().getString(R.string.tip));
				dialogEntity.setContent(getResources().getString(R.string.confirm_add_child));
				dialogEntity.setConfirmCallback(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismiss first, then open the relevance screen and finish this one, so
						// the dialog is not left attached to a closing activity.
						ChildListByAccountSearchActivity.this.dialog.dismiss();
						ActivityHelper.jumpToActivity(ChildListByAccountSearchActivity.this,RelevanceChildActivity.class, 0);
						finish();
					}
				});
				// Assigned to the field before show so the confirm callback above can dismiss it.
				ChildListByAccountSearchActivity.this.dialog = DialogUtils.initTipsDialog(ChildListByAccountSearchActivity.this,dialogEntity);
				ChildListByAccountSearchActivity.this.dialog.show();
			}
		});
	}
	
	
	
	/**
	 * 给孩子发送绑定信息
	 */
	private void sendMessageToChild(String targetid)
	{
		SendMessageUtils messageUtils=new SendMessageUtils();
		// Sends a custom RongCloud message of type 1006 with empty extra fields and the fixed
		// request text to the child's account id.
		messageUtils.sendCustomRongCloudMessage(ChildListByAccountSearchActivity.this, 1006, "", "", targetid, "绑定帐号请求");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(this);
	}

	@Override
	public void goBack() {
		super.goBack();
		// Going back also finishes this activity.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_keywords:

				goBack();
				break;
			case R.id.btn_other_way:

				// Opens the other ways of adding a child, offered when the search finds nothing.
				ActivityHelper.jumpToActivity(ChildListByAccountSearchActivity.this, AddChildByOtherWays.class, 0);

				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one before indexing mKids; the shift only picks the
		// tapped child while mKids matches the adapter rows.
		ChildInfo kid = mKids.get(position - 1);
		Intent intent = new Intent(ChildListByAccountSearchActivity.this, ChildDetailActivity.class);

		// 关键字搜索（可能是昵称，也可能是手机号）
		intent.putExtra("keywords", keywords);
		// The whole child object is handed to the detail screen together with the keyword.
		intent.putExtra("kid", kid);
		startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the search with the same keyword.
		searchByAccount();
	}

	@Override
	public void onLoadMore() {

	}

}
