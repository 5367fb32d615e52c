/*
 * Shows a paged list of topics in a RecyclerView with pull-to-refresh and loading of further pages
 * when the list is scrolled to its end. The "index" argument picks the request: 0 uses
 * GET_ALL_TOPIC_LIST and any other value uses GET_MY_TOPIC_LIST. A page request sends the access
 * token and the page number mCurrentEnd, and recycleview appends the parsed topics to mList and
 * sets the adapter's load state, which the scroll listener reads before asking for the next page.
 * Row clicks go through ButtonClilkListener to a profile screen, the detail screen, a delete
 * dialog, or a praise/comment popup. After a praise or comment succeeds, getLatestTopicInfo
 * fetches that one topic again and either replaces it in mList or passes it to the host activity.
 * To restart paging, callers set mCurrentEnd to 1 and clear mList before calling loadData.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velteno.paletteimageview.PaletteImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.activity.TopicDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Praise;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Remark;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicResult;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicDbInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseRecyclerViewAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseViewHolder;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicRecyclerAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicRemarkListAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DateHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.EmojiHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.dialog.CommentDialog;
import com.pelmemex.mobile.reps_mobile_android.widget.ExpandableTextView;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.ActionItem;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.CommentPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.TitlePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The RecyclerOnClick callback it implements is onClick near the end, which puts the adapter back
 * into the load-more state and requests the next page.
 */
public class TopicFragment extends Fragment implements BaseRecyclerViewAdapter.RecyclerOnClick {
    private PaletteImageView messageLogo;
    private ImageView imageTag;
    private CustomBaseActivity instance;
    /**
     * Screen width in pixels, filled in by initView; showComment sizes the praise/comment popup to
     * half of it.
     */
    public int width;
    private RecyclerView rlTopic;
    protected QuickAdapter<TopicInfo> mAdapter;
    // 当前加载到第几页，默认为1，即第一页
    private int mCurrentEnd = 1;
    /**
     * Topics accumulated across all loaded pages; the adapter is refreshed from it, and the
     * refresh and click paths look up or replace items in it by position or id.
     */
    private ArrayList<TopicInfo> mList = new ArrayList<TopicInfo>();
    /**
     * Only the starting data for the adapter constructor; later the adapter is given mList through
     * updateData.
     */
    private ArrayList<TopicInfo> infolist=new ArrayList<>();
    /**
     * Last parsed response; overwritten by page loads and by single-topic fetches alike.
     */
    private TopicResult topicResult;
    private TopicRecyclerAdapter topicRecyclerAdapter;
    private CommentDialog commentDialog;
    private ArrayList<TopicDbInfo> topicdb = new ArrayList<TopicDbInfo>();
    private BaseRecyclerViewAdapter<TopicInfo> mRecyclerviewAdapter;
    private TextView noData;
    private RelativeLayout framelayout;
    private android.support.v7.widget.LinearLayoutManager linearlayoutmanager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Last visible adapter position, recorded on every scroll event and compared with the item
     * count when scrolling stops.
     */
    private int lastvisibleItem;
    private int loading = 0;
    private View mHeaderView, mFooterView;
    private String accountId;
    private Dialog mDelDialog;
    /**
     * Popups keyed by topic id; doPraise stores one while its praise request is running, and it is
     * removed once the follow-up fetch finishes or fails, so showComment can reuse the same popup
     * for that topic in the meantime.
     */
    private Map<String, TitlePopup> popupWindows = new HashMap<>();
    /**
     * Guard against repeated next-page loads: set false when a load is scheduled and set back to
     * true once a page request succeeds or fails.
     */
    private Boolean isshow = true;
    /**
     * Tab position read from the arguments; it decides which list URL loadData uses.
     */
    private int index;
    private int status;
    /**
     * Root view, inflated once and kept, so a recreated view hierarchy reuses it instead of
     * inflating again.
     */
    private View view;

    /**
     * Stores the position under "index", which onActivityCreated reads back; creating the fragment
     * another way leaves getArguments null there.
     */
    public static TopicFragment newInstance(int position) {
        TopicFragment mTopicFragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        mTopicFragment.setArguments(bundle);
        return mTopicFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {
        // A kept view still attached to its old container is detached first, because adding a View
        // that already has a parent throws IllegalStateException.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_topic, null);
        } else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails with ClassCastException unless the host activity is a CustomBaseActivity;
        // getLatestTopicInfo later calls into it.
        instance = (CustomBaseActivity) getActivity();
        index = getArguments().getInt("index");
        if (index==0){
            status=2;
        }
        else{
            status=1;
        }
        // initView must run before loadData, because the response callbacks use swipeRefresh,
        // noData and the adapter that it sets up.
        initView();
        // Starts from page one with an empty list and shows the spinner; recycleview or the
        // failure callback hides the spinner again.
        mCurrentEnd = 1;
        mList.clear();
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setVisibility(View.VISIBLE);
        loadData(index);
    }

    private void initView() {
        // Own account id, compared with each topic's account id when a row is bound to decide
        // whether the delete button is shown.
        accountId = ConfigUtils.getString(getActivity(), "id");
        framelayout = (RelativeLayout) view.findViewById(R.id.frame_topic_layout);
        noData = (TextView) view.findViewById(R.id.no_data_topic);
        messageLogo = (PaletteImageView) view.findViewById(R.id.new_message_logo);
        imageTag = (ImageView) view.findViewById(R.id.image_tag);
        messageLogo.setVisibility(View.GONE);
        imageTag.setVisibility(View.GONE);
        // Finds the RecyclerView and SwipeRefreshLayout and attaches the adapter and listeners;
        // the width is measured only after that.
        recyclerViewAdapter();

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
    }

    /**
     * Index 0 requests GET_ALL_TOPIC_LIST and any other index requests GET_MY_TOPIC_LIST, in both
     * cases for the page held in mCurrentEnd.
     */
    public void loadData(int index) {
        if (index == 0) {
            loadTopicData(NewNetConfig.NewApiUrl.GET_ALL_TOPIC_LIST, 2);
        } else {
            loadTopicData(NewNetConfig.NewApiUrl.GET_MY_TOPIC_LIST, 1);
        }
    }

    /**
     * Only resets the paging state back to page one with an empty mList; no request is sent here,
     * so the next load starts over.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCurrentEnd = 1;
        mList.clear();
    }


    /**
     * Sends a GET with the stored access token and curPageNumber set to mCurrentEnd; the status
     * parameter is not read in this method.
     */
    private void loadTopicData(String url, int status) {
        String accessToken = ConfigUtils.getString(getActivity(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", accessToken);
        params.add("curPageNumber", mCurrentEnd + "");
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).
                get(url, params, new AsyNewJsonResponseHandler(getActivity(), url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // A first-page response clears mList again, so it replaces the list even
                        // if items were added to it after the request was sent.
                        if (mCurrentEnd == 1) {
                            mList.clear();
                        }
                        // A response that fails to parse, or has no list, reaches recycleview as
                        // null, which handles that case separately.
                        topicResult = GsonHelper.getObjectFormStr(responsString, TopicResult.class);
                        ArrayList<TopicInfo> list=null;
                        if (topicResult != null) {
                            list = topicResult.getList();
                        }
                        recycleview(list);
                        isshow = true;
                    }

                    @Override
                    public void onFailure() {
                        // On page one only the spinner is stopped. On a later page the counter is
                        // stepped back, so page 3 failing leaves mCurrentEnd at 2 and the next
                        // load-more asks for 3 again, and the adapter is set to state 5.
                        if (mCurrentEnd == 1) {
                            swipeRefresh.setRefreshing(false);
                        } else {
                            if (mCurrentEnd>1){
                                mCurrentEnd--;
                            }
                            if (mRecyclerviewAdapter != null) {
                                mRecyclerviewAdapter.setTypeStats(5);
                            }
                        }
                        // Re-enables the scroll-triggered load whether the request succeeded or
                        // failed.
                        isshow = true;
                    }
                });
    }

    /**
     * Stops the spinner and merges a page into mList. A full page of exactly 20 sets state 3, the
     * only state in which the scroll listener loads more, and a shorter page sets 4. For example,
     * page 2 returning 13 topics adds 13 items and sets state 4, so scrolling stops loading. A
     * null page sets state 6 and shows the empty view on page one; on a later page it steps the
     * counter back and keeps state 3.
     */
    private void recycleview(ArrayList<TopicInfo> result) {
        if (swipeRefresh!=null){
            swipeRefresh.setRefreshing(false);
        }
        if (result != null) {
            /**reverse the remark lists and build the praise names*/
            ArrayList<TopicInfo> topicList = reverseRemarkList(result);
            mList.addAll(topicList);
            // An empty first page leaves mList empty, so the empty view replaces the list; an
            // empty later page still counts as a short page here and sets state 4.
            if (mList.size() > 0) {
                noData.setVisibility(View.GONE);
                rlTopic.setVisibility(View.VISIBLE);
                mRecyclerviewAdapter.updateData(mList);
                if (result.size() == 20) {
                    mRecyclerviewAdapter.setTypeStats(3);
                } else
                    mRecyclerviewAdapter.setTypeStats(4);
            } else if (mList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
                rlTopic.setVisibility(View.GONE);
            }
        } else {
            mRecyclerviewAdapter.updateData(mList);
            if (mCurrentEnd == 1) {
                noData.setVisibility(View.VISIBLE);
                rlTopic.setVisibility(View.GONE);
                mRecyclerviewAdapter.setTypeStats(6);
            } else {
                mCurrentEnd--;
                mRecyclerviewAdapter.setTypeStats(3);
            }
        }
    }

    /**
     * Changes each topic in place and returns the same list object. Praise names are joined with
     * the full-width comma "，" and the trailing one is cut off, so praisers A and B give "A，B，"
     * and then "A，B". Each comment list is reversed in place, so calling this twice on the same
     * objects restores the original order.
     */
    private ArrayList<TopicInfo> reverseRemarkList(ArrayList<TopicInfo> mList) {
        for (TopicInfo topicInfo : mList) {
            List<Remark> remarklist = topicInfo.getCommentData();
            List<Praise> praiselist = topicInfo.getPraiseData();
            if (praiselist != null && praiselist.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (Praise praise : praiselist) {
                    // StringBuilder.append writes a null name as the text "null".
                    builder.append(praise.getName()).append("，");
                }
                if (builder.length() >= 1) {
                    topicInfo.setPraiseNames(builder.substring(0, builder.length() - 1));
                }
            }
            if (remarklist != null && remarklist.size() > 0) {
                Collections.reverse(remarklist);
            }
        }
        return mList;
    }

    private void recyclerViewAdapter() {
        rlTopic = (RecyclerView) view.findViewById(R.id.recycle_view_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        linearlayoutmanager = new LinearLayoutManager(getActivity());
        rlTopic.setLayoutManager(linearlayoutmanager);
        swipeRefresh.setEnabled(true);
        ((SimpleItemAnimator) rlTopic.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter has to exist before setAdapter below; topicAdapter creates it only on the
        // first call.
        topicAdapter();
        rlTopic.setAdapter(mRecyclerviewAdapter);
        // Moves the refresh spinner to 24 dp below the top, converted to pixels for the current
        // screen density.
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.remark_bottom_color));
        swipeRefresh.setColorSchemeResources(R.color.login_btn_color);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentEnd = 1;
                mList.clear();
                swipeRefresh.setRefreshing(true);
                loadData(index);
            }
        });
        // Removes any scroll listeners already on the list, so only the one added next is
        // attached.
        rlTopic.clearOnScrollListeners();
        rlTopic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused while the list is dragged or settling and resumed when
                // it comes to rest, so images are not fetched for rows that only fly past.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                }
                // A next page is requested only when scrolling has stopped, the adapter is in
                // state 3, no load is pending, and the last visible position is the final item.
                // With 21 items reported by the adapter, that means lastvisibleItem is 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mRecyclerviewAdapter.getTypeStats() == 3) {
                    if (isshow) {
                        /**防止多次加载*/
                        if (lastvisibleItem + 1 == mRecyclerviewAdapter.getItemCount()) {
                            // isshow is cleared before posting, so later idle events cannot
                            // schedule a second load; the load itself runs 100 ms later on the
                            // thread that created the Handler.
                            isshow = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onLoadMore();
                                }
                            }, 100);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastvisibleItem = linearlayoutmanager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Builds the row adapter only once. Its convert method binds one TopicInfo to a topic_row view
     * and attaches a ButtonClilkListener that captures the row's position and topic.
     */
    private void topicAdapter() {
        if (mRecyclerviewAdapter == null) {
            mRecyclerviewAdapter = new BaseRecyclerViewAdapter<TopicInfo>(getActivity(), this, R.layout.topic_row, infolist) {
                @Override
                public void convert(BaseViewHolder holder, final TopicInfo info, int position) {
                    // The nickname is HTML-escaped before it is put into the markup, so a name
                    // containing < or & shows as text; String.valueOf turns a null nickname into
                    // "null". A small grey label follows the name.
                    holder.setText(R.id.topic_row_nickname, Html.fromHtml(TextUtils.htmlEncode(String.valueOf(info.getNickName())) + "&nbsp<small><font color='#959595'>发表了</font></small>"));

                    // The title view is shown only when Tools.isEmpty reports the title as
                    // non-empty; otherwise it is hidden so it takes up no space.
                    if (!Tools.isEmpty(info.getTitle())) {
                        holder.setVisible(R.id.topic_row_title, View.VISIBLE);
                        holder.setText(R.id.topic_row_title, info.getTitle());
                    } else {
                        holder.setVisible(R.id.topic_row_title, View.GONE);
                    }

                    // The plain content view stays hidden, and the content is shown in the
                    // expandable text view, starting from the collapsed flag stored on the topic.
                    holder.setVisible(R.id.topic_row_content, View.GONE);
                    holder.setExpandableText(R.id.expandable_text, info.getContent(), info.isCollapsed(), new ExpandableTextView.OnExpandStateChangeListener() {
                        @Override
                        public void onExpandStateChanged(boolean isExpanded) {
                            // The flag passed in comes from isCollapsed, so the reported expand state is
                            // written back inverted to the matching mList item; a rebound row keeps it.
                            if (mList != null && mList.contains(info)) {
                                mList.get(mList.indexOf(info)).setCollapsed(!isExpanded);
                            }
                        }
                    });
                    // The creation time is formatted through DateHelper for display.
                    holder.setText(R.id.topic_row_time, DateHelper.formatDateString(info.getCreateTime()));

                    // Both getPraiseData and getCommentData must be non-null here, since their
                    // sizes are read directly. The whole praise/comment block is hidden when both
                    // are empty.
                    if (info.getPraiseData().size() == 0 && info.getCommentData().size() == 0) {
                        holder.setVisible(R.id.linear_remark, View.GONE);
                    } else {
                        holder.setVisible(R.id.linear_remark, View.VISIBLE);

                        boolean hasPraise = false;
                        if (info.getPraiseData().size() > 0) {
                            hasPraise = true;
                            holder.setVisible(R.id.tv_praise_names, View.VISIBLE);
                            // Uses the names already joined by reverseRemarkList or
                            // getLatestTopicInfo, and joins them on the spot only when none were
                            // stored.
                            if (!Tools.isEmpty(info.getPraiseNames())) {
                                holder.setText(R.id.tv_praise_names, info.getPraiseNames());
                            } else {
                                holder.setText(R.id.tv_praise_names, getPraiseNames(info.getPraiseData()));
                            }

                        } else {
                            holder.setVisible(R.id.tv_praise_names, View.GONE);
                        }

                        if (info.getCommentData().size() > 0) {
                            holder.setVisible(R.id.topic_row_remark_list, View.VISIBLE);

                            // The divider between praises and comments is shown only when both
                            // parts are visible.
                            if (hasPraise) {
                                holder.setVisible(R.id.topic_divider, View.VISIBLE);
                            } else {
                                holder.setVisible(R.id.topic_divider, View.GONE);
                            }
                            // A new remark adapter is created on every bind and given this
                            // fragment, the row position, the topic and the list.
                            final TopicRemarkListAdapter topicRemarkListAdapter = new TopicRemarkListAdapter(info.getCommentData(), getActivity(), TopicFragment.this, position, info, rlTopic);
                            holder.setAdapter(R.id.topic_row_remark_list, topicRemarkListAdapter);
                        } else {
                            holder.setVisible(R.id.topic_row_remark_list, View.GONE);
                            holder.setVisible(R.id.topic_divider, View.GONE);
                        }

                    }
                    holder.setLogoImageView(R.id.topic_row_avator, info.getPhoto());
                    holder.setOnClickListener(R.id.topic_row_avator, new ButtonClilkListener(getActivity(), position, info));

                    // Marks the topic as the user's own when its account id equals the stored id;
                    // getAccountId must be non-null. deleteSelfTopic and getLatestTopicInfo later
                    // read this flag to decide where an update goes.
                    boolean isMyTop = info.getAccountId().equals(accountId);
                    info.setIsMyTop(isMyTop);
                    if (isMyTop) {
                        holder.setVisible(R.id.topic_row_delete, View.VISIBLE);
                    } else {
                        holder.setVisible(R.id.topic_row_delete, View.GONE);
                    }
                    // Only this listener gets the row's topic_layout view, which the remark-count
                    // click needs to place the comment popup below the row.
                    holder.setOnClickListener(R.id.topic_row_remark_count, new ButtonClilkListener(getActivity(), position, info, holder.getItemView(R.id.topic_layout)));
                    holder.setOnClickListener(R.id.topic_row_delete, new ButtonClilkListener(getActivity(), position, info));
                    holder.setOnClickListener(R.id.topic_layout, new ButtonClilkListener(getActivity(), position, info));

                    // Images are shown only when the original and thumbnail lists have the same
                    // non-zero length. With 3 images and 2 thumbnails the block is hidden.
                    if (info.getImageList() != null && info.getImageList().size() > 0 &&
                            info.getImageList().size() == info.getThumbnails().size()) {
                        holder.setVisible(R.id.layout_ref_images, View.VISIBLE);
                        holder.setImage(R.id.layout_ref_images, info.getThumbnails(), info.getImageList());
                    } else {
                        holder.setVisible(R.id.layout_ref_images, View.GONE);
                    }
                }
            };
        }
    }

    /**
     * Passes the replacement on to the adapter if it has been created; mList is not touched.
     */
    public void updateItem(TopicInfo topicInfo, TopicInfo newInfo){
        if (mRecyclerviewAdapter!=null){
            mRecyclerviewAdapter.updateItem(topicInfo,newInfo);
        }
    }

    /**
     * Same reset as pull-to-refresh, but without switching the spinner on.
     */
    public void onRefresh() {
        mCurrentEnd = 1;
        mList.clear();
        loadData(index);
    }

    /**
     * The page counter is raised before the request; the failure and null-result paths step it
     * back.
     */
    public void onLoadMore() {
        mCurrentEnd++;
        loadData(index);
    }

    /**
     * Reloads from page one for any non-negative index.
     */
    public void refreshValue() {
        if (index >= 0) {
            onRefresh();
        }
    }

    /**
     * Reloads only while still on the first page; once more pages have been loaded this does
     * nothing.
     */
    public void refreshClickValue() {
        if (mCurrentEnd == 1) {
            onRefresh();
        }
    }


    /**
     * Handles all click targets of a row, using the position and topic captured when the row was
     * bound. Only the four-argument constructor sets itemview, which the remark-count case reads.
     */
    class ButtonClilkListener implements View.OnClickListener {
        private TopicInfo topicInfo;
        private Context mContext;
        private int position;
        private View itemview;

        public ButtonClilkListener(Context context, int position, TopicInfo topicInfo) {
            this.topicInfo = topicInfo;
            this.mContext = context;
            this.position = position;
        }

        public ButtonClilkListener(Context context, int position, TopicInfo topicInfo, View itemview) {
            this.topicInfo = topicInfo;
            this.mContext = context;
            this.position = position;
            this.itemview = itemview;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the poster's profile with person_tag "6" and the account id, or shows a
                // short toast when the account id is empty.
                case R.id.topic_row_avator:

                    if (!Tools.isEmpty(topicInfo.getAccountId())) {
                        Intent intent = new Intent(getActivity(), PersonalInfos.class);
                        intent.putExtra("person_tag", "6");
                        intent.putExtra("accountId", topicInfo.getAccountId());
                        getActivity().startActivity(intent);
                        ActivityHelper.setActivityAnimShow(getActivity());
                    } else {
                        Toast.makeText(getActivity(), "数据不完善，暂无法查看信息", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.topic_row_remark_count:
                    // location[1] is the row's top edge on screen, so adding its height gives the
                    // bottom edge. A row with its top at 400 px and a height of 300 px passes 700.
                    int[] location = new int[2];
                    itemview.getLocationOnScreen(location);
                    showComment(v, position, topicInfo, null, location[1] + itemview.getHeight());
                    break;
                case R.id.topic_layout://打开话题详情
                    // Passes the whole TopicInfo as an intent extra, so it must be Parcelable or
                    // Serializable.
                    Intent detail = new Intent(getActivity(), TopicDetailActivity.class);
                    detail.putExtra("TopicInfo", topicInfo);
                    getActivity().startActivity(detail);
                    break;
                case R.id.topic_row_delete:
                    showTopicDelDialog(topicInfo, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes the first topic whose id matches, ignoring case; infos is the same list object as
     * mList. The break right after the removal ends the for-each loop before its iterator runs
     * again, which avoids a ConcurrentModificationException. When the list ends up empty, the view
     * switches to the empty state without updating the adapter.
     */
    public void onRefreshData(TopicInfo info){
        if (Tools.isEmpty(info) || mRecyclerviewAdapter==null||mList==null)
            return;
        ArrayList<TopicInfo> infos=mList;
        for (TopicInfo topicInfo:infos){
            if (topicInfo.getId().equalsIgnoreCase(info.getId())){
                mList.remove(infos.indexOf(topicInfo));
                break;
            }
        }
        if (mList.size()>0){
            mRecyclerviewAdapter.updateData(mList);
        }else if (mList.size() == 0) {
            rlTopic.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the topic by id, ignoring case, and gives the new one to the adapter at that index;
     * this method does not write to mList itself.
     */
    public void onRefreshnewTopic(TopicInfo info){
        if (Tools.isEmpty(info) || mRecyclerviewAdapter==null||mList==null)
            return;
        ArrayList<TopicInfo> infos=mList;
        for (TopicInfo topicInfo:infos){
            if (topicInfo.getId().equalsIgnoreCase(info.getId())){
                mRecyclerviewAdapter.updateItem(infos.indexOf(topicInfo),info);
                break;
            }
        }

    }

    /**
     * Same joining rule as reverseRemarkList, built by string concatenation. A null list or an
     * empty list both return "".
     */
    private String getPraiseNames(ArrayList<Praise> mPraises) {
        String praiseNames = "";
        if (mPraises != null) {
            for (Praise praise : mPraises) {
                praiseNames += praise.getName() + "，";
            }
            if (praiseNames.length() >= 1) {
                praiseNames = praiseNames.substring(0, praiseNames.length() - 1);
            }
        }
        return praiseNames;
    }

    /**
     * Both buttons dismiss the dialog; confirm then starts the delete request. The callbacks read
     * mDelDialog when clicked, so it must be assigned, as it is below, before the dialog can be
     * clicked.
     */
    private void showTopicDelDialog(final TopicInfo dbInfo, final int position) {


        DialogEntity mEntity = new DialogEntity();
        mEntity.setTitle(getResources().getString(R.string.delete));
        mEntity.setContent(getResources().getString(R.string.confirm_delete_topic));
        mEntity.setCancelCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelDialog.dismiss();
            }
        });

        mEntity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelDialog.dismiss();
                deleteSelfTopic(dbInfo, position);
            }
        });

        mDelDialog = DialogUtils.initConfirmDialog(getActivity(), mEntity);
        mDelDialog.show();
    }

    private void deleteTopic(String topicId) {
    }

    /**
     * Sends a GET to DEL_SELF_TOPIC_URL with the token and the topic id. The true flag given to
     * the handler is passed on to AsyNewJsonResponseHandler unchanged.
     */
    private void deleteSelfTopic(final TopicInfo dbInfo, final int position) {
        String access_token = ConfigUtils.getString(getActivity(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        params.add("id", dbInfo.getId());
        String url = NewNetConfig.NewApiUrl.DEL_SELF_TOPIC_URL;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).
                get(url, params, new AsyNewJsonResponseHandler(getActivity(), true, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // Own topics are removed through the activity so every fragment refreshes.
                        // Otherwise the topic itself is removed from the current list.
                        if (dbInfo.isMyTop()) {
                            if (getActivity() instanceof CustomBaseActivity) {
                                ((CustomBaseActivity) getActivity()).refreshFragmentData(dbInfo);
                            }
                        } else {
                            // remove(Object) matches by equals, so this only works if the same or
                            // an equal TopicInfo is still in mList.
                            mList.remove(dbInfo);
                            mRecyclerviewAdapter.updateData(mList);
                        }

                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // A failed delete shows a toast and leaves the list unchanged.
                        Toast.makeText(SystemApplication.getInstance(), getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Puts the adapter back into state 3 and requests the next page, using the same counter rules
     * as the scroll-triggered load.
     */
    @Override
    public void onClick(View view) {
        mRecyclerviewAdapter.setTypeStats(3);
        onLoadMore();
    }

    /**
     * Reuses the popup kept for this topic, which exists only while a praise request is running,
     * so its disabled praise item carries over. Otherwise it builds a popup half the screen wide
     * and 35 dp high with praise and comment actions. The first action reads "cancel" when the
     * topic is already praised.
     */
    private void showComment(View v, int topicPosition, TopicInfo topicInfo, Remark remark, int itemY) {
        TitlePopup titlePopup;
        if (popupWindows.get(topicInfo.getId()) != null) {
            titlePopup = popupWindows.get(topicInfo.getId());
        } else {
            titlePopup = new TitlePopup(getActivity(), width / 2, DensityUtil.dip2px(getActivity(), 35f));
            titlePopup.addAction(new ActionItem(getActivity(), getResources().getString(R.string.praise), R.drawable.favoriteicon));
            titlePopup.addAction(new ActionItem(getActivity(), getResources().getString(R.string.comment), R.drawable.comenticon));
        }
        titlePopup.show(v, topicInfo.isPraise() ? getResources().getString(R.string.cancel) : getResources().getString(R.string.praise));

        final TitlePopup popup = titlePopup;
        final int position = topicPosition;
        // A new listener is set each time the popup is shown, so a reused popup acts on the row
        // from the latest click.
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int pos) {
                switch (pos) {
                    case 0:
                        // Prefers the topic stored on the popup by getLatestTopicInfo, so a second
                        // tap acts on the refreshed praise state rather than the one captured when
                        // the row was bound.
                        TopicInfo praiseInfo = popup.getTopicInfo() == null ? topicInfo : popup.getTopicInfo();
                        doPraise(popup, position, praiseInfo);
                        break;
                    case 1:
                        showCommentPopupWindow(popup, topicPosition, topicInfo, remark, itemY);
                        break;
                }
                // The popup is dismissed after either action; the praise and comment requests keep
                // their own reference to it.
                popup.dismiss();
            }
        });
    }

    /**
     * Opens the comment input anchored to the list; sending calls remarkSingleContent with the
     * typed text. The hint reads "回复" plus the remark author's name only when a remark is given.
     */
    private void showCommentPopupWindow(final TitlePopup mPopup, final int position, final TopicInfo topicInfo, final Remark remark, final int itemY) {
        final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(getActivity(), rlTopic);
        commentPopupWindow.setOnSendBtnClickListener(new CommentPopupWindow.OnSendBtnClick() {
            @Override
            public void sendComment(String comment) {
                remarkSingleContent(topicInfo, comment, remark, mPopup, position);
            }
        });
        String hintStr = null;
        if (remark != null) {
            hintStr = "回复" + remark.getName();
        }
        commentPopupWindow.showPopupWindow(rlTopic, hintStr, itemY);
    }

    /**
     * Disables the praise action and stores the popup under the topic id until getLatestTopicInfo
     * or a failure clears it. The URL adds a praise when the topic is not yet praised and removes
     * it otherwise.
     */
    private void doPraise(final TitlePopup mPopup, final int position, TopicInfo topicInfo) {
        mPopup.setPraiseEnable(false);
        popupWindows.put(topicInfo.getId(), mPopup);
        String url = !topicInfo.isPraise() ? NewNetConfig.NewApiUrl.ADD_PRIAISE : NewNetConfig.NewApiUrl.DELETE_PRIAISE;
        doAppreciate(mPopup, topicInfo, position, url);
    }

    private void showCommentDialog(final TitlePopup mPopup, final int position, final TopicInfo topicInfo, final Remark remark) {
        commentDialog = new CommentDialog(getActivity(), topicInfo);
        String hintStr = null;
        if (remark != null) {
            hintStr = "回复" + remark.getName();
        }
        commentDialog.showDialog(hintStr);
        commentDialog.setOnSendBtnClickListener(new CommentDialog.OnSendBtnClick() {
            @Override
            public void sendComment(String comment) {
                commentDialog.dismissDia();
                remarkSingleContent(topicInfo, comment, remark, mPopup, position);
            }
        });
    }

    /**
     * Posts the comment with the topic id, token, content and stored user name; a reply also sends
     * the id and account of the remark being answered. After a non-null success response it shows
     * a toast and fetches the topic again, so the new comment appears.
     */
    private void remarkSingleContent(final TopicInfo topicInfo, String content, Remark remark, final TitlePopup mPopup, final int position) {

        String name = ConfigUtils.getString(getActivity(), "user_name");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", topicInfo.getId());
        params.put("access_token", ConfigUtils.getString(getActivity(), "access_token"));
        params.put("content", content);
        params.put("name", name);
        if (remark != null) {
            params.put("ownerAccountId", remark.getAccountId());
            params.put("ownerRemarkId", remark.getId());
        }


        String url = NewNetConfig.NewApiUrl.SEND_TOPIC_REMARK;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).
                post(url, params, new AsyNewJsonResponseHandler(getActivity(), true, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        if (responsString != null) {
                            Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
                            getLatestTopicInfo(mPopup, position, topicInfo);
                        }

                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }
                });
    }

    /**
     * Fetches one topic and prepares it like a list page: praise names joined with "，" and
     * comments reversed. It copies the isMyTop flag from the old object, since only convert sets
     * that flag. The user's own topics are sent through the activity; other topics are replaced in
     * this list.
     */
    public void getLatestTopicInfo(final TitlePopup mPopup, final int position, final TopicInfo topicInfo) {
        String access_token = ConfigUtils.getString(getActivity(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        params.add("id", topicInfo.getId());

        String url = NewNetConfig.NewApiUrl.GET_SINGLE_TOPIC_URL;
        AsyncClientHelper.getIntance(SystemApplication.getInstance())
                .get(url, params, new AsyNewJsonResponseHandler(getActivity(), false, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        topicResult = GsonHelper.getObjectFormStr(responsString, TopicResult.class);
                        if (topicResult != null) {
                            TopicInfo newTopicInfo = topicResult.getTopic();

                            List<Praise> praiselist = newTopicInfo.getPraiseData();
                            if (newTopicInfo.getPraiseData() != null && praiselist.size() > 0) {
                                StringBuilder builder = new StringBuilder();
                                for (Praise praise : praiselist) {
                                    builder.append(praise.getName()).append("，");
                                }
                                if (builder.length() >= 1) {
                                    newTopicInfo.setPraiseNames(builder.substring(0, builder.length() - 1));
                                }
                            }

                            if (newTopicInfo.getCommentData() != null && newTopicInfo.getCommentData().size() > 0) {
                                Collections.reverse(newTopicInfo.getCommentData());
                            }
                            newTopicInfo.setIsMyTop(topicInfo.isMyTop());

                            if (topicInfo.isMyTop()) {
                                instance.refreshFragmentnewTopic(newTopicInfo);
                            } else {
                                if (position<0&&mList.indexOf(topicInfo)>0){
                                    mList.set(mList.indexOf(topicInfo), newTopicInfo);
                                    mRecyclerviewAdapter.updateItem(mList.indexOf(topicInfo), newTopicInfo);
                                }else if (position >= 0 && position < mList.size() && mList.get(position).getId().equalsIgnoreCase(topicInfo.getId())) {
                                    mList.set(position, newTopicInfo);
                                    mRecyclerviewAdapter.updateItem(position, newTopicInfo);
                                }
                            }

                            // The popup keeps the fresh topic and relabels its praise action, so a
                            // repeated tap toggles from the new state.
                            if (mPopup != null) {
                                mPopup.setTopicInfo(newTopicInfo);
                                mPopup.showPraiseText(newTopicInfo.isPraise() ? getResources().getString(R.string.cancel) : getResources().getString(R.string.praise));
                            }
                        }
                        // Whether or not the response parsed, the praise action is re-enabled and
                        // the popup is removed from the map, which ends the in-flight period that
                        // began in doPraise.
                        if (mPopup != null) {
                            mPopup.setPraiseEnable(true);
                        }
                        if (popupWindows.containsKey(topicInfo.getId())) {
                            popupWindows.remove(topicInfo.getId());
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        if (mPopup != null) {
                            mPopup.setPraiseEnable(true);
                        }
                        if (popupWindows.containsKey(topicInfo.getId())) {
                            popupWindows.remove(topicInfo.getId());
                        }
                    }
                });
    }

    /**
     * Reverses the comment list in place and then replaces the item at position in both mList and
     * the adapter; position must be inside mList.
     */
    public void refreshListView(TopicInfo topicInfo, int position) {
        if (topicInfo.getCommentData() != null && topicInfo.getCommentData().size() > 0) {
            Collections.reverse(topicInfo.getCommentData());
        }
        mList.set(position, topicInfo);
        mRecyclerviewAdapter.updateItem(position, topicInfo);
    }

    private void insertSingleTopic(TopicInfo topicInfo) {
        if (topicInfo != null) {
            String topicjson = GsonHelper.Object2Json(topicInfo);
            TopicDbInfo info = new TopicDbInfo();
            info.setTopicId(topicInfo.getId());
            info.setTopicConnect(topicjson);
            DbUpdateAndAddUtils.getInstance().insertOrUpdateSingleTopic(getActivity(), info);
        }
    }

    /**
     * Sends a GET with the token and topic id to the add or remove URL chosen by doPraise. The
     * toast on success reads isPraise from the topic as it was before the request, and
     * getLatestTopicInfo then brings in the updated state.
     */
    private void doAppreciate(final TitlePopup mPopup, final TopicInfo topicInfo, final int position, String url) {
        String access_token = ConfigUtils.getString(getActivity(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        params.add("id", topicInfo.getId());

        AsyncClientHelper.getIntance(SystemApplication.getInstance()).
                get(url, params, new AsyNewJsonResponseHandler(getActivity(), false, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        if (!topicInfo.isPraise())
                            Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), "取消点赞", Toast.LENGTH_SHORT).show();

                        getLatestTopicInfo(mPopup, position, topicInfo);
                    }

                    @Override
                    public void onFailure() {
                        // On failure the popup is released the same way getLatestTopicInfo
                        // releases it, so praise can be tapped again.
                        mPopup.setPraiseEnable(true);
                        popupWindows.remove(topicInfo.getId());
                        super.onFailure();
                    }
                });
    }

    private QuickAdapter<String> getImageAdapter(String urls) {
        final ArrayList<String> mList = new ArrayList<String>();
        if (urls != null && urls.trim().length() > 0) {
            if (urls.indexOf(",") < 0) {
                mList.add(urls);
            } else {
                String[] imgs = urls.split(",");
                for (int i = 0; i < imgs.length; i++) {
                    mList.add(imgs[i]);
                }
            }
        }

        QuickAdapter<String> gridImageAdapter = new QuickAdapter<String>(getActivity(),
                R.layout.notice_image_grid_item, mList) {
            @Override
            public void convert(BaseAdapterHelper helper, String item) {
                if (Tools.isEmpty(item) || !item.contains("http"))
                    item = "";
                helper.setLogoImageUrl(R.id.item_image, item, R.mipmap.icon_noticelist_item);

                int position = getPosition(mList, item);
            }
        };

        return gridImageAdapter;
    }

    private int getPosition(ArrayList<String> mList, String item) {
        for (int i = 0; i < mList.size(); i++) {
            if (item.equals(mList.get(i)))
                return i;

        }
        return 0;
    }

    private QuickAdapter<String> getImageAdapter(final ArrayList<String> list) {

        QuickAdapter<String> gridImageAdapter = new QuickAdapter<String>(getActivity(),
                R.layout.notice_image_grid_item, list) {
            @Override
            public void convert(BaseAdapterHelper helper, String item) {
                helper.setImageUrl(R.id.item_image, item, R.mipmap.icon_noticelist_item);
            }
        };

        return gridImageAdapter;
    }

    private QuickAdapter<Remark> getRemarkAdapter(final ArrayList<Remark> list) {
        QuickAdapter<Remark> gridImageAdapter = new QuickAdapter<Remark>(getActivity(),
                R.layout.remark_list_item2, list) {
            @Override
            public void convert(BaseAdapterHelper helper, Remark item) {
                if (Tools.isEmpty(item.getOwnerAccountId()) && Tools.isEmpty(item.getOwnerName())) {
                    String remark = item.getName() + " : " + EmojiHelper.convertNormalStringToSpannableMessage(getActivity(), item.getContent());
                    SpannableString spanString = new SpannableString(remark);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.topic_default_text_color));
                    spanString.setSpan(span, 0, item.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    helper.setText(R.id.tv_remark_name, spanString);
                } else {
                    String remark = item.getName() + " 回复 " + item.getOwnerName() + " : " + EmojiHelper.convertNormalStringToSpannableMessage(getActivity(), item.getContent());


                    SpannableString spanString = new SpannableString(remark);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.topic_default_text_color));
                    spanString.setSpan(span, 0, item.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.topic_default_text_color));
                    spanString.setSpan(span2, item.getName().length() + 4, item.getName().length() + 4 + item.getOwnerName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_remark_name, spanString);
                }

            }
        };

        return gridImageAdapter;
    }
}
