/*
 * Shows one topic post with its author, text, pictures, praise avatars and comment thread, and
 * lets the user praise, comment, reply or delete. onCreate binds the views and adapters, then
 * reads the launching Intent: a passed TopicInfo is drawn at once and refreshed from the server,
 * while a bare topicId is fetched first under a progress indicator. Each successful fetch or
 * comment delete ends in initData, which repaints the header and refills PraiseAdapter and
 * RemarkAdapter from the topicInfo field. Comment targets are recorded by showCommentPopupWindow
 * in showtopicinfo and showRemark, and the send button consumes them. A layout-change listener
 * treats height jumps larger than a third of the screen as the soft keyboard opening or closing,
 * and scrolls or resets the input to match.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Praise;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Remark;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicResult;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicMessageInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.TopicConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DateHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
import com.pelmemex.mobile.reps_mobile_android.widget.MyListView;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.TweetPicturesLayout;
import com.pelmemex.mobile.reps_mobile_android.widget.emoji.EmojiEditText;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.ActionItem;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.TitlePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the header and send bar, and as the layout-change listener that
 * is registered in onResume.
 */
public class TopicDetailActivity extends BaseActivity
		implements View.OnClickListener, View.OnLayoutChangeListener {
	private String TAG = "TopicDetailActivity";
	private TitleBar titlebar;
	/**
	 * Alias of this, used by anonymous handlers and inner adapters as their Context and listener.
	 */
	private TopicDetailActivity instance;
	private RoundedImageView topicavator;
	private TextView topicAuthor;
	private TextView topicContent;
	private TextView topicTime;
	private ImageView topicRemark;
	private TitlePopup titlePopup;
	/**
	 * Screen width in pixels, set in initview; half of it becomes the width of the praise/comment
	 * popup.
	 */
	private int width;
	private TweetPicturesLayout topicNumber;
	private ImageView topicPraiseLogo;
	private View topicDivider;
	private RelativeLayout topicLayout;
	private MyGridView topicPraiseList;
	private ImageView topicRemarkLogo;
	private MyListView topicCommentList;
	private PraiseAdapter praiseAdapter;
	private RemarkAdapter remarkAdapter;
	private LinearLayout sendLayout;
	private RelativeLayout topicDetailRelative;
	private EmojiEditText topicMsgEt;
	private Button sendBtn;
	private TopicInfo topicInfo;
	private InputMethodManager inputManager;
	/**
	 * Shared by the header avatar and both adapters: images are cached on disk but not in memory,
	 * a gray placeholder covers loading and empty URIs, and RGB_565 uses 2 bytes per pixel instead
	 * of 4.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.mipmap.gray)
			.showImageOnFail(R.mipmap.message_default)
			.showImageOnLoading(R.mipmap.gray)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer()).build();
	/**
	 * Topic and replied-to remark for the next send, set by showCommentPopupWindow; while
	 * showtopicinfo is null the send button clears the field but posts nothing.
	 */
	private TopicInfo showtopicinfo;
	private ScrollView topicScrollView;
	private Remark showRemark;
	/**
	 * Each flag marks its section as empty; when both are true the whole praise/comment block is
	 * hidden.
	 */
	private boolean isPraise = false;
	private boolean isRemark = false;
	/**
	 * Counts taps on the input field; only the first tap passes tag 0 and toggles the keyboard,
	 * later taps pass a nonzero tag.
	 */
	private int editNumber = 0;
	/**
	 * Screen Y that the input bar should line up with once the keyboard opens, or -1 to only nudge
	 * the scroll.
	 */
	private int itemY;
	private Dialog dialog;
	private TextView topicDelete;
	private String topicId;
    private Dialog mDelDialog;
    private TopicResult topicResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.topic_detail);
		// Views and inputManager must exist before intentData runs, because initData writes into
		// the views and hides the keyboard.
		initview();
		intentData();

	}

	/**
	 * 获取传递的数据
	 */
	private void intentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras nothing is loaded and the screen keeps its empty layout.
		if (bundle != null) {
			topicInfo = (TopicInfo) bundle.getSerializable("TopicInfo");
            topicId = bundle.getString("topicId");
            // A bare id has no data to show yet, so a progress indicator covers the fetch; both
            // fetch callbacks dismiss it.
            if (!Tools.isEmpty(topicId)){
                showCricleProgress();
				initWebData();
            }
			// A passed TopicInfo wins: its id replaces any topicId extra, it is drawn at once, and
			// the fetch refreshes it afterwards.
			if (topicInfo != null){
				topicId = topicInfo.getId();
                initWebData();
				initData();
			}
		}
	}


	/**
	 * 初始化view
	 */
	private void initview() {
		titlebar = (TitleBar) findViewById(R.id.title_bar);
		topicScrollView = (ScrollView) findViewById(R.id.topic_scroll_view);
		topicavator = (RoundedImageView) findViewById(R.id.topic_row_avator);
		topicAuthor = (TextView) findViewById(R.id.topic_author);
		topicContent = (TextView) findViewById(R.id.topic_content);
		topicNumber = (TweetPicturesLayout) findViewById(R.id.topic_picture_number);
		topicTime = (TextView) findViewById(R.id.topic_time);
		topicDelete = (TextView) findViewById(R.id.topic_delete);
		topicRemark = (ImageView) findViewById(R.id.topic_row_remark_count);
		topicPraiseLogo = (ImageView) findViewById(R.id.topic_praise_logo);
		topicDivider = findViewById(R.id.topic_divider);
		topicLayout = (RelativeLayout) findViewById(R.id.topic_message_layout);
		topicPraiseList = (MyGridView) findViewById(R.id.topic_praise_list);
		topicRemarkLogo = (ImageView) findViewById(R.id.topic_remark_logo);
		topicCommentList = (MyListView) findViewById(R.id.topic_comment_list);
		sendLayout = (LinearLayout) findViewById(R.id.send_layout);
		topicDetailRelative = (RelativeLayout) findViewById(R.id.topic_detail_relative);
		topicMsgEt = (EmojiEditText) findViewById(R.id.mark_msg_et);
		sendBtn = (Button) findViewById(R.id.send_btn);

		adapter();

		// Drops in layout height larger than keyHeight are later read as the soft keyboard
		// opening; see onLayoutChange.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;

		topicRemark.setOnClickListener(instance);
		topicMsgEt.setOnClickListener(instance);
		topicavator.setOnClickListener(instance);
		sendBtn.setOnClickListener(instance);
		topicAuthor.setOnClickListener(instance);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;

		inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * 适配器数据绑定
	 */
	private void adapter() {
		// Each adapter keeps its own list and is filled later only through replaceAll.
		praiseAdapter = new PraiseAdapter();
		remarkAdapter = new RemarkAdapter();
		topicPraiseList.setAdapter(praiseAdapter);
		topicCommentList.setAdapter(remarkAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// With no topic loaded rendering is skipped, but the keyboard is still hidden below.
		if (topicInfo != null) {
			if (!Tools.isEmpty(topicInfo.getPhoto())) {
				ImageLoader.getInstance().displayImage(topicInfo.getPhoto(), new ImageViewAware(topicavator), options);
			}
			topicAuthor.setText(topicInfo.getNickName());
			topicContent.setText(topicInfo.getContent());
			topicTime.setText(DateHelper.formatDateString(topicInfo.getCreateTime()));
			// Delete is offered only when the stored account id equals the topic's author id.
			String accountId = ConfigUtils.getString(getApplicationContext(), "id");
			if (accountId.equals(topicInfo.getAccountId())) {
				topicDelete.setVisibility(View.VISIBLE);
				topicDelete.setOnClickListener(instance);
			} else {
				topicDelete.setVisibility(View.GONE);
			}
			// Pictures are set only for a non-empty list; otherwise the picture layout is left as
			// it was.
			if (topicInfo.getImageList() != null && topicInfo.getImageList().size() > 0) {
				topicNumber.setImage(topicInfo.getThumbnails(), topicInfo.getImageList());
			}
			// A non-empty praise list shows the logo, grid and divider and refills the grid
			// adapter.
			if (topicInfo.getPraiseData() != null && topicInfo.getPraiseData().size() > 0) {
				isPraise = false;
				topicPraiseLogo.setVisibility(View.VISIBLE);
				topicPraiseList.setVisibility(View.VISIBLE);
				topicDivider.setVisibility(View.VISIBLE);
				praiseAdapter.replaceAll(topicInfo.getPraiseData());
			} else {
				isPraise = true;
				topicDivider.setVisibility(View.GONE);
				topicPraiseLogo.setVisibility(View.GONE);
				topicPraiseList.setVisibility(View.GONE);
			}
			if (topicInfo.getCommentData() != null && topicInfo.getCommentData().size() > 0) {
				isPraise = false;
				topicCommentList.setVisibility(View.VISIBLE);
				remarkAdapter.replaceAll(topicInfo.getCommentData());
			} else {
				isRemark = true;
				topicCommentList.setVisibility(View.GONE);
			}
			// Hides the container for praises and comments when both flags mark their sections
			// empty.
			if (isPraise && isRemark) {
				topicLayout.setVisibility(View.GONE);
			} else {
				topicLayout.setVisibility(View.VISIBLE);
			}
		}
		// Runs after every repaint, including the ones that follow a posted comment.
		inputManager.hideSoftInputFromWindow(topicMsgEt.getWindowToken(), 0);
	}

	/**
	 * Plain refresh with tag 0, which leaves the shared TopicConfig map untouched.
	 */
	private void initWebData(){
		initWebData(0);
	}
	/**
	 * Fetches the topic by topicId with the stored access token; tag 1 also stores the result in
	 * TopicConfig.topicInfoHashMap under its id.
	 */
	private void initWebData(int tag) {
		if (!Tools.isEmpty(topicId)){
			String token = ConfigUtils.getString(getApplicationContext(), "access_token");
			String url = NewNetConfig.NewApiUrl.GET_SINGLE_TOPIC_URL;
			RequestParams params = new RequestParams();
			params.add("access_token", token);
			params.add("id", topicId);
			AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
				@Override
				public void onSuccessReturn(String responsString) {
					topicResult = GsonHelper.getObjectFormStr(responsString, TopicResult.class);
					// A null parse result keeps the current screen; the progress indicator is
					// dismissed either way.
					if (topicResult != null) {
						TopicInfo info = topicResult.getTopic();
						// Comments are reversed before display: server order c1, c2, c3 is shown
						// as c3, c2, c1.
						topicInfo = reverseRemark(info);
						if (tag == 1){
							TopicConfig.topicInfoHashMap.put(topicInfo.getId(), topicInfo);
						}
						initData();
					}
					displaycricleProgress();
				}
				@Override
				public void onFailure() {
					super.onFailure();
					displaycricleProgress();
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Keyboard detection starts once the activity is resumed.
		topicDetailRelative.addOnLayoutChangeListener(instance);
	}

	/**
	 * 数据逆序
	 *
	 * @param info
	 * @return
	 */
	private TopicInfo reverseRemark(TopicInfo info) {
		// Reverses the list in place and returns the same object, so the caller's comment list
		// itself is reordered.
		List<Remark> remarkList = info.getCommentData();
		if (remarkList != null && remarkList.size() > 0) {
			Collections.reverse(remarkList);
		}
		return info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Author name and avatar both open that author's profile with person_tag "2", if an
			// account id is known.
			case R.id.topic_author:
			case R.id.topic_row_avator:
				if (topicInfo != null && !Tools.isEmpty(topicInfo.getAccountId())) {
					Intent intent = new Intent(instance, PersonalInfos.class);
					intent.putExtra("person_tag", "2");
					intent.putExtra("accountId", topicInfo.getAccountId());
					startActivity(intent);
					ActivityHelper.setActivityAnimShow(instance);
				}
				break;
			// Opens the praise/comment popup anchored to the icon with no remark, so a comment
			// targets the topic itself.
			case R.id.topic_row_remark_count:
				if (topicInfo != null) {
					showComment(v, topicInfo, null, 0);
				}
				break;
			// Targets the topic with itemY -1; editNumber makes only the first tap toggle the
			// keyboard, since a second toggle would hide it again.
			case R.id.mark_msg_et:
				int i[] = new int[2];
				topicScrollView.getLocationOnScreen(i);
				showCommentPopupWindow(v, topicInfo, null, -1, editNumber);
				editNumber++;
				break;
			// Clears the field first, then posts to the topic and remark last chosen through
			// showCommentPopupWindow; empty text shows a prompt instead.
			case R.id.send_btn:
				String msg = topicMsgEt.getText().toString();
				if (!Tools.isEmpty(msg)) {
					if (!inputManager.isActive()) {
						inputManager.showSoftInput(topicMsgEt,
								InputMethodManager.SHOW_FORCED);
					}
					topicMsgEt.setHint("");
					topicMsgEt.setText("");
					if (showtopicinfo != null) {
						remarkSingleContent(showtopicinfo, msg, showRemark);
					}
				} else {
					showLog("请输入内容");
				}
				break;
			case R.id.topic_delete:
				deleteTopic();
				break;

		}
	}

	/**
	 * Asks for confirmation; only the confirm button dismisses the dialog and deletes the current
	 * topicInfo.
	 */
	private void deleteTopic() {
		DialogEntity entity = new DialogEntity();
		entity.setTitle("删除");
		entity.setContent("确定删除吗？");
		entity.setConfirmCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteItemTopic(topicInfo);
			}
		});
		dialog = DialogUtils.initConfirmDialog(instance, entity);
		dialog.show();
	}

	/**
	 * 删除自己的一条话题
	 */
	private void deleteItemTopic(final TopicInfo dbInfo) {
		String accessToken = ConfigUtils.getString(getApplicationContext(), "access_token");
		RequestParams params = new RequestParams();
		params.add("access_token", accessToken);
		params.add("id", dbInfo.getId());
		String url = NewNetConfig.NewApiUrl.DEL_SELF_TOPIC_URL;
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {
			@Override
			public void onSuccessReturn(String responsString) {
				// The flag and id list in TopicConfig record the deletion before this screen
				// closes.
				TopicConfig.DELETE_TOPIC = true;
				TopicConfig.deleteTopicIds.add(dbInfo.getId());
                goBack();
			}
			@Override
			public void onFailure() {
				super.onFailure();
				Toast.makeText(SystemApplication.getInstance(), getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The popup is half the screen wide and 35dp tall; its first item reads cancel when the topic
	 * is already praised, otherwise praise.
	 */
	private void showComment(final View v, final TopicInfo topicInfo, final Remark remark, int itemY) {
		if (titlePopup == null) {
			titlePopup = new TitlePopup(instance, width / 2,
					DensityUtil.dip2px(instance, 35));
		}
		titlePopup.addAction(new ActionItem(instance, getResources().getString(R.string.praise),
				R.drawable.favoriteicon));
		titlePopup.addAction(new ActionItem(instance, getResources().getString(R.string.comment),
				R.drawable.comenticon));
		titlePopup.show(v, topicInfo.isPraise() ? getResources().getString(R.string.cancel) : getResources().getString(R.string.praise));
		titlePopup
				.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position) {
						switch (position) {
							case 0:// 点赞
								// Prefers the topic stored in the popup, falling back to the one
								// passed in.
								TopicInfo info = titlePopup.getTopicInfo() == null ? topicInfo : titlePopup.getTopicInfo();
								doPraise(titlePopup, info);
								break;
							case 1:// 评论
								int i[] = new int[2];
								topicScrollView.getLocationOnScreen(i);
								// A comment from the popup passes itemY -1, so after the keyboard
								// opens the view is only nudged by one pixel.
								showCommentPopupWindow(v, topicInfo, remark, -1);
								break;
							default:
								break;
						}
						titlePopup.dismiss();
					}
				});

	}

	/**
	 * Defaults tag to 0, so this path toggles the keyboard on every call.
	 */
	private void showCommentPopupWindow(View v, TopicInfo topicInfo,
	                                    Remark remark, int itemYs) {
		showCommentPopupWindow(v, topicInfo, remark, itemYs, 0);
	}

	/**
	 * 相应回复内容
	 *
	 * @param v
	 * @param topicInfo
	 * @param remark
	 */
	private void showCommentPopupWindow(View v, TopicInfo topicInfo,
	                                    Remark remark, int itemYs, int tag) {

		// Focus is given to the input field before the keyboard is toggled, so typing goes into
		// that field.
		editShowCursor(true);
		String hint = null;
		// Replying to a remark puts the remark author's name in the hint; otherwise the generic
		// comment hint is used.
		if (remark != null) {
			hint = "回复" + remark.getName();
		}
		if (!Tools.isEmpty(hint)) {
			topicMsgEt.setHint(hint);
		} else {
			topicMsgEt.setHint("评论");
		}
		itemY = itemYs;
		// A nonzero tag skips the toggle and leaves the keyboard to the tap on the field.
		if (tag == 0) {
			inputManager.toggleSoftInput(0,
					InputMethodManager.SHOW_FORCED);
		}
		// Stored for the send button, which uses these instead of the arguments of any later call.
		showtopicinfo = topicInfo;
		showRemark = remark;
	}

	// 显示或隐藏光标
	private void editShowCursor(boolean showCursor) {
		// Passing false only clears focusability; every call in this class passes true.
		if (topicMsgEt != null) {
			if (showCursor) {
				topicMsgEt.setFocusable(true);
				topicMsgEt.setFocusableInTouchMode(true);
				topicMsgEt.requestFocus();
				topicMsgEt.requestFocusFromTouch();
			} else {
				topicMsgEt.setFocusable(false);
			}
		}
	}

	/**
	 * Posts the comment as a form map; for a reply, ownerAccountId and ownerRemarkId identify the
	 * comment being answered.
	 */
	private void remarkSingleContent(final TopicInfo topicInfo, final String msg,
	                                 final Remark remark) {
		String name = ConfigUtils.getString(getApplicationContext(), "user_name");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", topicInfo.getId());
		map.put("access_token", ConfigUtils.getString(getApplicationContext(), "access_token"));
		map.put("content", msg);
		map.put("name", name);
		if (remark != null) {
			map.put("ownerAccountId", remark.getAccountId());
			map.put("ownerRemarkId", remark.getId());
		}
		String url = NewNetConfig.NewApiUrl.SEND_TOPIC_REMARK;
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(url, map, new AsyNewJsonResponseHandler(instance, true, url, map){
			@Override
			public void onSuccessReturn(String responsString) {
				// Success refreshes with tag 1 so the shared map gets the new comment, then
				// notifies the topic author with the posted text.
				if (responsString != null) {
					Toast.makeText(instance, "评论成功", Toast.LENGTH_SHORT).show();
					initWebData(1);
					appreciateMessage(topicInfo, false, msg);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
			}
		});
	}

	/**
	 * Disables the popup's praise item until the request settles, and picks add or delete from the
	 * topic's current isPraise.
	 */
	private void doPraise(final TitlePopup titlePopup, final TopicInfo topic) {
		titlePopup.setPraiseEnable(false);
		doAppreciate(titlePopup, !topic.isPraise() ? NewNetConfig.NewApiUrl.ADD_PRIAISE : NewNetConfig.NewApiUrl.DELETE_PRIAISE);
	}

	/**
	 * 点赞修改
	 *
	 * @param url
	 */
	private void doAppreciate(final TitlePopup titlePopup, String url) {
		String accessToken = ConfigUtils.getString(getApplicationContext(), "access_token");
		RequestParams params = new RequestParams();
		params.add("access_token", accessToken);
		// The id comes from the activity's topicInfo field.
		params.add("id", topicInfo.getId());
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(instance, false, url, params) {
			@Override
			public void onSuccessReturn(String responsString) {
				// topicInfo still holds the pre-toggle state here, because only the initWebData(1)
				// call below refreshes it; false thus means a praise was just added.
				if (!topicInfo.isPraise()) {
					Toast.makeText(instance, "点赞成功", Toast.LENGTH_SHORT).show();
					appreciateMessage(topicInfo, true, "");
				} else {
					Toast.makeText(instance, "取消点赞", Toast.LENGTH_SHORT).show();
				}
				initWebData(1);
                // The praise item is re-enabled on both success and failure, so the popup never
                // stays locked.
                titlePopup.setPraiseEnable(true);
			}
			@Override
			public void onFailure() {
                titlePopup.setPraiseEnable(true);
				super.onFailure();
			}
		});
	}


	/**
	 * Comment and praise notifications sent without a replied-to name.
	 */
	public void appreciateMessage(TopicInfo topicInfo, boolean isPraise, String remark) {
		appreciateMessage(topicInfo, isPraise, remark, "");
	}

	/**
	 * 点赞收藏的信息提示内容
	 *
	 * @param isPraise
	 * @param remark
	 */
	public void appreciateMessage(TopicInfo topicInfo, boolean isPraise, String remark, String remarkName) {
		String accountId = ConfigUtils.getString(getApplicationContext(), "id");
		// Users acting on their own topic send no notification.
		if (!accountId.equals(topicInfo.getAccountId())) {
			TopicMessageInfo info = new TopicMessageInfo();
			info.setAccountId(accountId);
			String username = ConfigUtils.getString(getApplicationContext(), "user_name");
			info.setName(username);
			info.setTime(TimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			// Praise is encoded as 1 and a comment as 0.
			if (isPraise) {
				info.setPraise(1);
			} else {
				info.setPraise(0);
			}
			info.setRemarkContent(remark);
			String photourl = ConfigUtils.getString(getApplicationContext(), "avatar_url");
			// The avatar URL is sent only if it contains http; otherwise photourl stays unset.
			if (!Tools.isEmpty(photourl) && photourl.contains("http")) {
				info.setPhotourl(photourl);
			}
			info.setTopicId(topicInfo.getId());
			// A topic with images is previewed by its first image URL; only text-only topics carry
			// their content.
			if (topicInfo.getImageList() != null && topicInfo.getImageList().size() > 0) {
				info.setTopicUrl((String) topicInfo.getImageList().get(0));
			} else {
				info.setTopicContent(topicInfo.getContent());
			}
			if (!Tools.isEmpty(remarkName)) {
				info.setRemarkName(remarkName);
			}
			// The info is serialized to JSON and sent as a custom message addressed to the topic
			// author's account id.
			Gson gson = new Gson();
			String json = gson.toJson(info);
			SendMessageUtils util = new SendMessageUtils();
			util.sendCustomRongCloudMessage(instance, 1015, info.getPhotourl(), json, topicInfo.getAccountId(), null);
		}
	}

	/**
	 * 回退
	 */
	@Override
	public void goBack() {
		// Closes this screen before handing over to the base class behavior.
		finish();
		super.goBack();
	}


	//编写observe监听adjustResize是否显示键盘
	private int keyHeight;
	/**
	 * Set in initview; keyHeight is a third of it and is the threshold for detecting the keyboard.
	 */
	private int screenHeight;

	/**
	 * 根据布局高度变化判断软键盘弹出或收起，并调整滚动位置
	 */
	@Override
	public void onLayoutChange(View v, final int left, final int top, final int right, final int bottom,
	                           final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
		// Example: a 1920 px screen gives keyHeight 640, so bottom falling from 1800 to 1000 (a
		// drop of 800) counts as the keyboard opening; zero bottoms, as on a first layout, are
		// ignored.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			// The 100 ms delay lets the resized layout settle before screen positions are read.
			topicDetailRelative.postDelayed(new Runnable() {
				@Override
				public void run() {
					// -1 marks a topic-level comment, which only needs a one-pixel nudge.
					if (itemY == -1) {
						topicScrollView.scrollBy(0, 1);
					} else {
						int i[] = new int[2];
						sendLayout.getLocationOnScreen(i);
						int y = i[1];
						// Lines the tapped comment's bottom up with the input bar: item bottom at
						// 1200 and bar top at 900 give dis 300, scrolling the content up by 300.
						int dis = itemY - y;
						topicScrollView.scrollBy(0, dis);
					}
				}
			}, 100);

		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
			// Growth by more than keyHeight is read as the keyboard closing, so the input returns
			// to the topic-comment hint and is cleared.
			topicDetailRelative.postDelayed(new Runnable() {
				@Override
				public void run() {
					topicMsgEt.setHint("评论");
					topicMsgEt.setText("");
					topicScrollView.scrollBy(0, 1);
				}
			}, 100);

		}
	}


	/**
	 * Grid of avatars of users who praised the topic; tapping one opens that user's profile.
	 */
	private class PraiseAdapter extends BaseAdapter {
		private List<Praise> praiseList = new ArrayList<Praise>();

		@Override
		public int getCount() {
			return praiseList.size();
		}

		@Override
		public Object getItem(int position) {
			return praiseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RoundedImageView praiseImageView;
			if (convertView == null) {
				// Inflated with a null parent, so the root layout params of praise_item are not
				// applied.
				convertView = LayoutInflater.from(instance).inflate(
						R.layout.praise_item,
						null);
				praiseImageView = (RoundedImageView) convertView.findViewById(R.id.praise_imageview);
				// The avatar view itself is the tag, since it is the only child each cell needs.
				convertView.setTag(praiseImageView);
			} else {
				praiseImageView = (RoundedImageView) convertView.getTag();
			}
			// Only URLs containing http are loaded; anything else shows the default image.
			if (!Tools.isEmpty(praiseList.get(position).getPhotoUrl()) && praiseList.get(position).getPhotoUrl().contains("http")) {
				ImageLoader.getInstance().displayImage(praiseList.get(position).getPhotoUrl(), new ImageViewAware(praiseImageView), options);
			} else {
				praiseImageView.setImageResource(R.mipmap.message_default);
			}
			// The listener is rebound on every call so a recycled cell always opens the profile
			// for its current position.
			praiseImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(instance, PersonalInfos.class);
					intent.putExtra("person_tag", "2");
					intent.putExtra("accountId", praiseList.get(position).getAccountId());
					startActivity(intent);
					ActivityHelper.setActivityAnimShow(instance);
				}
			});
			return convertView;
		}

		/**
		 * Copies the entries into the adapter's own list; null empties it.
		 */
		public void replaceAll(ArrayList<Praise> praiseLists) {
			ArrayList<Praise> replaceList = praiseLists != null ? praiseLists : new ArrayList<Praise>();
			this.praiseList.clear();
			this.praiseList.addAll(replaceList);
			notifyDataSetChanged();
		}
	}


	/**
	 * List of comments in reversed server order; a tap either replies to a comment or offers to
	 * delete one's own.
	 */
	private class RemarkAdapter extends BaseAdapter {

		private List<Remark> remarkList = new ArrayList<Remark>();

		@Override
		public int getCount() {
			return remarkList.size();
		}

		@Override
		public Object getItem(int position) {
			return remarkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = LayoutInflater.from(instance).inflate(
						R.layout.remark_item,
						null);
				h.relativeLayoutItem = (RelativeLayout) convertView.findViewById(R.id.relative_item);
				h.avatorImageview = (RoundedImageView) convertView.findViewById(R.id.avator_imageview);
				h.remarkauthor = (TextView) convertView.findViewById(R.id.remark_author);
				h.remarkContent = (TextView) convertView.findViewById(R.id.remark_content);
				h.remarkTime = (TextView) convertView.findViewById(R.id.remark_time);
				h.imageLogo = (ImageView) convertView.findViewById(R.id.image_remark_logo);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			final Remark remark = remarkList.get(position);
			// Only the first row shows the comment logo, marking the start of the section.
			if (position == 0) {
				h.imageLogo.setVisibility(View.VISIBLE);
			} else {
				h.imageLogo.setVisibility(View.INVISIBLE);
			}
			if (!Tools.isEmpty(remark.getPhotoUrl()) && remark.getPhotoUrl().contains("http")) {
				ImageLoader.getInstance().displayImage(remark.getPhotoUrl(), new ImageViewAware(h.avatorImageview), options);
			} else {
				h.avatorImageview.setImageResource(R.mipmap.message_default);
			}
			h.remarkauthor.setText(remark.getName());
			h.remarkTime.setText(DateHelper.formatDateString(remark.getTime()));
			if (!Tools.isEmpty(remark.getOwnerName())) {
				// Replies show the replied-to name in color; name and content are HTML-escaped so
				// characters such as < in user text display literally, and null content becomes
				// empty.
				h.remarkContent.setText(Html.fromHtml("回复 &nbsp<font color='#2a5d96'>" + TextUtils.htmlEncode(remark.getOwnerName()) + "&nbsp</font> : " + TextUtils.htmlEncode(remark.getContent() == null ? "" : remark.getContent())));
			} else {
				h.remarkContent.setText(remark.getContent());
			}

			// A tap on one's own comment offers deletion; a tap on anyone else's prepares a reply
			// aligned to this row's bottom edge.
			h.relativeLayoutItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String accountId = ConfigUtils.getString(getApplicationContext(), "id");
					if (remark.getAccountId().equals(accountId)){
						showRemarkDelDialog(remark, position);
					}else {
						int i[] = new int[2];
						v.getLocationOnScreen(i);
						// A row at screen Y 700 with height 120 gives itemYs 820.
						int itemYs = i[1] + v.getHeight();
						showCommentPopupWindow(v, topicInfo, remark, itemYs);
					}

				}
			});
			return convertView;
		}

        /**
         * Both buttons dismiss through the mDelDialog field, which is assigned before the dialog
         * is shown.
         */
        private void showRemarkDelDialog(final Remark remark, final int remarkPosition) {
            DialogEntity dialogEntity = new DialogEntity();
            dialogEntity.setTitle(getResources().getString(R.string.delete));
            dialogEntity.setContent(getResources().getString(R.string.confirm_delete_comment));

            dialogEntity.setCancelCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelDialog.dismiss();
                }
            });
            dialogEntity.setConfirmCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelDialog.dismiss();
                    deleteSelfRemark(remark, remarkPosition);
                }
            });
            mDelDialog = DialogUtils.initConfirmDialog(instance, dialogEntity);
            mDelDialog.show();
        }

        /**
         * Sends the topic id and remark id, then updates the topic locally instead of fetching it
         * again.
         */
        private void deleteSelfRemark(final Remark remark, final int remarkPosition) {
            String accessToken = ConfigUtils.getString(getApplicationContext(), "access_token");
            String id = topicInfo.getId();
            String remarkId = remark.getId();
            RequestParams params = new RequestParams();
            params.add("access_token", accessToken);
            params.add("id", id);
            params.add("remarkId", remarkId);
            String url = NewNetConfig.NewApiUrl.DEL_TOPIC_REMARK_URL;
            AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {
                @Override
                public void onSuccessReturn(String responsString) {
                    // The position matches the topic's own list, which was reversed in place and
                    // copied into this adapter in the same order; the count is rewritten from the
                    // new size, e.g. 3 comments become "2".
                    TopicInfo newTopicInfo = topicInfo.clone();
                    ArrayList<Remark> remarkLists = topicInfo.getCommentData();
                    if (remarkLists != null) {
                        remarkLists.remove(remarkPosition);
                        newTopicInfo.setCommentData(remarkLists);
                        newTopicInfo.setCommentNum(""  + remarkLists.size());
                    }
                    topicInfo = newTopicInfo;
                    // The shared map gets the edited topic, and initData repaints the screen from
                    // it.
                    TopicConfig.topicInfoHashMap.put(topicInfo.getId(), topicInfo);
                    initData();
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    Toast.makeText(instance, getResources().getString(R.string.delete_fail) , Toast.LENGTH_SHORT).show();
                }
            });
        }

		/**
		 * Caches the row's view lookups, stored as the row's tag.
		 */
		class ViewHolder {
			private RelativeLayout relativeLayoutItem;
			private RoundedImageView avatorImageview;
			private TextView remarkauthor;
			private TextView remarkContent;
			private TextView remarkTime;
			private ImageView imageLogo;
		}

		/**
		 * Copies the entries into the adapter's own list; null empties it.
		 */
		public void replaceAll(ArrayList<Remark> remarkLists) {
			ArrayList<Remark> replaceList = remarkLists != null ? remarkLists : new ArrayList<Remark>();
			remarkList.clear();
			remarkList.addAll(replaceList);
			notifyDataSetChanged();
		}
	}

}
