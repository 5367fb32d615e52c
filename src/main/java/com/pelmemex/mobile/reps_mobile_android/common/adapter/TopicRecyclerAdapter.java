/*
 * A RecyclerView adapter shows a list of topics and handles the comment, praise and delete actions
 * on each row. A row click goes through ButtonClilkListener, which opens either a two-item popup
 * (comment or praise) or a delete confirmation dialog. Sending a comment or toggling praise calls
 * the server and then getLatestTopicInfo, which fetches that one topic again and puts it back into
 * the list, or hands it to the hosting CustomBaseActivity when its isMyTop() is true. The
 * popupWindows map keeps a topic's popup while a praise request for it is in progress, so
 * reopening that row reuses the same popup. setScrollState cancels pending topic image requests.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.RequestManager;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Praise;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Remark;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicResult;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.dialog.CommentDialog;
import com.pelmemex.mobile.reps_mobile_android.fragment.TopicFragment;
import com.pelmemex.mobile.reps_mobile_android.widget.ImageTextButton;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
import com.pelmemex.mobile.reps_mobile_android.widget.MyListView;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.TweetPicturesLayout;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.ActionItem;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.TitlePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TopicRecyclerAdapter extends RecyclerView.Adapter<TopicRecyclerAdapter.MyViewHolder> {
    private TopicFragment fragment;
    private Dialog mDelDialog;

    /**
     * Click handler for one row. It stores the context, the adapter position and the topic, and
     * also the popup it last opened, so a second tap on the remark icon closes the popup instead
     * of opening it again.
     */
    private class ButtonClilkListener implements View.OnClickListener {

        private Context mContext;
        private int position;
        private TopicInfo topicInfo;
        private TitlePopup titlePopup;

        ButtonClilkListener(Context mContext, int position, TopicInfo info) {
            this.topicInfo = info;
            this.mContext = mContext;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topic_row_remark_count:
                    // Toggle behaviour: the popup is only known here after showComment has run
                    // once for this listener.
                    if (titlePopup != null && titlePopup.isShowing()) {
                        titlePopup.dismiss();
                    } else {
                        showComment(v, position, topicInfo, null);
                    }
                    break;

                case R.id.topic_row_delete:
                    showTopicDelDialog(topicInfo, position);
                    break;

                default:
                    break;
            }

        }

        private void showComment(View v, final int positions, final TopicInfo topicInfo, final Remark remark) {
            // Reuses the popup stored for this topic id, which is present only between doPraise
            // and the end of the refresh. Otherwise it builds a new popup half the fragment's
            // width wide and 35dp tall.
            if (popupWindows.get(topicInfo.getId()) != null) {
                titlePopup = popupWindows.get(topicInfo.getId());
            } else {
                titlePopup = new TitlePopup(context, fragment.width / 2, DensityUtil.dip2px(context, 35));
            }
            // 给标题栏弹窗添加子类
            titlePopup.addAction(new ActionItem(context, context.getResources().getString(R.string.comment),
                    R.drawable.comenticon));
            // Actions are added comment first, then praise, so item indices 0 and 1 match the
            // cases in onItemClick below.
            titlePopup.addAction(new ActionItem(context, context.getResources().getString(R.string.praise),
                    R.drawable.favoriteicon));

            // The praise item's label depends on the current state: an already praised topic shows
            // the cancel string, otherwise the praise string.
            titlePopup.show(v, topicInfo.isPraise() ? context.getResources().getString(R.string.cancel) : context
                    .getResources().getString(R.string.praise));

            titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

                @Override
                public void onItemClick(ActionItem item, int position) {
                    switch (position) {
                        case 0:
                            showCommentDialog(titlePopup, positions, topicInfo, remark);
                            break;
                        case 1:
                            // Prefers the topic that the last refresh stored on the popup. After
                            // an earlier toggle the captured topicInfo may still hold the old
                            // isPraise value, which would pick the wrong add/delete URL.
                            TopicInfo tempInfo = titlePopup.getTopicInfo() == null ? topicInfo : titlePopup.getTopicInfo();
                            doPraise(titlePopup, positions, tempInfo);
                            break;
                    }
                    // The popup closes after either choice, whatever the request outcome.
                    titlePopup.dismiss();
                }
            });

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView topicAvator;
        private TextView nickName;
        private TextView time;
        private TextView title;
        private TextView content;
        private TextView delete;
        private TweetPicturesLayout layoutImage;
        private MyGridView imageList;
        private ImageTextButton appreciateCount;
        private ImageView remarkCount;
        private LinearLayout commentPraise;
        private LinearLayout ytPraise;
        private TextView praiseName;
        private MyListView remarkList;
        private TopicRemarkListAdapter remarkAdapter;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Keyed by topic id. doPraise puts an entry here and both handlers in getLatestTopicInfo
     * remove it.
     */
    private Map<String, TitlePopup> popupWindows = new HashMap<String, TitlePopup>();

    private boolean scrollstate = true;
    private TopicResult topicResult;
    private Context context;
    private ArrayList<TopicInfo> datas;

    /**
     * The list is kept by reference, so replaceAll, set and the delete path change the caller's
     * list as well.
     */
    public TopicRecyclerAdapter(Context context, ArrayList<TopicInfo> datas, TopicFragment fragment) {
        this.context = context;
        this.datas = datas;
        this.fragment = fragment;
    }

    public void setScrollState(boolean state) {
        scrollstate = state;
        // Turning scrolling off cancels every queued image request tagged TOPIC_TAG.
        // notifyDataSetChanged then rebinds all rows.
        if (!state) {
            RequestManager.getRequestQueue().cancelAll(ImageCacheManager.TOPIC_TAG);
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(context).inflate(R.layout.topic_row, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TopicInfo info = datas.get(position);
    }

    public void replaceAll(ArrayList<TopicInfo> datas) {
        ArrayList<TopicInfo> temp;
        // A null argument empties the list. The argument must be a different list object from
        // datas, because clear() runs before addAll() and would empty it first.
        if (datas == null) {
            temp = new ArrayList<>();
        } else {
            temp = datas;
        }
        this.datas.clear();
        this.datas.addAll(temp);
        notifyDataSetChanged();
    }

    // 显示话题评论
    private void showCommentDialog(final TitlePopup titlePopup, final int topicposition, final TopicInfo info, final Remark remark) {
        // When a remark is given, the dialog hint becomes a reply to that remark's author;
        // otherwise a null hint is passed.
        final CommentDialog commentDialog = new CommentDialog(context, info);
        String remarkStr = null;
        if (remark != null) {
            remarkStr = "回复" + remark.getName();
        }
        commentDialog.showDialog(remarkStr);

        commentDialog.setOnSendBtnClickListener(new CommentDialog.OnSendBtnClick() {
            @Override
            public void sendComment(String content) {
                // The dialog closes before the request is sent, so the typed text is not kept if
                // the post fails.
                commentDialog.dismissDia();

                String userName = ConfigUtils.getString(context, "user_name");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", info.getId());
                params.put("access_token", ConfigUtils.getString(context, "access_token"));
                params.put("content", content);
                // The user name and token come from ConfigUtils storage under the keys "user_name"
                // and "access_token".
                params.put("name", userName);

                // The owner account and remark ids are sent only for a reply to an existing
                // remark.
                if (remark != null) {
                    params.put("ownerAccountId", remark.getAccountId());
                    params.put("ownerRemarkId", remark.getId());
                }

                String doUrl = NewNetConfig.NewApiUrl.SEND_TOPIC_REMARK;

                AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(doUrl, params,
                        new AsyNewJsonResponseHandler(context, true, doUrl, params) {
                            @Override
                            public void onSuccessReturn(String responsString) {
                                // The topic is refreshed only when the handler delivers a non-null
                                // body; a null body leaves the row as it was.
                                if (responsString != null) {
                                    getLatestTopicInfo(titlePopup, topicposition, info);
                                }
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                            }

                        });
            }
        });
    }

    /**
     * Fetches the current state of one topic by id and replaces the local copy. It is the shared
     * end step after a comment is sent and after a praise is toggled, and it re-enables the
     * popup's praise item on both success and failure.
     */
    public void getLatestTopicInfo(final TitlePopup titlePopup, final int topicposition, final TopicInfo info) {
        String token = ConfigUtils.getString(context, "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("id", info.getId());

        String doUrl = NewNetConfig.NewApiUrl.GET_SINGLE_TOPIC_URL;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(doUrl, params,
                new AsyNewJsonResponseHandler(context, false, doUrl, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // The parsed result is also kept in the topicResult field. A parse that
                        // yields null skips the list update, but the popup is still re-enabled
                        // below.
                        topicResult = GsonHelper.getObjectFormStr(responsString, TopicResult.class);
                        if (topicResult != null) {
                            TopicInfo newTopicInfo = topicResult.getTopic();
                            ConfigUtils.getString(context.getApplicationContext(), "id");
                            if (newTopicInfo.getCommentData() != null && newTopicInfo.getCommentData().size() > 0) {
                                // Reverses the comment list in place when it is not empty, so the
                                // stored topic has its comments in the opposite order to the
                                // response.
                                Collections.reverse(newTopicInfo.getCommentData());
                            }
                            // isMyTop is copied from the local topic onto the fetched one, so the
                            // branch below and any later delete take the same path as before.
                            newTopicInfo.setIsMyTop(info.isMyTop());
                            if (info.isMyTop()) {
                                if (context instanceof CustomBaseActivity) {
                                    ((CustomBaseActivity) context).refreshFragmentnewTopic(newTopicInfo);
                                }
                            } else {
                                // Found by equals() in the current list. If the topic is no longer
                                // there, indexOf returns -1 and ArrayList.set throws for that
                                // index.
                                int position = datas.indexOf(info);
                                set(position, newTopicInfo);
                            }
                            if (titlePopup != null) {
                                // Storing the fresh topic on the popup lets the next praise tap
                                // read the updated isPraise (see onItemClick).
                                titlePopup.setTopicInfo(newTopicInfo);
                                titlePopup.showPraiseText(newTopicInfo.isPraise() ? context.getResources().getString(R.string.cancel) : context
                                        .getResources().getString(R.string.praise));
                            }
                        }
                        if (titlePopup != null) {
                            // Runs even when parsing failed, so doPraise's disable is always
                            // undone on this path.
                            titlePopup.setPraiseEnable(true);
                        }
                        if (popupWindows.containsKey(info.getId())) {
                            // Dropping the entry means the next showComment for this topic builds
                            // a new popup.
                            popupWindows.remove(info.getId());
                        }

                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        if (null != titlePopup) {
                            titlePopup.setPraiseEnable(true);
                        }
                        if (popupWindows.containsKey(info.getId())) {
                            popupWindows.remove(info.getId());
                        }
                    }
                });
    }

    /**
     * Replaces one item and redraws every row, not just the changed one.
     */
    public void set(int index, TopicInfo object) {
        datas.set(index, object);
        notifyDataSetChanged();
    }

    // 删除话题对话框
    private void showTopicDelDialog(final TopicInfo topicInfo, final int positions) {
        // The cancel and confirm callbacks read mDelDialog when clicked, so they act on the dialog
        // assigned below. Each call replaces the field with a new dialog.
        DialogEntity dialogEntity = new DialogEntity();
        dialogEntity.setTitle(context.getResources().getString(R.string.delete));
        dialogEntity.setContent(context.getResources().getString(R.string.confirm_delete_topic));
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
                // The dialog is closed before the delete request starts, so a failure is reported
                // only by the toast.
                deleteSelfTopic(topicInfo, positions);
            }
        });
        mDelDialog = DialogUtils.initConfirmDialog(context, dialogEntity);

        mDelDialog.show();
    }

    /**
     * Deletes the topic with a GET carrying the token and id. On success the local list is
     * updated, or the activity is told when isMyTop() is true.
     */
    private void deleteSelfTopic(final TopicInfo dbInfo, final int position) {
        String token = ConfigUtils.getString(context, "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("id", dbInfo.getId());

        String doUrl = NewNetConfig.NewApiUrl.DEL_SELF_TOPIC_URL;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(doUrl, params,
                new AsyNewJsonResponseHandler(context, true, doUrl, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        if (dbInfo.isMyTop()) {
                            // Topics with isMyTop() true are handed to the activity when the
                            // context is a CustomBaseActivity; otherwise nothing changes locally.
                            if (context instanceof CustomBaseActivity) {
                                ((CustomBaseActivity) context).refreshFragmentData(dbInfo);
                            }
                        } else {
                            // Non-pinned topics are found by equals() in the current list and
                            // removed, not by the captured position.
                            datas.remove(dbInfo);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // The toast uses the application instance, with text from the adapter's
                        // context.
                        Toast.makeText(SystemApplication.getInstance(),
                                context.getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Disables the praise item so it can't be tapped again while the request runs, and registers
     * the popup under the topic id. The current isPraise picks the URL: false means ADD_PRIAISE,
     * true means DELETE_PRIAISE.
     */
    private void doPraise(final TitlePopup titlePopup, final int position, final TopicInfo topic) {
        String url;
        titlePopup.setPraiseEnable(false);
        popupWindows.put(topic.getId(), titlePopup);
        if (!topic.isPraise()) {
            url = NewNetConfig.NewApiUrl.ADD_PRIAISE;
        } else {
            url = NewNetConfig.NewApiUrl.DELETE_PRIAISE;
        }
        doAppreciate(titlePopup, topic, position, url);
    }

    /**
     * Sends the praise or unpraise request. On success getLatestTopicInfo re-enables the item; on
     * failure it is re-enabled here directly.
     */
    private void doAppreciate(final TitlePopup titlePopup, final TopicInfo topic, final int position,
                              String url) {
        String token = ConfigUtils.getString(context, "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("id", topic.getId());

        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params,
                new AsyNewJsonResponseHandler(context, false, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        getLatestTopicInfo(titlePopup, position, topic);
                    }

                    @Override
                    public void onFailure() {
                        titlePopup.setPraiseEnable(true);
                        super.onFailure();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Joins the praisers' names with commas. For example, names A and B build "A,B," and the
     * trailing comma is cut to give "A,B". A null list or an empty list returns an empty string,
     * and a null name appears as the text "null".
     */
    private String getPraiseNames(ArrayList<Praise> praiseData) {
        String tempPraiseName = "";
        if (null != praiseData) {
            for (Praise praise : praiseData) {
                tempPraiseName += praise.getName() + ",";
            }
            // The length check stops substring from being called with an end of -1 when the list
            // is empty.
            if (tempPraiseName.length() >= 1) {
                tempPraiseName = tempPraiseName.substring(0, tempPraiseName.length() - 1);
            }
        }
        return tempPraiseName;
    }
}
