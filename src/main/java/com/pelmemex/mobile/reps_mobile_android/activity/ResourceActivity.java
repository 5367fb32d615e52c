/*
 * Shows a resource list of topic rows in a ListView beside the side drawer menu. onCreate builds
 * the row adapter over mList and fills it with three placeholder topics from loadLocalData.
 * loadData posts for page 1 with 10 items, parses a TopicResult and replaces the rows with its
 * list. topicResult also supplies the file host that getImageAdapter puts in front of each picture
 * name. doAppreciate and doRemark post to the remark endpoint and call loadData again on success.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassNotice;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicResult;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.util.ArrayList;

/**
 * 资源 activity
 */
public class ResourceActivity extends BaseDrawerFragmentActivity {

	private final static String TAG = ResourceActivity.class.getSimpleName();

	// 资源 列表 ui 相关
	private ListView mListView;
	/**
	 * Created once in onCreate over mList; later data reaches it through clear, addAll and
	 * replaceAll.
	 */
	protected QuickAdapter<TopicInfo> mAdapter;

	/**
	 * Set only when loadData succeeds; getImageAdapter reads its file host prefix.
	 */
	private TopicResult topicResult ;
	// 当前activity
	private ResourceActivity instance = null;
	private ArrayList<TopicInfo> mList = new ArrayList<TopicInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource);
		instance = this;

		// ========== 左侧侧滑菜单栏 相关 =====start
		initMenu(savedInstanceState);
		// ==========左侧侧滑菜单栏 相关 =====end

		// 绑定list数据
		mListView = (ListView) findViewById(R.id.listview_resource);
		if (mAdapter == null) {
			//配置适配器
			mAdapter = new QuickAdapter<TopicInfo>(instance,
					R.layout.resource_row, mList) {
				@Override
				public void convert(BaseAdapterHelper helper, TopicInfo topicInfo) {
					// Title and content come from the topic; the time text and the avatar are
					// fixed values, and the three counters show the topic's count strings.
					helper.setText(R.id.resource_row_title, topicInfo.getTitle()).setText(
							R.id.resource_row_content, topicInfo.getContent());
					helper.setText(R.id.resource_row_time, "15-08-13");
					helper.setRoundImageUrl(R.id.resource_row_avator,"http://avatar.example/1/D/9/avatar_1.jpg",R.mipmap.icon_noticelist_item,4);
					helper.setImageTextButton(R.id.resource_row_download_count,R.mipmap.icon_collect01, topicInfo.getRemarkCount() + "");
					helper.setImageTextButton(R.id.resource_row_remark_count, R.drawable.icon_write01, topicInfo.getRemarkCount() + "");
					helper.setImageTextButton(R.id.resource_row_appreciate_count, R.mipmap.icon_support01, topicInfo.getAppreciateCount() + "");

					// A new listener holding this row's topic is attached on every bind, so a
					// recycled row always points at its current topic.
					helper.setOnClickListener(R.id.resource_row_remark_count,
							new ButtonClilkListener(instance, topicInfo));
					helper.setOnClickListener(R.id.resource_row_appreciate_count,
							new ButtonClilkListener(instance, topicInfo));
					// Each row holds a nested image grid built from the topic's comma-separated
					// picture field.
					helper.setAdapter(R.id.resource_row_image_layout,
							getImageAdapter(topicInfo.getPicture()));

				}
			};
		}
		mListView.setAdapter(mAdapter);
		// Placeholder rows are shown at once, before any server data arrives.
		loadLocalData();
	}


	@Override
	public void loadData() {
		JsonObject dataObject = new JsonObject();
		// Requests only the first page of ten items, with both values sent as strings.
		dataObject.addProperty("page", "1");
		dataObject.addProperty("pageSize", "10");
		AsyncClientHelper.getIntance(getApplication()).post(
				NetConfig.ApiUrl.BASE_URL + "data/notice/getnoticelist", dataObject,
				new AsyJsonResponseHandler(instance) {
					@Override
					public void onSuccessReturn(String responsString) {
						topicResult = GsonHelper.getObjectFormStr(responsString,
								TopicResult.class);
						// mList is replaced with the server list, and the adapter is cleared and
						// refilled with it.
						mList = topicResult.getList();
						mAdapter.clear();
						mAdapter.addAll(mList);
					}
				});
	}


	private void loadLocalData() {
		mList = new ArrayList<TopicInfo>();
		// Builds three identical sample topics; only the marks list is attached to each one.
		for (int i = 0; i < 3; i++) {
			TopicInfo topicInfo = new TopicInfo();
			topicInfo.setTitle("班级圈子消息");
			topicInfo.setContent("消息内容正文");
			topicInfo.setCreateTime("15-08-13");
			topicInfo.setAppreciateCount(3+"");
			topicInfo.setRemarkCount(5+"");
			ArrayList<String> urls = new ArrayList<String>();
			urls.add("15-08-13");
			urls.add("测试");
			ArrayList<String> marks = new ArrayList<String>();
			marks.add("15-08-13");
			marks.add("测试");
			topicInfo.setMarks(marks);
			mList.add(topicInfo);
		}
		mAdapter.replaceAll(mList);
	}

	private QuickAdapter<String> getImageAdapter(String picurl) {
		ArrayList<String> list = new ArrayList<String>();
		// Null or blank input gives an empty grid. Input with no comma gives one URL, and
		// otherwise the field is split: "a.jpg,b.jpg" becomes two entries, each with the fileHttp
		// prefix from topicResult.
		if (picurl != null && picurl.trim().length() > 0) {
			if (picurl.indexOf(",") < 0) {
				list.add(topicResult.getFileHttp() + picurl);
			} else {
				String pics[] = picurl.split(",");
				for (int i = 0; i < pics.length; i++) {
					list.add(topicResult.getFileHttp() + pics[i]);
				}
			}
		}
		QuickAdapter<String> adapter = new QuickAdapter<String>(instance,
				R.layout.notice_image_grid_item, list) {
			@Override
			public void convert(BaseAdapterHelper helper, String string) {
				helper.setImageUrl(R.id.item_image,string,R.mipmap.icon_noticelist_item)
				;
			}
		};
		return adapter;
	}

	//评论列表与适配器对应
	private QuickAdapter<String> getRemarkAdapter(ArrayList<String> list) {
		// The same string is bound to both the user name view and the content view.
		QuickAdapter<String> adapter = new QuickAdapter<String>(instance,
				R.layout.remark_list_item, list) {
			@Override
			public void convert(BaseAdapterHelper helper, String string) {
				helper.setText(R.id.remark_user_name,string);
				helper.setText(R.id.remark_content,string);
			}
		};
		return adapter;
	}
	
	//点赞，成功后重新加载数据
	private void doAppreciate(ClassNotice classNotice) {
		JsonObject dataObject = new JsonObject();
		// Sends an empty JSON body; on success the list is reloaded through loadData.
		AsyncClientHelper.getIntance(getApplication()).post(
				NetConfig.ApiUrl.BASE_URL + "data/notice/addremark", dataObject,
				new AsyJsonResponseHandler(instance,false,false,"1") {
					@Override
					public void onSuccessReturn(String responsString) {
						loadData();
					}
				});
	}
	
	//评论，成功后重新加载数据
	private void doRemark(ClassNotice classNotice) {
		JsonObject dataObject = new JsonObject();
		// Posts an empty body to the same remark path as doAppreciate and also reloads the list on
		// success.
		AsyncClientHelper.getIntance(getApplication()).post(
				NetConfig.ApiUrl.BASE_URL + "data/notice/addremark", dataObject,
				new AsyJsonResponseHandler(instance,false,false) {
					@Override
					public void onSuccessReturn(String responsString) {
						loadData();
					}
				});
	}

	/**
	 * Holds the topic of one row; onClick tells the remark and appreciate buttons apart by view
	 * id.
	 */
	class ButtonClilkListener implements View.OnClickListener {
		private TopicInfo topicInfo;
		private Context mContext;

		public ButtonClilkListener(Context mContext, TopicInfo topicInfo) {
			this.topicInfo = topicInfo;
			this.mContext = mContext;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.resource_row_remark_count:
				break;
			case R.id.resource_row_appreciate_count:
				break;
			}
		}
	}

}
