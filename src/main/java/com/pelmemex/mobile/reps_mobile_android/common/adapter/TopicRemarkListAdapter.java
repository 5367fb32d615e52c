/*
 * Shows the remarks of one topic as styled text rows and turns a tap on a row into either a delete
 * flow or a reply flow. A tap on the signed-in user's own remark opens a confirmation dialog. Its
 * confirm button sends a delete request and, on success, hands a cloned topic with that remark
 * removed to the activity or fragment that owns the list. A tap on anyone else's remark opens a
 * comment popup, and sending from it posts the reply and asks whichever fragment was supplied to
 * reload the topic. Both paths read the access token from ConfigUtils and the topic id from the
 * held TopicInfo.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Remark;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.EmojiHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.TopicFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment.TopicListFragment;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.CommentPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicRemarkListAdapter extends BaseAdapter {
    private List<Remark> remarkList;
    private Context context;
    /**
     * Each constructor fills only one of topicFragment and fragment, so the network callbacks
     * null-check both and notify whichever one is present.
     */
    private TopicFragment topicFragment;
    /**
     * Index of the topic in the outer topic list, passed back to the fragments when a reply is
     * sent; it is not the row index of a remark.
     */
    private int positions = 0;
    private TopicListFragment fragment;
    private TopicInfo info;
    /**
     * Kept as a field because the dialog's button callbacks are created before the dialog exists
     * and must reach it later to dismiss it.
     */
    private Dialog mDelDialog;
    private RecyclerView rltopic;

    public TopicRemarkListAdapter(List<Remark> remarkList, Context context, TopicListFragment fragment, int position, TopicInfo info,RecyclerView rltopic) {
        this.remarkList = remarkList;
        this.context = context;
        this.fragment = fragment;
        this.positions = position;
        this.info = info;
        this.rltopic=rltopic;
    }

    public TopicRemarkListAdapter(List<Remark> remarkList, Context context, TopicFragment fragment, int position, TopicInfo info,RecyclerView rltopic) {
        this.remarkList = remarkList;
        this.context = context;
        this.topicFragment = fragment;
        this.positions = position;
        this.info = info;
        this.rltopic=rltopic;
    }

    @Override
    public int getCount() {
        // Null-safe, so an adapter built with a null list shows no rows.
        return remarkList != null ? remarkList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return remarkList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        TextView tvRemark;
        // Recycled rows carry their TextView directly as the tag, so only a freshly inflated row
        // needs the findViewById lookup.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.remark_list_item2, null);
            tvRemark = (TextView) view.findViewById(R.id.tv_remark_name);
            view.setTag(tvRemark);
        } else {
            tvRemark = (TextView) view.getTag();
        }

        final Remark remark = remarkList.get(position);



        // A remark with neither an owner account nor an owner name is a top-level comment shown as
        // "name : content"; if either is set, it is rendered as a reply to the owner.
        if (Tools.isEmpty(remark.getOwnerAccountId()) && Tools.isEmpty(remark.getOwnerName())) {
            // The content goes through EmojiHelper and is joined with TextUtils.concat so its
            // spans are kept, then the whole text is wrapped so color spans can be added.
            CharSequence content = TextUtils.concat(remark.getName() + " : ", EmojiHelper.convertNormalStringToSpannableMessage(context, remark.getContent()));
            SpannableString spanstring = new SpannableString(content);
            // Only the first getName().length() characters, which are the commenter's name, get
            // the topic text color.
            spanstring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.topic_default_text_color)), 0, remark.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRemark.setText(spanstring);
        } else {
            CharSequence content = TextUtils.concat(remark.getName() + " 回复 " + remark.getOwnerName() + " : ", EmojiHelper.convertNormalStringToSpannableMessage(context, remark.getContent()));
            SpannableString spanstring = new SpannableString(content);
            // For name "Tom" and owner "Ann" the text is "Tom 回复 Ann : …", so the two color spans
            // cover 0–3 and 7–10.
            spanstring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.topic_default_text_color)), 0, remark.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // the owner's name starts after the 4-character " 回复 " separator
            spanstring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.topic_default_text_color)), remark.getName().length() + 4, remark.getName().length() + 4 + remark.getOwnerName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRemark.setText(spanstring);
        }

        tvRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountId = ConfigUtils.getString(context, "id");
                // A tap on a remark by the signed-in account, matched against the stored "id",
                // opens the delete dialog instead of the reply popup.
                if(remark.getAccountId().equals(accountId)){
                    showRemarkDelDialog(remark, position);
                    return;
                }
                // The popup is placed at the row's bottom edge in screen coordinates: a row whose
                // top is at y=300 with a height of 60 gives itemY 360.
                int[] location=new int[2];
                view.getLocationOnScreen(location);
                showCommentPopupWindow(positions, remark,location[1]+view.getHeight());
            }
        });
        return view;
    }

    /**
     * Builds a new popup on each tap and wires its send button to post the text; topicposition and
     * remark are final so the nested callbacks can read them.
     */
    private void showCommentPopupWindow(final int topicposition, final Remark remark,int itemY) {
        CommentPopupWindow commentPopupWindow = new CommentPopupWindow(context,rltopic);
        commentPopupWindow.setOnSendBtnClickListener(new CommentPopupWindow.OnSendBtnClick() {
            @Override
            public void sendComment(final String msg) {
                String name = ConfigUtils.getString(context, "user_name");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", info.getId());
                map.put("access_token", ConfigUtils.getString(context, "access_token"));
                map.put("content", msg);
                map.put("name", name);
                // With a remark, the request also carries the answered remark's author account and
                // id as owner fields; with null, only the topic id, token, text and sender name
                // are sent.
                if (remark != null) {
                    map.put("ownerAccountId", remark.getAccountId());
                    map.put("ownerRemarkId", remark.getId());
                }
                final String url = NewNetConfig.NewApiUrl.SEND_TOPIC_REMARK;
                AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(url, map, new AsyNewJsonResponseHandler(context, true, url, map) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // A null response body is not treated as success, so no toast is shown and
                        // nothing is refreshed.
                        if (null != responsString) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                            if (fragment != null) {
                                // Reloads the topic at its outer position, then passes the message
                                // on, adding the answered remark's name when there is one.
                                fragment.getLatestTopicInfo(null, topicposition, info);
                                if (remark == null || Tools.isEmpty(remark.getName())) {
                                    fragment.appreciateMessage(info, false, msg);
                                } else {
                                    fragment.appreciateMessage(info, false, msg, remark.getName());
                                }
                            }
                            if (topicFragment != null) {
                                topicFragment.getLatestTopicInfo(null, topicposition, info);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }
                });
            }
        });
        // The hint reads "回复" plus the remark's name; with no remark it stays null.
        String hint = null;
        if (remark != null){
            hint = "回复" + remark.getName();
        }
        commentPopupWindow.showPopupWindow(rltopic,hint,itemY);

    }

    /**
     * Both callbacks dismiss through mDelDialog, which is assigned after they are built but before
     * show(), so it is set by the time a button can be tapped.
     */
    private void showRemarkDelDialog(final Remark remark, final int remarkPosition) {
        DialogEntity dialogEntity = new DialogEntity();
        dialogEntity.setTitle(context.getResources().getString(R.string.delete));
        dialogEntity.setContent(context.getResources().getString(R.string.confirm_delete_comment));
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
        mDelDialog = DialogUtils.initConfirmDialog(context, dialogEntity);
        mDelDialog.show();
    }

    /**
     * Deletes the remark on the server with a GET that carries the token, topic id and remark id,
     * then updates the topic locally instead of reloading it.
     */
    private void deleteSelfRemark(final Remark remark, final int remarkPosition) {
        String accessToken = ConfigUtils.getString(context, "access_token");
        String id = info.getId();
        String remarkId = remark.getId();
        RequestParams params = new RequestParams();
        params.add("access_token", accessToken);
        params.add("id", id);
        params.add("remarkId", remarkId);
        final String url = NewNetConfig.NewApiUrl.DEL_TOPIC_REMARK_URL;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(context, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // The clone receives the held topic's comment list with the entry at
                // remarkPosition removed, plus a count taken from the new size; for example, 5
                // remarks become 4 and the count becomes "4".
                TopicInfo newTopicInfo = info.clone();
                ArrayList<Remark> remarkLists = info.getCommentData();
                if (remarkLists != null) {
                    remarkLists.remove(remarkPosition);
                    newTopicInfo.setCommentData(remarkLists);
                    newTopicInfo.setCommentNum("" + remarkLists.size());
                }
                // Topics flagged isMyTop are refreshed through the hosting CustomBaseActivity; all
                // others go to whichever fragment this adapter was built with.
                if (newTopicInfo.isMyTop()) {
                    if (context instanceof CustomBaseActivity) {
                        ((CustomBaseActivity) context).refreshFragmentnewTopic(newTopicInfo);
                    }
                } else {
                    if (fragment != null) {
                        fragment.onRefreshnewTopic(newTopicInfo);
                    }
                    if (topicFragment != null) {
                        topicFragment.onRefreshnewTopic(newTopicInfo);
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Adds a delete-failed toast on top of the base handler's failure handling.
                Toast.makeText(context, context.getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Drops the row at index and redraws; index must be within the list, or List.remove throws.
     */
    public void remove(int index) {
        remarkList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Refills the same list object the adapter was given rather than replacing it; a null list
     * clears all rows, and a null topic keeps the current one.
     */
    public void replaceAll(List<Remark> elem, TopicInfo infos) {
        if (elem == null)
            elem = new ArrayList<>();
        if (infos != null)
            info = infos;
        remarkList.clear();
        remarkList.addAll(elem);
        notifyDataSetChanged();

    }
}
