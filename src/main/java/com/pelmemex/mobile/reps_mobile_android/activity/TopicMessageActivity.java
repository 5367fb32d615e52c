/*
 * Lists the current account's topic notifications stored in the local database. Each stored row
 * holds one JSON object, and the rows are joined into a JSON array, parsed into TopicMessageInfo
 * items, sorted newest first and handed to a QuickAdapter whose convert draws a praise, reply or
 * comment row with an image or text preview. The title-bar right button offers to delete every
 * stored topic row for the account and then reloads. Tapping a row opens TopicDetailActivity for
 * its topicId. initview must run before initSqlData, because loading writes into the adapter and
 * list view that initview sets up.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicDbInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicMessageInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DateHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TopicMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds this activity so anonymous listeners and helper calls can pass it as the Context; it
     * is set first thing in onCreate.
     */
    private TopicMessageActivity instance;
    private ListView xlistMessage;
    private TextView messageNull;
    private Dialog dialog;

    private DisplayImageOptions options;
    /**
     * Backing copy of the rows last loaded. onItemClick indexes into it by list position, so it
     * has to keep the same order as the adapter's data.
     */
    private ArrayList<TopicMessageInfo> messageInfos = new ArrayList<TopicMessageInfo>();
    private QuickAdapter<TopicMessageInfo> messageAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.topic_message_list);

        initview();
        initSqlData();
    }

    private void initview() {
        xlistMessage = (ListView) findViewById(R.id.xlist_message);
        messageNull = (TextView) findViewById(R.id.message_null);

        // Shared by the avatar and topic image loads: images are cached in memory and on disk, the
        // gray placeholder stands in for empty, failing or loading images, and RGB_565 uses two
        // bytes per pixel instead of ARGB_8888's four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.gray)
                .showImageOnFail(R.mipmap.gray)
                .showImageOnLoading(R.mipmap.gray)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        xlistMessage.setOnItemClickListener(instance);
        adapter();
    }


    private void adapter() {

        // The praise icon is fetched once per adapter() call and given bounds from its minimum
        // size before any row attaches it to a text view.
        Drawable icPraise = getResources().getDrawable(R.drawable.ic_praise);
        icPraise.setBounds(0, 0, icPraise.getMinimumWidth(), icPraise.getMinimumHeight());

        // The adapter starts with an empty list and is built only once; initSqlData fills it later
        // through replaceAll.
        if (messageAdapter == null) {
            messageAdapter = new QuickAdapter<TopicMessageInfo>(instance, R.layout.topic_message_item, new ArrayList<TopicMessageInfo>()) {
                @Override
                protected void convert(BaseAdapterHelper helper, TopicMessageInfo item) {
                    helper.setText(R.id.topic_user_name, item.getName());
                    helper.setLocalImageLoader(R.id.message_avatar, item.getPhotourl(), options);//头像

                    // Rows are recycled, so every branch sets both the drawable and the text. A
                    // praise row shows only the icon, and the other branches clear it so that a
                    // reused view does not keep it.
                    if (!Tools.isEmpty(item.getPraise()) && item.getPraise() == 1) {//点赞
                        helper.setTextDrawable(R.id.topic_remark_content, icPraise);
                        helper.setText(R.id.topic_remark_content, "");
                    } else {

                        helper.setTextDrawable(R.id.topic_remark_content, null);
                        if (!Tools.isEmpty(item.getRemarkName())) {//回复
                            // Both the remark name and the content are HTML-encoded before being
                            // wrapped in the markup, so characters such as < or & in user text
                            // show literally instead of being read as tags; a null content becomes
                            // an empty string.
                            helper.setText(R.id.topic_remark_content,
                                    Html.fromHtml("回复了:&nbsp<font color='#0099ff'>" + TextUtils.htmlEncode(item.getRemarkName()) + "&nbsp</font>" + TextUtils.htmlEncode(item.getRemarkContent() == null ? "" : item.getRemarkContent())
                                    )
                            );
                        } else {//评论
                            helper.setText(R.id.topic_remark_content, item.getRemarkContent());
                        }
                    }

                    // A topic URL counts as an image only when it contains "http"; otherwise the
                    // topic text is shown, and when neither exists the image is hidden and the
                    // text cleared for the recycled row.
                    if (!Tools.isEmpty(item.getTopicUrl()) && item.getTopicUrl().contains("http")) {//图片
                        helper.setVisible(R.id.topic_content_image, View.VISIBLE);
                        helper.setLocalImageLoader(R.id.topic_content_image, item.getTopicUrl(), options);

                        helper.setText(R.id.topic_content_info, "");
                    } else if (!Tools.isEmpty(item.getTopicContent())) {//文字
                        helper.setVisible(R.id.topic_content_image, View.GONE);
                        helper.setText(R.id.topic_content_info, item.getTopicContent());
                    } else {
                        helper.setVisible(R.id.topic_content_image, View.GONE);
                        helper.setText(R.id.topic_content_info, "");
                    }

                    if (!Tools.isEmpty(item.getTime())) {
                        helper.setText(R.id.topic_remark_time, DateHelper.formatDateString(item.getTime()));
                    } else {
                        helper.setText(R.id.topic_remark_time, "");
                    }
                }
            };
        }
        xlistMessage.setAdapter(messageAdapter);
    }

    private void initSqlData() {

        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        // Rows are read for the account id stored under "id" in ConfigUtils.
        ArrayList<TopicDbInfo> topicDbInfos = DbUpdateAndAddUtils.getInstance().selectTopic(instance, accountId);
        //清空之前未读信息
        DbUpdateAndAddUtils.getInstance().updateTopicMessage(instance, 2);

        // Each row's getTopicConnect string is treated as one JSON object and joined into an
        // array: rows {a} and {b} give "[{a},{b}," and the trailing comma is then replaced by "]",
        // giving "[{a},{b}]".
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (topicDbInfos != null && topicDbInfos.size() > 0) {
            for (TopicDbInfo info : topicDbInfos) {
                builder.append(info.getTopicConnect()).append(",");
            }
        }

        // The builder always holds at least "[", so the length check is what decides: with no rows
        // its length is 1 and the empty-state text replaces the list.
        if (!Tools.isEmpty(builder) && builder.length() > 1) {

            String topicmessagestr = builder.substring(0, builder.length() - 1) + "]";

            ArrayList<TopicMessageInfo> infos = GsonHelper.getObjectListFromStr(topicmessagestr, TopicMessageInfo.class);

            if (infos != null && infos.size() > 0) {

                //时间排序
                Collections.sort(infos, new Comparator<TopicMessageInfo>() {

                    // Sorts in descending order by time, so newer messages come first. Times must
                    // match "yyyy-MM-dd HH:mm:ss". A time that fails to parse sorts as the oldest
                    // rather than aborting the sort.
                    @Override
                    public int compare(TopicMessageInfo o1, TopicMessageInfo o2) {

                        int i = 0;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            long t1 = parseTime(format, o1.getTime());
                            long t2 = parseTime(format, o2.getTime());
                            if (t1 < t2) {
                                i = 1;
                            } else if (t1 > t2) {
                                i = -1;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return i;
                    }
                });

                // messageInfos is refilled in sorted order before replaceAll so that the positions
                // passed to onItemClick match the rows shown.
                messageInfos.clear();
                messageInfos.addAll(infos);
                messageAdapter.replaceAll(messageInfos);

            } else {
                messageNull.setVisibility(View.VISIBLE);
                xlistMessage.setVisibility(View.GONE);
            }
        } else {
            messageNull.setVisibility(View.VISIBLE);
            xlistMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Any parse problem, including a null string, yields Long.MIN_VALUE instead of an exception;
     * that is the smallest long, so it compares below every valid time.
     */
    private static long parseTime(SimpleDateFormat format, String time) {
        try {
            Date date = format.parse(time);
            return date == null ? Long.MIN_VALUE : date.getTime();
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public void goBack() {
        finish();
        super.goBack();
    }


    @Override
    public void localButtonClick(View v) {
        super.localButtonClick(v);

        switch (v.getId()) {
            case R.id.titlebar_right:
                showClearDialog();
                break;
        }
    }

    private void showClearDialog() {

        DialogEntity entity = new DialogEntity();
        entity.setTitle("清空消息");
        entity.setContent("确定清空圈子消息？");
        // The confirm callback dismisses the dialog, deletes every topic row for the stored
        // account id, then reruns initSqlData to reload from the database.
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String accountId = ConfigUtils.getString(getApplicationContext(), "id");
                DbUpdateAndAddUtils.getInstance().deleteAllTopic(instance, accountId);
                initSqlData();
            }
        });

        // The field is assigned before show, and the callback reads it when clicked, so it
        // dismisses the dialog created here.
        dialog = DialogUtils.initConfirmDialog(instance, entity);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes messageInfos directly, and only the selected row's topicId is
        // passed on, under the key "topicId".
        if (messageInfos != null && messageInfos.size() > 0) {
            TopicMessageInfo info = messageInfos.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("topicId", info.getTopicId());
            ActivityHelper.jumpWithBundles(instance, TopicDetailActivity.class, bundle, 1);
        }

    }

}
