/*
 * Shows one notice's title, date, body and picture grid, filled either from an object passed in
 * the launching intent or from a SystemInfo extra. onCreate reads the extras and builds the views.
 * When the SystemInfo is present, receiveMessage either builds a NoticeBaseData from it or fetches
 * the notice by id; otherwise bindData acts on the runtime class of the passed object.
 * NoticeBaseData always goes through showData, which also shows the title-bar button only when the
 * notice's account id matches the stored user id. That button's popup offers edit (request code
 * 154) or delete, and goBack either reports result code 1 to the caller or jumps to a notice list
 * screen.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassNotice;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.EduNotice;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.SchoolNotice;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.BitmapValue;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeBaseData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PopupWindowValue;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SystemInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
import com.pelmemex.mobile.reps_mobile_android.widget.PopupGroup;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import java.util.ArrayList;

/**
 * 文档说明:消息详情
 * *
 */
public class EduNoticeDetailActivity extends BaseActivity implements
           PopupGroup.PopupWindowShow {
	private TitleBar titleBar;
	private TextView tvSource;
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvDate;
	private String title;
	/**
	 * Extra "position", -1 when absent; showData shows the source organisation line only when it
	 * is 0.
	 */
	private int position;
	/**
	 * Serializable "obj" extra; bindData chooses how to display it by its runtime class.
	 */
	private Object data;
	private QuickAdapter<BitmapValue> quickAdapter;
	/**
	 * Full-size picture URLs in grid order, so index i here matches grid cell i; handed to the
	 * image viewer on click.
	 */
	private ArrayList<String> listpic;

	private MyGridView myGridView;
	private PopupGroup popupGroup;
	private NoticeBaseData noticeBaseData;
	private String time;
	/**
	 * Set once the edit screen returns data, so goBack sends the changed noticeBaseData back with
	 * the result.
	 */
	private boolean update = false;
	/**
	 * Set to 0 or 1 by showData depending on ownership, to 2 after an edit returns and to 3 after
	 * a successful delete.
	 */
	private int tag = 0;
	private ArrayList<BitmapValue> bitmapdatas;
	/**
	 * Starting empty list behind quickAdapter; picList later replaces the adapter's contents.
	 */
	private ArrayList<BitmapValue> bitmapValues = new ArrayList<>();
	/**
	 * "notice" extra; when non-null it takes priority over data and supplies type and noticeId.
	 */
	private  SystemInfo info;
	/**
	 * Copied from info; "school" or "classes" picks the fixed title text and the list screen
	 * goBack opens.
	 */
	private String type;
	private String noticeId;
	private ArrayList<String> liststr=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_notice_detail);
		if (getIntent() != null) {
			// 从前一个页面发来的数据
			data = getIntent().getSerializableExtra("obj");
			title = getIntent().getStringExtra("title");
			position = getIntent().getIntExtra("position", -1);
			info=(SystemInfo) getIntent().getSerializableExtra("notice");

		}
		popupGroup = new PopupGroup(this);
		// Views and the grid adapter must exist before receiveMessage or bindData runs, since both
		// write into them.
		initView();
		if(info!=null){
			receiveMessage();
		}else{
			bindData();
		}

	}

	/**
	 * 绑定数据并显示
	 */
	private void bindData() {
		if (data instanceof EduNotice) {
			EduNotice item = (EduNotice) data;
			tvTitle.setText(item.title);
			tvContent.setText(Html.fromHtml(item.content));
			tvDate.setText(item.date);
		} else if (data instanceof SchoolNotice) {
			SchoolNotice item = (SchoolNotice) data;
			tvTitle.setText(item.getTitle());
			// Shows only the first 10 characters of the release time.
			tvDate.setText(item.getReleaseTime().substring(0, 10));
			tvContent.setText(Html.fromHtml(item.getContent()));
		} else if (data instanceof ClassNotice) {
			ClassNotice item = (ClassNotice) data;
			tvTitle.setText(item.getTitle());
			tvContent.setText(Html.fromHtml(item.getContent()));
			tvDate.setText(item.getCreateTime());
		} else if (data instanceof NoticeBaseData) {
			// Only this branch stores noticeBaseData, which the edit, delete and goBack paths read
			// later.
			noticeBaseData = (NoticeBaseData) data;
			showData(noticeBaseData);
		}
	}
		//显示数据
	private void  showData(NoticeBaseData noticeBaseData){
		String accountId = ConfigUtils.getString(this.getApplicationContext(),
				"id");
		tvTitle.setText(noticeBaseData.getTitle());
		// time keeps the text before the first space with every "-" removed; getTime wins when
		// both times are set, and time is left unchanged when both are empty.
		if (!Tools.isEmpty(noticeBaseData.getTime())) {
			String[] strtimes = noticeBaseData.getTime().split(" ");
			time = strtimes[0].replace("-", "");
			tvDate.setText(noticeBaseData.getTime());
		} else if (!Tools.isEmpty(noticeBaseData.getCreateTime())) {
			String[] strtimes = noticeBaseData.getCreateTime().split(" ");
			time = strtimes[0].replace("-", "");
			tvDate.setText(noticeBaseData.getCreateTime());
		}
		// Content is prefixed with four spaces and set as plain text, not parsed as HTML like the
		// other branches of bindData.
		tvContent.setText("    " + noticeBaseData.getContent());
		// Account ids are compared ignoring case; a null notice account id counts as not owned and
		// hides the button.
		if (noticeBaseData.getAccountId() != null
				&& noticeBaseData.getAccountId().equalsIgnoreCase(accountId)) {
			titleBar.setRightShow(true, R.mipmap.icon_add);
			tag = 1;
		} else { // 不显示
			tag = 0;
			titleBar.setRightShow(false, R.mipmap.icon_add);
		}
		if (position == 0) {
			tvSource.setText("来源：" + noticeBaseData.getOrganizeName());
		} else {
			tvSource.setVisibility(View.GONE);
		}
		// picList refills the adapter, so calling showData again after an edit rebuilds the grid;
		// an empty picture field only hides the grid and leaves the adapter's items in place.
		if (!Tools.isEmpty(noticeBaseData.getPicture())) {
			myGridView.setVisibility(View.VISIBLE);
			picList(noticeBaseData.getPicture());
		} else {
			myGridView.setVisibility(View.GONE);
		}
	}
	/**
	 * Replaces the title with a fixed school or class label; any other or empty type keeps the
	 * current title.
	 */
	private  void showTitile(){
		if(!Tools.isEmpty(type)){
			if(titleBar!=null){
				if(type.equals("school")){
					titleBar.setTitleText("学校通知");
				}else  if(type.equals("classes")){
					titleBar.setTitleText("班级通知");
				}
			}
		}
	}

	//图片
	private void picList(String picture) {
		// Both lists are rebuilt on every call and filled in the same order, keeping listpic and
		// the grid cells aligned.
		listpic = new ArrayList<>();
		bitmapdatas = new ArrayList<>();

		if (!Tools.isEmpty(picture)) {
			// Each comma-separated entry becomes one cell, so "a.jpg,b.jpg" gives two cells; a
			// string without a comma gives exactly one.
			if (picture.contains(",")) {
				String[] pic = picture.split(",");
				for (String aPic : pic) {
					BitmapValue bitmapValue = new BitmapValue();
					bitmapValue.setOriginal(aPic);
					String url = getThumb(aPic);
					bitmapValue.setUrl(url);
					listpic.add(aPic);
					bitmapdatas.add(bitmapValue);
				}
			} else {
				BitmapValue bitmapValue = new BitmapValue();
				bitmapValue.setOriginal(picture);
				String url = getThumb(picture);
				bitmapValue.setUrl(url);
				listpic.add(picture);
				bitmapdatas.add(bitmapValue);
			}
		}
		quickAdapter.replaceAll(bitmapdatas);
	}

	//先加载小图
	private String getThumb(String url) {
		// For input containing "http", inserts "_s" before the last dot, so a name ending
		// "img.jpg" becomes "img_s.jpg"; any other input returns null.
		String thumb = null;
		if (!Tools.isEmpty(url) && url.contains("http")) {
			String urlbody = url.substring(0, url.lastIndexOf("."));
			String urlxx = url.substring(url.lastIndexOf("."));
			thumb = urlbody + "_s" + urlxx;
		}
		return thumb;
	}
	/**
	 * 初始化控件
	 */
	private void initView() {

		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setTitleText(title);
		tvSource = (TextView) findViewById(R.id.tv_resource_organize);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvDate = (TextView) findViewById(R.id.tv_date);
		myGridView = (MyGridView) findViewById(R.id.notice_row_image_layout);
		// The adapter is created once over bitmapValues; each cell passes the thumbnail URL, the
		// original URL and a gray placeholder to setLogoImageUrl.
		if (quickAdapter == null) {
			quickAdapter = new QuickAdapter<BitmapValue>(this,
					R.layout.notice_pic, bitmapValues) {
				@Override
				protected void convert(BaseAdapterHelper helper,
									   BitmapValue item) {
					helper.setLogoImageUrl(R.id.notice_pic, item.getUrl(),
							item.getOriginal(), R.mipmap.gray);
				}
			};
		}
		myGridView.setAdapter(quickAdapter);

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// This position is the grid index and shadows the field; it indexes listpic
				// because both lists were built together.
				onItemPicture(view, position, listpic);
			}
		});
	}

	// 获取点击图片在arraylist中的位置
	private int getPosition(ArrayList<String> list, String string) {
		for (int i = 0; i < list.size(); i++) {
			if (string.equalsIgnoreCase(list.get(i))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void goBack() {
		// The popup is dismissed before leaving so it does not stay attached to a closing window.
		if (popupGroup != null) {
			popupGroup.dismiss();
		}

		// With a type from a received message, the notice id is handed to the matching list screen
		// with request code 2 instead of setting a result.
		if (!Tools.isEmpty(type)){
			Bundle bundle = new Bundle();
			bundle.putString("noticeId", noticeId);
			if (type.equals("school")) {
				ActivityHelper.jumpWithBundle(getInstance(),
						SchoolNoticeActivity2.class, bundle, 2);
			} else if (type.equals("classes")) {
				ActivityHelper.jumpWithBundle(getInstance(),
						ClassNoticeActivity2.class, bundle, 2);
			}
		}else {
			// Without a type, result code 1 goes to the caller, carrying the edited notice only
			// after an edit came back.
			if (update) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("noticeBaseData", noticeBaseData);
				intent.putExtras(bundle);
				setResult(1, intent);
			} else {
				setResult(1);
			}
		}
		// The result is set before super.goBack closes the screen; finish is still called at the end.
		super.goBack();
		finish();
	}

	/*
	 * 监听
	 */
	@Override
	public void localButtonClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_right:
				// The order of these entries sets the index passed to response: 0 opens the
				// editor, 1 deletes.
				ArrayList<PopupWindowValue> values = new ArrayList<PopupWindowValue>();
				values.add(new PopupWindowValue("修改", R.mipmap.edit));
				values.add(new PopupWindowValue("删除", R.mipmap.delete));
				popupGroup.showPopup(v, values);
				break;

		}
	}

	/**
	 * 点击gridview每一项说打开的activity
	 *
	 * @param v
	 * @param position
	 */
	public void onItemPicture(View v, int position, ArrayList<String> url) {
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);
		intent.putStringArrayListExtra("imageUrl", url);
		intent.putExtra("position", position);
		// Passes the clicked cell's screen position and size so the viewer can start from that
		// cell.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		/*
		 * 点击项在屏幕上的位置和大小
		 */
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", v.getWidth());
		intent.putExtra("height", v.getHeight());
		startActivity(intent);
		// Turns off the default transition animation for the viewer.
		overridePendingTransition(0, 0);
	}

	/**
	 * 监听对话框
	 *
	 * @param position
	 */
	@Override
	public void response(int position) {
		switch (position) {
			case 0:
				// The editor receives the current notice; its answer arrives in onActivityResult
				// under request code 154.
				Intent intent = new Intent(this,
						NoticeModificationDetailActivity.class);
				intent.putExtra("obj", noticeBaseData);
				startActivityForResult(intent, 154);
				break;
			case 1:
				delete();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 154:
				if (popupGroup != null) {
					popupGroup.dismiss();
				}
				// A null intent leaves the notice unchanged; otherwise the returned content, title
				// and picture string overwrite noticeBaseData and showData redraws everything,
				// including the grid.
				if (data != null) {
					update = true;
					String content = data.getStringExtra("content");
					String title = data.getStringExtra("title");
					String path = data.getStringExtra("urls");
					noticeBaseData.setContent(content);
					noticeBaseData.setTitle(title);
					noticeBaseData.setPicture(path);
					showData(noticeBaseData);
					tag = 2;
				}
				break;
		}

	}
	//接收消息
	private void receiveMessage() {
		if (info != null) {
			type = info.getType();
			noticeId = info.getId();
			showTitile();
			// With neither text nor pictures in the message, the full notice is fetched by id;
			// otherwise a NoticeBaseData is built straight from the message fields.
			if (Tools.isEmpty(info.getSubstance())
					&& Tools.isEmpty(info.getPicture())) {
				getSingleNotice();
			} else {
				NoticeBaseData baseData = new NoticeBaseData();
			baseData.setAccountId(info.getAccountId());
			baseData.setTime(info.getTime());
			baseData.setTitle(info.getTitle());
			baseData.setPicture(info.getPicture());
			baseData.setContent(info.getSubstance());
			baseData.setId(info.getId());
			noticeBaseData = baseData;
			showData(baseData);
		}
	}
	}

	/*
	 * 获取单个通知
	 */
	private void getSingleNotice() {
		String url = NewNetConfig.NewApiUrl.NOTICE_SINGLE;
		String token = ConfigUtils.getString(this.getApplicationContext(),
				"access_token");
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("id", noticeId);
		AsyncClientHelper
				.getIntance(getApplication())
				.get(url, params,
						new AsyNewJsonResponseHandler(getInstance(), true, url, params) {

							@Override
							public void onSuccessReturn(String responsString) {
								// The "notice" member of the response JSON is parsed into
								// NoticeBaseData and stored, so edit and delete can use it, then
								// shown.
								NoticeBaseData singleData = GsonHelper
										.getObjectFormStr(
                                                GsonHelper
                                                        .fromJsonResult(
                                                                responsString,
                                                                "notice"),
                                                NoticeBaseData.class);
								noticeBaseData = singleData;
								showData(singleData);
							}
						});

	}

	/**
	 * 删除通知
	 */
	private void delete() {
		if (noticeBaseData != null) {
			String token = ConfigUtils.getString(this.getApplicationContext(),
					"access_token");
			// Captured as final for the callback, which returns this id with result code 1 before
			// finishing.
			final String noticeId = noticeBaseData.getId();
			RequestParams params = new RequestParams();
			params.add("access_token", token);
			params.add("id", noticeId);
			String url = NewNetConfig.NewApiUrl.NOTICE_DELETE;
			AsyncClientHelper
					.getIntance(getApplication())
					.get(url, params,
							new AsyNewJsonResponseHandler(getInstance(), true, url, params) {

								@Override
								public void onSuccessReturn(String responsString) {
									showLog("删除通知成功");
									tag = 3;
									if (popupGroup != null) {
										popupGroup.dismiss();
									}
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("noticeId", noticeId);
									intent.putExtras(bundle);
									setResult(1, intent);
									finish();
								}
							});
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(this);
	}
}
