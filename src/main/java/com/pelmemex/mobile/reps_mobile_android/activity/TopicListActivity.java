/*
 * Shows a user's profile header and a paged, pull-to-refresh list of that user's topics. The user
 * arrives as a serialized UsersByIdResult under "key". onCreate runs initview, which wires the
 * views and adapter, then intentData, which fills the header and accountId, then initData, which
 * fetches or shows the empty view. Each fetch requests page mCurrentEnd of 20 items. On success
 * the page is annotated with day labels and reversed comments, then appended to topiclists. On
 * failure the page counter rolls back. Refresh, load-more and a return to the screen after a topic
 * deletion all re-enter initwebData.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdResult;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Remark;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicResult;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.TopicConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Set in onCreate before initview runs, because initview passes it as the list listener,
     * adapter context and Intent context.
     */
    private TopicListActivity instance;
    private RoundedImageView avatorImage;
    private TextView personalName, personalOrganization;
    private XListView topicListview;
    private QuickAdapter<TopicInfo> topicAdapter;
    private TextView topicNullData;
    private String currentDate;
    private ArrayList<TopicInfo> topiclist = new ArrayList<TopicInfo>();
    /**
     * Page number sent to the server, starting at 1. onLoadMore increments it, onRefresh resets
     * it, and a failed request decrements it.
     */
    private int mCurrentEnd = 1;
    /**
     * Accumulates every page loaded since the last refresh and is the list handed to the adapter.
     */
    private ArrayList<TopicInfo> topiclists = new ArrayList<TopicInfo>();
    private String accountId;
    /**
     * The signed-in account id, read from ConfigUtils under "id". Comparing it with accountId
     * tells whether the viewed topics are the user's own.
     */
    private String myselfaccountId;
    /**
     * Thumbnails are cached on disk only, and RGB_565 uses two bytes per pixel. The gray image
     * covers empty URIs, failures and loading.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.mipmap.gray)
            .showImageOnFail(R.mipmap.gray)
            .showImageOnLoading(R.mipmap.gray)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();

    private UsersByIdResult userResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initview, or the list listener and adapter would receive null.
        instance = this;
        setContentView(R.layout.topic_list);
        initview();
        // Runs after initview because settingData writes into the header views that initview looks
        // up. It also runs before initData, which needs accountId.
        intentData();
        initData();
    }

    private void intentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            userResult = (UsersByIdResult) bundle.getSerializable("key");
            if (userResult != null) {
                accountId = userResult.getId();
                settingData(userResult);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes only when viewing one's own topics and the shared deletion flag is set. The
        // flag is reset first, so one deletion triggers one reload.
        if (!Tools.isEmpty(myselfaccountId) && !Tools.isEmpty(accountId)) {
            if (myselfaccountId.equals(accountId)) {
                if (TopicConfig.DELETE_TOPIC) {
                    TopicConfig.DELETE_TOPIC = false;
                    onRefresh();
                }
            }
        }
    }

    /**
     * Each header field is written only when a value exists, so missing data leaves the layout's
     * defaults in place. The organization is taken from the first Users entry.
     */
    private void settingData(UsersByIdResult info) {
        if (!Tools.isEmpty(info.getName())) {
            personalName.setText(info.getName());
        }

        if (info.getUsers() != null && info.getUsers().size() > 0) {
            if (!Tools.isEmpty(info.getUsers().get(0).getOrganizeName())) {
                personalOrganization.setText(info.getUsers().get(0).getOrganizeName());
            }
        }

        ImageCacheManager.getInstance().getRoundImage(avatorImage, info.getPhotoUrl(),
                R.mipmap.message_default);

    }

    private void initview() {
        myselfaccountId = ConfigUtils.getString(getApplicationContext(), "id");
        avatorImage = (RoundedImageView) findViewById(R.id.titlebar_image_avator);
        personalName = (TextView) findViewById(R.id.personal_names);
        personalOrganization = (TextView) findViewById(R.id.personal_organization);
        topicListview = (XListView) findViewById(R.id.topic_list);
        topicNullData = (TextView) findViewById(R.id.topic_null_data);
        // Load-more stays off until a full page arrives; recycleview turns it on.
        topicListview.setPullLoadEnable(false);
        topicListview.setPullRefreshEnable(true);
        topicListview.setXListViewListener(instance);
        // Today's date in the same yyyy-MM-dd form as the date part of createTime, so currentTime
        // can compare the two as strings.
        currentDate = TimeUtils.getCurrentDate("yyyy-MM-dd");

        topicListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(instance, TopicDetailActivity.class);
                Bundle bundle = new Bundle();
                // position counts the list's header row; the list maps it to the adapter's item.
                bundle.putSerializable("TopicInfo", (TopicInfo) parent.getItemAtPosition(position));
                intent.putExtras(bundle);
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(instance);
            }
        });

        adapter();
    }

    /**
     * The adapter is built once and reused. convert fills one row from a TopicInfo whose day label
     * and flag were already set by reverseRemarkList.
     */
    private void adapter() {
        if (topicAdapter == null) {
            topicAdapter = new QuickAdapter<TopicInfo>(instance, R.layout.topic_layout_item, topiclist) {

                @Override
                protected void convert(BaseAdapterHelper helper, TopicInfo item, int postion) {
                    // A true isShowTimes means the previous topic has the same day label, so this
                    // row's time is left blank. Only the first topic of each day shows its date.
                    if (!item.isShowTimes()) {
                        helper.setText(R.id.topic_item_time, item.getCurrentTimes());
                    } else {
                        helper.setText(R.id.topic_item_time, "");
                    }

                    if (item.getThumbnails() != null && item.getThumbnails().size() > 0) {
                        helper.setVisible(R.id.topi_item_imagenumber, View.VISIBLE);
                        // The count shows the total, so six thumbnails read "共6张" even though at
                        // most four are displayed.
                        helper.setText(R.id.topi_item_imagenumber, "共" + item.getThumbnails().size() + "张");
                    } else {
                        helper.setVisible(R.id.topi_item_imagenumber, View.GONE);
                    }

                    if (item.getThumbnails() != null && item.getThumbnails().size() > 0) {
                        helper.setVisible(R.id.relative_image, View.VISIBLE);
                        // One thumbnail uses the single large image view. Two or more use the grid
                        // container, filling slots one and three for two, adding four for three,
                        // and all four slots for four or more.
                        if (item.getThumbnails().size() == 1) {
                            helper.setVisible(R.id.topic_item_image_one, View.GONE);
                            helper.setVisible(R.id.topic_item_image, View.VISIBLE);
                            helper.setLocalImageLoader(R.id.topic_item_image, item.getThumbnails().get(0), options);
                        } else if (item.getThumbnails().size() == 2) {

                            helper.setVisible(R.id.topic_item_image_one, View.VISIBLE);
                            helper.setVisible(R.id.topic_item_image, View.GONE);
                            helper.setVisible(R.id.topic_image_two, View.GONE);
                            helper.setVisible(R.id.topic_image_four, View.GONE);

                            helper.setLocalImageLoader(R.id.topic_image_one, item.getThumbnails().get(0), options);
                            helper.setLocalImageLoader(R.id.topic_image_three, item.getThumbnails().get(1), options);

                        } else if (item.getThumbnails().size() == 3) {
                            helper.setVisible(R.id.topic_item_image_one, View.VISIBLE);
                            helper.setVisible(R.id.topic_item_image, View.GONE);
                            helper.setVisible(R.id.topic_image_two, View.GONE);
                            helper.setVisible(R.id.topic_image_four, View.VISIBLE);

                            helper.setLocalImageLoader(R.id.topic_image_one, item.getThumbnails().get(0), options);
                            helper.setLocalImageLoader(R.id.topic_image_three, item.getThumbnails().get(1), options);
                            helper.setLocalImageLoader(R.id.topic_image_four, item.getThumbnails().get(2), options);

                        } else if (item.getThumbnails().size() >= 4) {
                            helper.setVisible(R.id.topic_item_image_one, View.VISIBLE);
                            helper.setVisible(R.id.topic_item_image, View.GONE);
                            helper.setVisible(R.id.topic_image_two, View.VISIBLE);
                            helper.setVisible(R.id.topic_image_four, View.VISIBLE);

                            helper.setLocalImageLoader(R.id.topic_image_one, item.getThumbnails().get(0), options);
                            helper.setLocalImageLoader(R.id.topic_image_two, item.getThumbnails().get(1), options);
                            helper.setLocalImageLoader(R.id.topic_image_three, item.getThumbnails().get(2), options);
                            helper.setLocalImageLoader(R.id.topic_image_four, item.getThumbnails().get(3), options);
                        }
                    } else {
                        helper.setVisible(R.id.relative_image, View.GONE);
                    }
                    helper.setText(R.id.topic_item_content, item.getContent());
                }
            };
        }
        topicListview.setAdapter(topicAdapter);

    }

    /**
     * Turns a "date time" string into a day label. For example, with currentDate 2016-03-05,
     * "2016-03-04 10:00" splits to "2016-03-04", substring(5) gives "03-04", and the dash becomes
     * 月, giving "03月04日". The same date, or an empty value, gives "今天".
     */
    private String currentTime(String createTime) {
        String s;
        if (!Tools.isEmpty(createTime)) {
            String[] timestr = createTime.split(" ");
            if (timestr[0].equals(currentDate)) {
                s = "今天";
            } else {
                String time = timestr[0].substring(5).replace("-", "月");
                s = time + "日";
            }

        } else {
            s = "今天";
        }
        return s;
    }

    private void initData() {

        // Without an account id no request is made and the empty message is shown.
        if (!Tools.isEmpty(accountId)) {
            initwebData();
        } else {
            topicListview.setVisibility(View.GONE);
            topicNullData.setVisibility(View.VISIBLE);
        }
    }

    private void initwebData() {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");

        if (userResult != null) {
            if (!Tools.isEmpty(userResult.getId())) {
                // This local copy shadows the field with the same value read again from
                // userResult.
                String accountId = userResult.getId();
                String url = NewNetConfig.NewApiUrl.GET_ALL_TOPIC_LIST;

                RequestParams params = new RequestParams();
                params.add("access_token", token);
                params.add("scopeShared", "0");
                params.add("curPageNumber", ""
                        + mCurrentEnd);
                // Must match the size check of 20 in recycleview, which uses a full page as the
                // sign that more may exist.
                params.add("pageSize", "20");
                // Another user's topics: send that account and the relation flags
                if (Tools.isEmpty(myselfaccountId) || !myselfaccountId.equals(accountId)) {
                    params.add("accountId", accountId);
                    params.add("isFriend", userResult.isFriend() + "");
                    params.add("isClasses", userResult.isClasses() + "");
                    params.add("isOrganize", userResult.isOrganize() + "");
                }


                AsyncClientHelper
                        .getIntance(getApplication())
                        .get(url,
                                params,
                                new AsyNewJsonResponseHandler(instance,
                                        true, url, params) {

                                    @Override
                                    public void onSuccessReturn(String responsString) {
                                        topicListview.stopLoadMore();
                                        topicListview.stopRefresh();
                                        // A first-page response replaces everything accumulated so
                                        // far.
                                        if (mCurrentEnd == 1) {
                                            topiclists.clear();
                                        }

                                        TopicResult topicResult = GsonHelper
                                                .getObjectFormStr(
                                                        responsString,
                                                        TopicResult.class);
                                        if (topicResult != null) {
                                            ArrayList<TopicInfo> result = topicResult.getList();
                                            ArrayList<TopicInfo> infos = reverseRemarkList(result);
                                            recycleview(infos);
                                        } else {
                                            recycleview(new ArrayList<TopicInfo>());
                                        }

                                    }

                                    @Override
                                    public void onFailure() {
                                        topicListview.stopLoadMore();
                                        topicListview.stopRefresh();
                                        // Rolls the page back so the next load-more asks for the
                                        // same page again. For example, a failure on page 3 resets
                                        // the counter to 2, and the next pull requests 3. Page 1
                                        // is never lowered.
                                        if (mCurrentEnd > 1) {
                                            mCurrentEnd = mCurrentEnd - 1;
                                        }

                                    }

                                });
            }
        }
    }

    /**
     * Annotates the list in place and returns it. Each topic gets a day label from currentTime and
     * is flagged when its label equals the previous topic's. The first topic of each page always
     * has the flag false, even if it shares a day with the last topic of the previous page.
     * Comment lists are reversed in place.
     */
    private ArrayList<TopicInfo> reverseRemarkList(ArrayList<TopicInfo> mList) {
        TopicInfo topicInfo = null;
        for (TopicInfo info : mList) {
            info.setCurrentTimes(currentTime(info.getCreateTime()));
            if (topicInfo != null && !Tools.isEmpty(topicInfo.getCurrentTimes())) {
                info.setShowTimes(info.getCurrentTimes().equals(topicInfo.getCurrentTimes()));
            } else {
                info.setShowTimes(false);
            }

            topicInfo = info;

            List<Remark> remarkList = info.getCommentData();
            if (remarkList != null && remarkList.size() > 0) {
                Collections.reverse(remarkList);
            }
        }
        return mList;
    }

    private void recycleview(ArrayList<TopicInfo> result) {

        // A non-empty page is appended and shown. Load-more is enabled only when the page held
        // exactly 20 items.
        if (result != null && result.size() > 0) {
            topiclists.addAll(result);
            if (topiclists != null && topiclists.size() > 0) {
                topicNullData.setVisibility(View.GONE);
                topicListview.setVisibility(View.VISIBLE);
                topicAdapter.replaceAll(topiclists);
                if (result.size() == 20) {
                    topicListview.setPullLoadEnable(true);
                } else {
                    topicListview.setPullLoadEnable(false);
                }
            }
        } else {
            // An empty page keeps any topics already loaded and disables load-more. The empty
            // message appears only when nothing has been loaded at all.
            if (topiclists != null && topiclists.size() > 0) {
                topicNullData.setVisibility(View.GONE);
                topicListview.setVisibility(View.VISIBLE);
                topicAdapter.replaceAll(topiclists);
                topicListview.setPullLoadEnable(false);
            } else {
                topicNullData.setVisibility(View.VISIBLE);
                topicListview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void goBack() {
        finish();
        super.goBack();
    }

    @Override
    public void onRefresh() {
        // Resets paging and clears accumulated topics so that the reload starts from page 1.
        mCurrentEnd = 1;

        if (topiclists != null) {
            topiclists.clear();
        }
        initwebData();
    }

    @Override
    public void onLoadMore() {

        // Advances the page before the request; onFailure undoes the increment if the request
        // fails.
        mCurrentEnd = mCurrentEnd + 1;
        initwebData();
    }
}
