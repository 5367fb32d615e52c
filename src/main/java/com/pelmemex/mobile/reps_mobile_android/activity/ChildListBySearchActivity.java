/*
 * Lists children handed over in the intent as a serialized "kids" list and lets the parent request
 * a bind for any of them. Unlike the keyword search screen it makes no search request, so the list
 * stays fixed while the activity lives. Tapping Add on a row sends the bind request; on success it
 * messages the child and shows a dialog that cannot be cancelled, whose OK button opens the
 * relevance screen and finishes this one.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加孩子时，输入存在的孩子帐号、姓名或手机号，模糊匹配给出几个孩子信息的界面
 * 
 */
public class ChildListBySearchActivity extends BaseActivity {

	private ListView lvChildList;

	/**
	 * Replaced by the intent's list in onCreate; if the "kids" extra is missing, this becomes
	 * null.
	 */
	private List<ChildInfo> mList = new ArrayList<ChildInfo>();
	private QuickAdapter<ChildInfo> mChildAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_list_by_search);

		// List<ChildInfo>对象序列化传递
		if (getIntent() != null) {
			// Unchecked cast: the extra must hold a List of ChildInfo.
			List<ChildInfo> list = (List<ChildInfo>) getIntent().getSerializableExtra("kids");
			mList = list;
		}

		// Runs after mList is assigned, so the adapter is built over the passed list.
		initView();
	}

	private void initView() {
		lvChildList = (ListView) findViewById(R.id.lv_child_list);

		mChildAdapter = new QuickAdapter<ChildInfo>(this, R.layout.listitem_add_child, mList) {

			@Override
			protected void convert(BaseAdapterHelper helper, final ChildInfo item) {
				helper.setRoundImageUrl(R.id.iv_head, item.getPhotoUrl(), R.mipmap.ic_launcher);
				helper.setText(R.id.tv_name, item.getStudentName());
				// Sex codes are turned into labels: "1" shows male, "2" female, anything else
				// blank.
				helper.setText(R.id.tv_sex, getSex(item.getSex()));
				// Birthday is set on every row, even when empty.
				helper.setText(R.id.tv_birthday, item.getBirthday());

				// 控制分割线是否显示
				helper.setVisible(R.id.divider, mList.indexOf(item) != mList.size() - 1 ? true : false);

				// Every row gets an active Add button; there is no check for children that are
				// already bound.
				helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestBindChild(item);
					}
				});
			}
		};
		lvChildList.setAdapter(mChildAdapter);
	}

	/**
	 * Maps "1" to male and "2" to female. Any other code, or null, gives an empty string.
	 */
	private String getSex(String sex) {
		String result = "";
		// Comparing from the literal keeps a null code from throwing.
		if ("1".equals(sex)) {
			result = "男性";
		} else if ("2".equals(sex)) {
			result = "女性";
		}

		return result;
	}

	/**
	 * 发起绑定孩子的请求
	 */
	private void requestBindChild(final ChildInfo info)
	{
		String accessToken = ConfigUtils.getString(getApplicationContext(), "access_token");
		String personId = ConfigUtils.getString(getApplicationContext(), "person_id");

		RequestParams params = new RequestParams();
		params.add("access_token", accessToken);
		params.add("parentId", personId);
		// The child is identified by student id in the request and by account id in the message
		// that follows.
		params.add("studentId", info.getStudentId());

		String url=NewNetConfig.NewApiUrl.CHILD_REQUEST_BIND;
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, true,url,params) {

			@Override
			public void onSuccessReturn(String responsString) {
				// The message goes out before the dialog appears.
				sendMessageToChild(info.getAccountId());
				AlertDialog.Builder builder = new AlertDialog.Builder(ChildListBySearchActivity.this);
				View dialogView = View.inflate(ChildListBySearchActivity.this, R.layout.dialog_bind_kid_confirm, null);
				builder.setView(dialogView);
				final Dialog dialog = builder.create();
				// Back press and outside taps are blocked, so OK is the only way out of the
				// dialog.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The listener is set on the inflated view after show; the button lives in the
				// custom layout, not in the dialog's own buttons.
				dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

								ActivityHelper.jumpToActivity(ChildListBySearchActivity.this, RelevanceChildActivity.class, 0);
								finish();
							}
						});

			}
		});
	}
	
	/**
	 * 给孩子发送绑定信息
	 */
    private void sendMessageToChild(String targetId)
    {
		SendMessageUtils messageUtils=new SendMessageUtils();
		// Same message as the keyword search screen: type 1006, empty extras, fixed request text,
		// sent to the child's account id.
		messageUtils.sendCustomRongCloudMessage(ChildListBySearchActivity.this, 1006, "", "", targetId, "绑定帐号请求");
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
}
