/*
 * Shows a paged, pull-to-refresh feed of topic posts for a chosen scope and lets the user praise,
 * comment on and delete them. The scope code in selectLimit is saved under "scopelimit" and
 * decides which ids loadTopicData sends. Each page of up to 20 topics passes through recycleview
 * into mList, the one list handed to the shared BaseRecyclerViewAdapter. Row clicks go through
 * ButtonClilkListener to a profile, the detail screen, a delete confirmation or the praise/comment
 * popup; praise and comment requests end in getLatestTopicInfo, which fetches the single topic
 * again and swaps it into mList. onResume applies edits and deletions that other screens left in
 * TopicConfig and refreshes the unread-message badge.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velteno.paletteimageview.PaletteImageView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AddGroupTopictActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.activity.TopicDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.TopicMessageActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Praise;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Remark;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicResult;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicDbInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicMessageInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseRecyclerViewAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseViewHolder;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicRemarkListAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.AppConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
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
import com.pelmemex.mobile.reps_mobile_android.widget.ExpandableTextView;
import com.pelmemex.mobile.reps_mobile_android.widget.SelectListPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.ActionItem;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.CommentPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.TitlePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用：动态（列表）
 */
public class TopicListFragment extends FunctionBaseFragment implements View.OnClickListener, BaseRecyclerViewAdapter.RecyclerOnClick {
    /**
     * Host activity, cast in onActivityCreated and passed to navigation helpers, the comment
     * adapter and the message utilities, so it stays null until that callback has run.
     */
    private CustomBaseActivity instance;
    private TitleBar titlebar;
    private RelativeLayout relativeTitle;
    private Button classRight;
    private RecyclerView rlTopic;
    private TextView noData;
    private String accountId;
    private PaletteImageView messageLogo;
    private ImageView imageTag;
    /**
     * Default badge image, decoded once in initView and put on messageLogo before the remote image
     * is requested.
     */
    private Bitmap bitmap;
    private String classids;
    private String classspaceIds;
    private String schoolId;
    private String orgainid;
    /**
     * Last parsed response; both the page load and the single-topic fetch overwrite it.
     */
    private TopicResult topicResult;
    /**
     * The newest delete-confirmation dialog; showTopicDelDialog replaces it each time, and its
     * buttons dismiss whichever dialog this field holds.
     */
    private Dialog mDelDialog;
    /**
     * Popups keyed by topic id: doPraise adds an entry, while doAppreciate's failure and both
     * callbacks of getLatestTopicInfo remove it, so a tap during that time reuses the popup whose
     * praise button is disabled.
     */
    private Map<String, TitlePopup> popupWindows = new HashMap<>();
    private SelectListPopupWindow selectlistpopup;
    private ImageView topicInfoHint;
    private SwipeRefreshLayout swipeRefresh;
    private BaseRecyclerViewAdapter<TopicInfo> mRecyclerviewAdapter;
    /**
     * Page number sent as curPageNumber, starting at 1. Refresh and scope changes reset it to 1,
     * onLoadMore raises it, and it is lowered again when a later page fails or comes back without
     * a list.
     */
    private int mCurrentEnd = 1;
    /**
     * Every topic loaded so far across all pages; it is passed to the adapter through updateData
     * and edited in place by the refresh, delete and update paths.
     */
    private ArrayList<TopicInfo> mList = new ArrayList<>();
    /**
     * Empty list the adapter is built with; rows show up once recycleview passes mList to
     * updateData.
     */
    private ArrayList<TopicInfo> infolist = new ArrayList<>();
    private LinearLayoutManager linearlayoutmanager;
    /**
     * Stops overlapping load-more requests: it is cleared when a delayed onLoadMore is scheduled
     * and set again when that page request succeeds or fails.
     */
    private boolean isshow=true;
    /**
     * Adapter position of the last visible row, updated by onScrolled; load-more starts when it
     * equals getItemCount() minus one.
     */
    private int lastvisibleItem;
    /**
     * Scope labels indexed by scope code: selectLimit "0" to "4" picks the label shown as the
     * title, and selectLimit(String) maps a chosen label back to that index.
     */
    private String[] selectContent={"我的","全部","我的学校","我的班级","好友"};
    /**
     * Scope code sent as scopeShared. It is parsed with Integer.parseInt to index selectContent,
     * so any value saved under "scopelimit" must be a single digit from 0 to 4.
     */
    private String selectLimit = "1";
    private ImageView bindParent;

    private RelativeLayout classButton;
    private RelativeLayout messageLayout;
    private RelativeLayout framelayout;

    /**
     * Thumbnail width in pixels: the screen width minus 110 dp, divided by three.
     */
    private int ivWidth;
    /**
     * Screen width in pixels; half of it is the width of the praise/comment popup.
     */
    private int width;

    @Override
    public int getLayoutId() {
        return R.layout.topic_list_fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a CustomBaseActivity, or this cast throws ClassCastException.
        instance = (CustomBaseActivity) getActivity();
        // initView must run before loadData: it finds swipeRefresh, noData and rlTopic and creates
        // the adapter that the request callbacks use.
        initView();
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        //动态信息
        loadTopicData(NewNetConfig.NewApiUrl.GET_ALL_TOPIC_LIST);
    }

    /**
     * 加载动态信息
     */
    private void loadTopicData(String url) {
        // Builds the page request from the stored access token, the page number and the scope.
        // Scopes 2 (school) and 3 (class) need an id and stop early with a hint when it is
        // missing. Scope 1 adds whichever ids exist, and scopes 0 and 4 send none. For example,
        // scope 3 with classesSpaceId empty and school_class_id "c1" sends classesSpaceIds=c1.
        String accessToken = ConfigUtils.getString(getActivity(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", accessToken);
        params.add("curPageNumber", "" + mCurrentEnd);
        params.add("scopeShared", selectLimit);
        if (selectLimit.equals("2")) {
            //学校动态
            String organizationId = organizationIdData();
            // With no school id no request is sent, so the spinner is stopped here; no callback
            // will run to stop it.
            if (Tools.isEmpty(organizationId)) {
                noData.setVisibility(View.VISIBLE);
                noData.setText(R.string.no_school_topic_hint);
                rlTopic.setVisibility(View.GONE);
                if(swipeRefresh != null){
                    swipeRefresh.setRefreshing(false);
                }
                return;
            }
            params.add("organizeId", organizationId);
        } else if (selectLimit.equals("1")) {
            //全部
            String organizationId = organizationIdData();
            if (!Tools.isEmpty(organizationId)) {
                params.add("organizeId", organizationId);
            }
            String classesSpaceIds = classIdData();
            if (!Tools.isEmpty(classesSpaceIds)) {
                params.add("classesSpaceIds", classesSpaceIds);
            }
        } else if (selectLimit.equals("3")) {
            //我的班级
            String classesSpaceIds = classIdData();
            // Same early exit as the school scope, using the class hint instead.
            if (Tools.isEmpty(classesSpaceIds)) {
                noData.setVisibility(View.VISIBLE);
                noData.setText(R.string.no_class_topic_hint);
                rlTopic.setVisibility(View.GONE);
                if(swipeRefresh != null){
                    swipeRefresh.setRefreshing(false);
                }
                return;
            }
            params.add("classesSpaceIds", classesSpaceIds);
        }
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(getActivity(), url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // A first-page response clears the earlier rows before recycleview appends the new
                // ones, so page 1 always replaces the list.
                if (mCurrentEnd == 1) {
                    mList.clear();
                }
                ArrayList<TopicInfo> result = null;
                // A response that doesn't parse, or that parses with no list, sends null to
                // recycleview, which treats it as the end of the data.
                topicResult = GsonHelper.getObjectFormStr(responsString, TopicResult.class);
                if(topicResult != null){
                    result = topicResult.getList();
                }
                recycleview(result);
                // isshow is opened again after each page response so the next scroll to the bottom
                // can load more.
                isshow=true;
            }
            @Override
            public void onFailure() {
                // A failure on page 1 only stops the spinner and keeps the rows already shown. On
                // a later page the counter is stepped back so the next attempt asks for the same
                // page, and state 5 is set. The scroll listener needs state 3, so no more
                // automatic loading happens until a later response sets the state again.
                if (mCurrentEnd == 1) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    if (mCurrentEnd > 1) {
                        mCurrentEnd--;
                    }
                    if (mRecyclerviewAdapter != null) {
                        mRecyclerviewAdapter.setTypeStats(5);
                    }
                }
                isshow=true;
            }
        });
    }

    /**
     * 根据不同身份返回不同班级id
     *
     * @return
     */
    private String classIdData() {
        // Reads class ids from preferences and keeps them in fields. The result is empty whenever
        // school_class_id is empty, even if classesSpaceId is set; otherwise classesSpaceId wins
        // when present. For example, school_class_id "7" with classesSpaceId empty returns "7".
        classids = ConfigUtils.getString(getActivity().getApplicationContext(), "school_class_id");
        classspaceIds = ConfigUtils.getString(getActivity().getApplicationContext(), "classesSpaceId");
        if (Tools.isEmpty(classids)) {
            return "";
        } else {
            if (!Tools.isEmpty(classspaceIds)) {
                return classspaceIds;
            } else {
                return classids;
            }
        }
    }

    /**
     * 根据不同身份返回不同学校id
     *
     * @return
     */
    private String organizationIdData() {
        // school_id wins over organizeId; when school_id is empty, the organizeId value is
        // returned as it is, and callers test it with Tools.isEmpty.
        schoolId = ConfigUtils.getString(getActivity().getApplicationContext(), "school_id");
        orgainid = ConfigUtils.getString(getActivity().getApplicationContext(), "organizeId");
        if (!Tools.isEmpty(schoolId)) {
            return schoolId;
        } else {
            return orgainid;
        }
    }

    /**
     * Finds views, wires the title bar, badge and compose buttons, builds the list and sets the
     * title from the saved scope. Every lookup uses the fragment's inflated view, so this runs
     * only after the layout exists.
     */
    private void initView() {
        // Read first because the last line of this method uses it to index selectContent; the
        // default "1" shows the all-topics label.
        selectLimit = ConfigUtils.getString(getActivity().getApplicationContext(), "scopelimit", "1");
        titlebar = (TitleBar) view.findViewById(R.id.titlebar);//自定义的一个标题栏

        //标题右侧不显示图标
        titlebar.setTitleDrawableRight(false);
        relativeTitle = (RelativeLayout) view.findViewById(R.id.title_relative);
        classButton = (RelativeLayout) view.findViewById(R.id.relayout_class_button);

        classRight = (Button) view.findViewById(R.id.titlebar_class_right);
        messageLogo = (PaletteImageView) view.findViewById(R.id.new_message_logo);
        imageTag = (ImageView) view.findViewById(R.id.image_tag);

        // The badge starts visible; praiseMessageShow in onResume then shows or hides it depending
        // on stored messages.
        messageLogo.setVisibility(View.VISIBLE);
        imageTag.setVisibility(View.VISIBLE);

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.message_default);

        classButton.setOnClickListener(this);
        classRight.setOnClickListener(this);
        // Current user's id; convert compares each topic's accountId with it to decide whether to
        // show the delete button.
        accountId = ConfigUtils.getString(getActivity(), "id");

        //获取屏幕的宽度
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        //计算每个图片的宽度
        ivWidth = (screenWidth - DensityUtil.dip2px(getActivity(), 110)) / 3;

        framelayout = (RelativeLayout) view.findViewById(R.id.frame_topic_layout);
        messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.jumpToActivity(instance, TopicMessageActivity.class, 1);
            }
        });

        noData = (TextView) view.findViewById(R.id.no_data_topic);

        //设置RecyclerView的Adapter
        recyclerViewAdapter();

        // The real screen width is read from the default display and used later to size the praise
        // popup.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        titlebar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);
            }
        });
        // Integer.parseInt throws on a non-numeric saved scope, and a code outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        titlebar.setTitleText(selectContent[Integer.parseInt(selectLimit)]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A flag set elsewhere asks for a full reload; it is cleared first so the reload happens
        // only once for each time it is set.
        if (AppConfig.TOPIC_ARRANGEMENT_SUCCESS) {
            AppConfig.TOPIC_ARRANGEMENT_SUCCESS = false;
            refreshClickValue();
        }
        // Runs on every resume, after any full reload has started, to apply pending edits and
        // check the badge again.
        topicRefresh();
        praiseMessageShow();
    }

    /**
     * Applies changes that other screens left in TopicConfig: ids in deleteTopicIds are removed
     * from mList, and entries in topicInfoHashMap replace rows with the same id. Both shared
     * collections are cleared only when mList has rows, so changes made while the list is empty
     * stay pending.
     */
    private void topicRefresh() {
        boolean isdelete=false,isRefresh=false;
        if (TopicConfig.deleteTopicIds != null && TopicConfig.deleteTopicIds.size() > 0) {
            isdelete=true;
        }
        if (TopicConfig.topicInfoHashMap != null && TopicConfig.topicInfoHashMap.size() > 0){
            isRefresh=true;
        }
        if((isdelete || isRefresh) && mList != null && mList.size() > 0){
            for(int i=0;i<mList.size();i++){
                TopicInfo info=mList.get(i);
                if(isdelete && TopicConfig.deleteTopicIds.contains(info.getId())){
                    // Removing moves the next row into slot i, so the index is stepped back to
                    // avoid skipping it. For example, with rows A and B and A deleted, B moves to
                    // 0 and is checked on the next pass.
                    mList.remove(info);
                    //删除后下一项移到当前位置
                    i--;
                    continue;
                }
                if(isRefresh && TopicConfig.topicInfoHashMap.containsKey(info.getId())){
                    // indexOf finds the row by equality, and set puts the edited copy in its
                    // place.
                    mList.set(mList.indexOf(info),TopicConfig.topicInfoHashMap.get(info.getId()));
                }
            }
            TopicConfig.topicInfoHashMap.clear();
            TopicConfig.deleteTopicIds.clear();
            if(mRecyclerviewAdapter != null){
                // The adapter gets the whole list again because rows may have been removed as well
                // as replaced.
                mRecyclerviewAdapter.updateData(mList);
            }
        }
    }

    /**
     * 消息提示点赞或者是评论
     */
    public void praiseMessageShow() {
        // accountId may still be empty if it was not stored when initView ran, so it is read again
        // here.
        if (Tools.isEmpty(accountId)) {
            accountId = ConfigUtils.getString(getActivity(), "id");
        }
        // The badge appears only when the local database returns topic messages for this account;
        // the default bitmap is set first, and then ImageCacheManager is asked to load the image
        // stored under chat_topic_url into the same view.
        ArrayList<TopicDbInfo> messageInfos = DbUpdateAndAddUtils.getInstance().selectTopic(instance, accountId, 1);
        if (messageInfos != null && messageInfos.size() > 0) {
            messageLogo.setVisibility(View.VISIBLE);
            imageTag.setVisibility(View.VISIBLE);
            messageLogo.setBitmap(bitmap);
            String messageurl = ConfigUtils.getString(getActivity().getApplicationContext(), "chat_topic_url");
            ImageCacheManager.getInstance().getPaletteImage(messageLogo, messageurl, R.mipmap.message_default);
        } else {
            messageLogo.setVisibility(View.GONE);
            imageTag.setVisibility(View.GONE);
        }
    }

    /**
     * 显示下拉列表
     *
     * @param view
     */
    private void showPopWindow(View view) {
        // The scope popup is created once and reused; a tap while it is open just closes it.
        if (selectlistpopup == null) {
            selectlistpopup = new SelectListPopupWindow(getActivity(), new ArrayList<String>(), titlebar);
        }
        if (selectlistpopup.isShowing()) {
            selectlistpopup.dismissPopup();
        } else {
            // Options are rebuilt each time it opens: all, friends, then school and class only for
            // non-leader identities, then mine. List positions therefore don't match scope codes,
            // and selection works by label.
            ArrayList<String> liststr = new ArrayList<>();
            liststr.add(selectContent[1]);
            liststr.add(selectContent[4]);
            if (IdentityConfig.identityType != IdentityConfig.IdentityType.IDENTITY_LEADER) {
                liststr.add(selectContent[2]);
                liststr.add(selectContent[3]);
            }
            liststr.add(selectContent[0]);

            selectlistpopup.setList(liststr);
            // Marks the current scope by its label.
            selectlistpopup.setSelection(selectContent[Integer.parseInt(selectLimit)]);
            selectlistpopup.setSelectTypeListener(new SelectListPopupWindow.SelectTypeListener() {
                @Override
                public void onFinish(String text) {
                    titlebar.setTitleText(text);
                    // An empty label changes the title but not the scope.
                    if (!Tools.isEmpty(text)) {
                        selectLimit(text);
                    }
                }
            });
            selectlistpopup.showPopup(view);
        }
    }

    /**
     * Maps a chosen label to its scope code, resets paging and reloads, then saves the code under
     * "scopelimit" so initView restores it next time. A label that matches none of the five leaves
     * selectLimit as it was.
     */
    private void selectLimit(String text) {
        //选中不同选项时，重新获取列表
        mCurrentEnd = 1;
        mList.clear();
        swipeRefresh.setRefreshing(true);
        if (text.equals("全部")) {
            selectLimit = "1";
            loadData();
        } else if (text.equals("好友")) {
            selectLimit = "4";
            loadData();
        } else if (text.equals("我的")) {
            selectLimit = "0";
            loadData();
        } else if (text.equals("我的学校")) {
            selectLimit = "2";
            loadData();
        } else if (text.equals("我的班级")) {
            selectLimit = "3";
            loadData();
        }
        ConfigUtils.setString(getActivity().getApplicationContext(), "scopelimit", selectLimit);
    }

    /**
     * Sets up the list and pull-to-refresh: it finds rlTopic and swipeRefresh, builds the adapter,
     * styles the spinner and adds the refresh and scroll listeners. It must run before anything
     * else uses these views.
     */
    private void recyclerViewAdapter() {
        rlTopic = (RecyclerView) view.findViewById(R.id.recycle_view_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        linearlayoutmanager = new LinearLayoutManager(getActivity());
        rlTopic.setLayoutManager(linearlayoutmanager);
        swipeRefresh.setEnabled(true);
        //关闭item更新动画
        ((SimpleItemAnimator) rlTopic.getItemAnimator()).setSupportsChangeAnimations(false);
        // topicAdapter creates mRecyclerviewAdapter, so it has to run before setAdapter.
        topicAdapter();
        rlTopic.setAdapter(mRecyclerviewAdapter);
        // 顶部刷新的样式
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.remark_bottom_color));
        swipeRefresh.setColorSchemeResources(R.color.login_btn_color);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 with an empty list and keeps the
                // current scope.
                mCurrentEnd = 1;
                mList.clear();
                swipeRefresh.setRefreshing(true);
                loadData();
            }
        });

        rlTopic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滑动时暂停图片加载
                switch (newState) {
                    // Image loading pauses while the list is dragged or settling and resumes once
                    // it stops.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                    default:
                        break;
                }
                //加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mRecyclerviewAdapter.getTypeStats() == 3) {
                    // Load-more needs the list at rest, state 3 from a full last page, no request
                    // pending and the last row visible. For example, with getItemCount() returning
                    // 21, position 20 must be visible.
                    if (isshow && lastvisibleItem + 1 == mRecyclerviewAdapter.getItemCount()) {
                        // Cleared before posting, so more idle events during the 100 ms delay
                        // can't schedule a second load.
                        isshow=false;
                        // 延迟加载
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onLoadMore();
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept up to date on every scroll so the idle check above has the current last
                // row.
                lastvisibleItem = linearlayoutmanager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 处理数据
     *
     * @param result
     */
    private void recycleview(ArrayList<TopicInfo> result) {
        // Appends a page to mList and updates the empty hint and the paging state. A full page of
        // 20 sets state 3 so scrolling can fetch more; a shorter page sets 4, which stops it. A
        // null result on page 1 shows the empty hint with state 6; on a later page it steps the
        // counter back and sets state 3 so the same page can be requested again.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (result != null) {
            // Comments are reversed and praise names joined before the rows are added.
            ArrayList<TopicInfo> topicInfos=reverseRemarkList(result);
            mList.addAll(topicInfos);
            if (mList.size() > 0) {
                noData.setVisibility(View.GONE);
                rlTopic.setVisibility(View.VISIBLE);
                mRecyclerviewAdapter.updateData(mList);
                // The check is on the new page, not on mList: a 20-item second page keeps paging
                // open.
                if (result.size() == 20) {
                    mRecyclerviewAdapter.setTypeStats(3);
                } else {
                    mRecyclerviewAdapter.setTypeStats(4);
                }
            } else {
                if (mList.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(R.string.no_topic_data);
                    rlTopic.setVisibility(View.GONE);
                }
            }
        } else {
            if (mCurrentEnd == 1) {
                noData.setVisibility(View.VISIBLE);
                noData.setText(R.string.no_topic_data);
                rlTopic.setVisibility(View.GONE);
                mRecyclerviewAdapter.setTypeStats(6);
            }
            mRecyclerviewAdapter.updateData(mList);
            if (mCurrentEnd != 1) {
                mCurrentEnd--;
                mRecyclerviewAdapter.setTypeStats(3);
            }
        }
    }

    /**
     * Prepares each topic in place and returns the same list. It joins praiser names with
     * full-width commas into praiseNames, dropping the last comma, and reverses the comment order.
     * For example, praisers A and B give "A，B". The parameter hides the mList field.
     */
    private ArrayList<TopicInfo> reverseRemarkList(ArrayList<TopicInfo> mList){
        for(TopicInfo info:mList){
            List<Remark> remarkList=info.getCommentData();
            List<Praise> praiselist=info.getPraiseData();
            if(praiselist != null && praiselist.size() > 0){
                StringBuilder builder = new StringBuilder();
                for(Praise praise:praiselist){
                    builder.append(praise.getName()).append("，");
                }
                if(builder.length()>=1){
                    info.setPraiseNames(builder.substring(0,builder.length()-1));
                }
            }
            if(remarkList != null && remarkList.size() > 0){
                // The reversal works in place, so each topic must pass through here only once, or
                // the order flips back.
                Collections.reverse(remarkList);
            }
        }
        return mList;
    }

    /**
     * Moves to the next page and reloads with the current scope; because mCurrentEnd is no longer
     * 1, the response appends.
     */
    public void onLoadMore() {
        mCurrentEnd++;
        loadData();
    }

    /**
     * Starts again from page 1 without turning on the spinner, unlike the pull-to-refresh
     * listener.
     */
    public void onRefresh() {
        mCurrentEnd = 1;
        mList.clear();
        loadData();
    }

    /**
     * Reloads only while the first page is showing, so a user who has paged further keeps their
     * rows.
     */
    public void refreshValue(){
        if (mCurrentEnd == 1) {
            onRefresh();
        }
    }

    /**
     * Reloads whatever page is showing; onResume calls it when the AppConfig flag is set.
     */
    public void refreshClickValue(){
        onRefresh();
    }

    /**
     * Replaces the adapter item whose id matches newInfo's, ignoring case, at that item's index in
     * mList. mList itself is not changed here.
     */
    public void onRefreshnewTopic(TopicInfo newInfo) {
        if (!Tools.isEmpty(newInfo) && mRecyclerviewAdapter != null && mList != null) {
            ArrayList<TopicInfo> infos=mList;
            for (TopicInfo info : infos) {
                if (info.getId().equalsIgnoreCase(newInfo.getId())) {
                    mRecyclerviewAdapter.updateItem(infos.indexOf(info), newInfo);
                    break;
                }
            }
        }
    }

    /**
     * 刷新动态列表
     *
     * @param info
     */
    public void onRefreshData(TopicInfo info) {
        // Removes the first row whose id matches, ignoring case, then updates the adapter or, when
        // nothing is left, hides the list behind the empty hint. The loop breaks right after the
        // removal, so the iteration is never continued over a changed list.
        if (!Tools.isEmpty(info) && mRecyclerviewAdapter != null && mList != null) {
            ArrayList<TopicInfo> infos=mList;
            for (TopicInfo topicInfo : infos) {
                if (topicInfo.getId().equalsIgnoreCase(info.getId())) {
                    mList.remove(infos.indexOf(topicInfo));
                    break;
                }
            }
            if (mList.size() > 0) {
                mRecyclerviewAdapter.updateData(mList);
            } else if (mList.size() == 0) {
                rlTopic.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                noData.setText(R.string.no_topic_data);
            }
        }
    }

    /**
     * Creates the adapter only once; convert fills each row from a TopicInfo.
     */
    private void topicAdapter() {
        if (mRecyclerviewAdapter == null) {
            mRecyclerviewAdapter = new BaseRecyclerViewAdapter<TopicInfo>(getActivity(), this, R.layout.topic_row, infolist) {
                @Override
                public void convert(final BaseViewHolder holder, final TopicInfo info, final int position) {
                    holder.setText(R.id.topic_row_nickname, info.getNickName());
                    holder.setVisible(R.id.topic_row_content, View.GONE);
                    // The collapsed state is stored on the TopicInfo, so it survives row
                    // recycling; the listener writes it back into the matching mList element.
                    holder.setExpandableText(R.id.expandable_text, info.getContent(), info.isCollapsed(), new ExpandableTextView.OnExpandStateChangeListener() {
                        @Override
                        public void onExpandStateChanged(boolean isExpanded) {
                            if (mList != null && mList.contains(info)) {
                                mList.get(mList.indexOf(info)).setCollapsed(!isExpanded);
                            }
                        }
                    });
                    holder.setText(R.id.topic_row_time, DateHelper.formatDateString(info.getCreateTime()));
                    // getPraiseData and getCommentData are used without null checks here, so both
                    // must be non-null lists.
                    if (info.getPraiseData().size() == 0 && info.getCommentData().size() == 0) {
                        holder.setVisible(R.id.linear_remark, View.GONE);
                    } else {
                        holder.setVisible(R.id.linear_remark, View.VISIBLE);
                        // This local flag hides the field of the same name and records whether the
                        // praise line is shown; the divider appears only when both praise and
                        // comments are present.
                        boolean isshow = false;
                        if (info.getPraiseData().size() > 0) {
                            //点赞
                            isshow = true;
                            holder.setVisible(R.id.tv_praise_names, View.VISIBLE);
                            // Names prepared by reverseRemarkList or getLatestTopicInfo are used
                            // when present; otherwise getPraiseNames builds them from the praise
                            // data.
                            if (!Tools.isEmpty(info.getPraiseNames())) {
                                holder.setText(R.id.tv_praise_names, info.getPraiseNames());
                            } else {
                                holder.setText(R.id.tv_praise_names, getPraiseNames(info.getPraiseData()));
                            }
                        } else {
                            holder.setVisible(R.id.tv_praise_names, View.GONE);
                        }
                        if (info.getCommentData().size() > 0) {
                            //评论
                            holder.setVisible(R.id.topic_row_remark_list, View.VISIBLE);
                            if (isshow) {
                                holder.setVisible(R.id.topic_divider, View.VISIBLE);
                            } else {
                                holder.setVisible(R.id.topic_divider, View.GONE);
                            }
                            // A new comment adapter is made at every bind and holds the fragment,
                            // the row position and the topic, so comment actions can reach back
                            // here.
                            TopicRemarkListAdapter topicRemarkListAdapter = new TopicRemarkListAdapter(info.getCommentData(), instance, TopicListFragment.this, position, info, rlTopic);
                            holder.setAdapter(R.id.topic_row_remark_list, topicRemarkListAdapter);
                        }else {
                            holder.setVisible(R.id.topic_row_remark_list,View.GONE);
                            holder.setVisible(R.id.topic_divider, View.GONE);
                        }
                    }
                    //头像
                    holder.setLogoImageView(R.id.topic_row_avator, info.getPhoto());
                    // Each clickable view gets its own listener that keeps the position and topic
                    // from this bind.
                    holder.setOnClickListener(R.id.topic_row_avator, new ButtonClilkListener(getActivity(), position, info));
                    holder.setOnClickListener(R.id.topic_row_nickname, new ButtonClilkListener(getActivity(), position, info));

                    // Ownership decides whether the delete button shows and is stored on the topic
                    // as isMyTop; getLatestTopicInfo copies it onto the topic it fetches again.
                    boolean delete = info.getAccountId().equals(accountId);
                    info.setIsMyTop(delete);
                    if (delete) {
                        holder.setVisible(R.id.topic_row_delete, View.VISIBLE);
                    } else {
                        holder.setVisible(R.id.topic_row_delete, View.GONE);
                    }
                    //item的背景点击
                    holder.setOnClickListener(R.id.topic_layout, new ButtonClilkListener(getActivity(), position, info));
                    //评论按钮
                    holder.setOnClickListener(R.id.topic_row_remark_count, new ButtonClilkListener(getActivity(),position ,info ,holder.getItemView(R.id.topic_layout)));
                    //删除按钮
                    holder.setOnClickListener(R.id.topic_row_delete, new ButtonClilkListener(getActivity(),position, info));
                    //图片
                    if (info.getImageList() != null && info.getImageList().size() > 0 && info.getImageList().size() == info.getThumbnails().size()) {
                        // The image block shows only when there are as many thumbnails as full
                        // images; a mismatch hides it.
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
     * Same joining rule as reverseRemarkList; returns "" for a null or empty list.
     */
    private String getPraiseNames(ArrayList<Praise> praiseData) {
        StringBuilder stringBuilder = new StringBuilder();
        if (praiseData != null && praiseData.size() > 0) {
            for (Praise praise : praiseData) {
                stringBuilder.append(praise.getName()).append("，");
            }
        }
        return !Tools.isEmpty(stringBuilder) && stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
    }

    @Override
    public void onClick(View v) {
        // The title-bar button and the class button both open the compose screen with request code
        // 1.
        switch (v.getId()) {
            case R.id.relayout_class_button:
                //发表动态
                ActivityHelper.jumpActivity(instance, AddGroupTopictActivity.class, 1);
                break;
            case R.id.titlebar_class_right:
                //发表动态
                ActivityHelper.jumpActivity(instance, AddGroupTopictActivity.class, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 删除确认框
     *
     * @param dbInfo
     */
    private void showTopicDelDialog(final TopicInfo dbInfo, final int position) {
        // Confirm closes the dialog and then sends the delete request; cancel only closes it.
        DialogEntity dialogEntity = new DialogEntity();
        dialogEntity.setTitle(getResources().getString(R.string.delete));
        dialogEntity.setContent(getResources().getString(R.string.confirm_delete_topic));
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
                deleteSelfTopic(dbInfo, position);
            }
        });
        mDelDialog = DialogUtils.initConfirmDialog(getActivity(), dialogEntity);
        mDelDialog.show();
    }

    /**
     * Uses the popup cached for this topic, or builds one half the screen wide and 35 dp tall with
     * praise and comment actions. The first action's label follows the topic's current praise
     * state.
     */
    private void showComment(View v, final int topicPosition, final TopicInfo topicInfo, final Remark remark, final int itemY) {
        TitlePopup titlePopup;
        // A cached popup exists only while a praise request for this topic is in flight. The entry
        // is removed when the praise request fails or getLatestTopicInfo completes.
        if (popupWindows.get(topicInfo.getId()) != null) {
            titlePopup = popupWindows.get(topicInfo.getId());
        }else{
            titlePopup = new TitlePopup(getActivity(), width / 2, DensityUtil.dip2px(getActivity(), 35));
            titlePopup.addAction(new ActionItem(getActivity(), getResources().getString(R.string.praise), R.drawable.favoriteicon));
            titlePopup.addAction(new ActionItem(getActivity(), getResources().getString(R.string.comment), R.drawable.comenticon));
        }
        //显示窗口
        titlePopup.show(v, topicInfo.isPraise() ? getResources().getString(R.string.cancel) : getResources().getString(R.string.praise));
        final TitlePopup popup = titlePopup;
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                switch (position) {
                    case 0://点赞
                        // After a fetch the popup holds the latest TopicInfo, so a second praise
                        // toggle uses the fresh isPraise instead of the copy from the bind.
                        TopicInfo info=popup.getTopicInfo() == null ? topicInfo : popup.getTopicInfo();
                        doPraise(popup, topicPosition, info);
                        break;
                    case 1://评论
                        // Comments always use the topic from the bind, not the one held by the
                        // popup.
                        showCommentPopupWindow(popup, topicPosition, topicInfo, remark, itemY);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        });
    }

    /**
     * 弹出评论框
     */
    private void showCommentPopupWindow(final TitlePopup titlePopup, final int topicPosition , final TopicInfo topicInfo, final Remark remark, int itemY) {
        // Opens the comment input over the list at itemY, the screen y of the row's bottom edge.
        // When a remark is given, the hint is a reply prefix plus its author's name, and the
        // message is sent as a reply to it.
        CommentPopupWindow commentPopupWindow = new CommentPopupWindow(getActivity(), rlTopic);
        commentPopupWindow.setOnSendBtnClickListener(new CommentPopupWindow.OnSendBtnClick() {
            @Override
            public void sendComment(final String msg) {
                remarkSingleContent(topicInfo, msg, remark, titlePopup, topicPosition);
            }
        });
        String hint = null;
        if (remark != null) {
            hint = "回复" + remark.getName();
        }
        commentPopupWindow.showPopupWindow(rlTopic, hint, itemY);
    }

    /**
     * Disables praise on the popup and caches it under the topic id before sending, then chooses
     * the add or delete endpoint from the topic's current isPraise.
     */
    private void doPraise(final TitlePopup titlePopup, final int topicPosition, final TopicInfo topicInfo) {
        titlePopup.setPraiseEnable(false);
        popupWindows.put(topicInfo.getId(),titlePopup);
        String url = !topicInfo.isPraise() ? NewNetConfig.NewApiUrl.ADD_PRIAISE : NewNetConfig.NewApiUrl.DELETE_PRIAISE;
        doAppreciate(titlePopup, topicInfo, topicPosition, url);
    }

    /**
     * Posts the comment with the user's stored name; ownerAccountId and ownerRemarkId are added
     * only when replying to a remark.
     */
    private void remarkSingleContent(final TopicInfo topicInfo, final String msg, final Remark remark, final TitlePopup titlePopup, final int topicPosition) {
        String name = ConfigUtils.getString(getActivity(), "user_name");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", topicInfo.getId());
        map.put("access_token", ConfigUtils.getString(getActivity(), "access_token"));
        map.put("content", msg);
        map.put("name", name);
        if (remark != null) {
            map.put("ownerAccountId", remark.getAccountId());
            map.put("ownerRemarkId", remark.getId());
        }
        String url = NewNetConfig.NewApiUrl.SEND_TOPIC_REMARK;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(url, map, new AsyNewJsonResponseHandler(getActivity(), true, url, map) {
            @Override
            public void onSuccessReturn(String responsString) {
                // On any non-null response the topic is fetched again, which also turns praise
                // back on and clears the popup cache. A chat notice follows unless the user owns
                // the topic.
                if (responsString != null) {
                    Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
                    getLatestTopicInfo(titlePopup, topicPosition, topicInfo);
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
     * 删除自己发表的动态
     */
    private void deleteSelfTopic(TopicInfo dbInfo, final int position) {
        // Sends the delete request with the topic id and token; on failure the base handler runs
        // first and then a toast is shown.
        String accessToken = ConfigUtils.getString(getActivity(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", accessToken);
        params.add("id", dbInfo.getId());
        String url = NewNetConfig.NewApiUrl.DEL_SELF_TOPIC_URL;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(getActivity(), true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // The topic itself is removed, wherever the list has moved it since it was bound.
                mList.remove(dbInfo);
                mRecyclerviewAdapter.updateData(mList);
            }
            @Override
            public void onFailure() {
                super.onFailure();
                Toast.makeText(SystemApplication.getInstance(), getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches one topic again after a praise or comment, prepares it the way reverseRemarkList
     * does, puts it in place of the old row in mList and the adapter, and updates the popup. Both
     * callbacks turn the praise button back on and remove the popup cache entry for the topic id,
     * ending what doPraise began.
     */
    public void getLatestTopicInfo(final TitlePopup titlePopup, final int topicPosition, final TopicInfo info) {
        String accessToken = ConfigUtils.getString(getActivity(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", accessToken);
        params.add("id", info.getId());
        String url = NewNetConfig.NewApiUrl.GET_SINGLE_TOPIC_URL;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(getActivity(), false, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                topicResult = GsonHelper.getObjectFormStr(responsString, TopicResult.class);
                if(topicResult != null){
                    TopicInfo newTopicInfo = topicResult.getTopic();
                    List<Praise> praiselist=newTopicInfo.getPraiseData();
                    if(newTopicInfo.getPraiseData() != null  && praiselist.size() > 0){
                        StringBuilder builder = new StringBuilder();
                        for(Praise praise : praiselist){
                            builder.append(praise.getName()).append("，");
                        }
                        if(builder.length()>=1){
                            newTopicInfo.setPraiseNames(builder.substring(0,builder.length()-1));
                        }
                    }
                    if(newTopicInfo.getCommentData() != null   && newTopicInfo.getCommentData().size() > 0){
                        Collections.reverse(newTopicInfo.getCommentData());
                    }
                    // The ownership flag is carried over from the old copy.
                    newTopicInfo.setIsMyTop(info.isMyTop());
                    // The topic is looked up in the current mList: by equality when topicPosition is
                    // negative, otherwise by id. The bind-time position is never used as an index.
                    if (topicPosition < 0 && mList.indexOf(info) > 0) {
                        mList.set(mList.indexOf(info), newTopicInfo);
                        mRecyclerviewAdapter.updateItem(mList.indexOf(info), newTopicInfo);
                    } else {
                        int index = indexOfTopic(info.getId());
                        // Nothing is updated when the topic is no longer in the list, for example
                        // after a scope change.
                        if (index >= 0) {
                            mList.set(index, newTopicInfo);
                            mRecyclerviewAdapter.updateItem(index, newTopicInfo);
                        }
                    }
                    if (titlePopup != null) {
                        titlePopup.setTopicInfo(newTopicInfo);
                        // The popup's first action label is updated to the new praise state.
                        titlePopup.showPraiseText(newTopicInfo.isPraise() ? getResources().getString(R.string.cancel) : getResources().getString(R.string.praise));
                    }
                }
                //恢复点赞按钮
                if (titlePopup != null) {
                    titlePopup.setPraiseEnable(true);
                }
                if(popupWindows.containsKey(info.getId())){
                    popupWindows.remove(info.getId());
                }
            }
            @Override
            public void onFailure() {
                super.onFailure();
                if (titlePopup != null) {
                    titlePopup.setPraiseEnable(true);
                }
                if(popupWindows.containsKey(info.getId())){
                    popupWindows.remove(info.getId());
                }
            }
        });
    }

    /**
     * Linear search by id, ignoring case; returns -1 when the id isn't found. For example, ids
     * "a1" and "B2" searched for "b2" give 1.
     */
    private int indexOfTopic(String id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().equalsIgnoreCase(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the add or remove praise request that doPraise chose. The toast and the notice branch
     * read isPraise from the topic as it was before the request: false means this call added
     * praise, so a notice goes out. The fetch that follows brings the new state.
     */
    private void doAppreciate(final TitlePopup titlePopup, final TopicInfo topicInfo, final int topicPosition, String url) {
        String accessToken = ConfigUtils.getString(getActivity(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", accessToken);
        params.add("id", topicInfo.getId());
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(getActivity(), false, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                if (!topicInfo.isPraise()) {
                    Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                    appreciateMessage(topicInfo, true, "");
                } else {
                    Toast.makeText(getActivity(), "取消点赞", Toast.LENGTH_SHORT).show();
                }
                getLatestTopicInfo(titlePopup, topicPosition, topicInfo);
            }
            @Override
            public void onFailure() {
                // On failure the button is turned back on and the cache entry removed, so the next
                // tap builds a fresh popup.
                titlePopup.setPraiseEnable(true);
                popupWindows.remove(topicInfo.getId());
                super.onFailure();
            }
        });
    }

    /**
     * 点赞或者评论时发送消息
     */
    public void appreciateMessage(TopicInfo topicInfo, boolean isPraise, String remark) {
        // Same as the four-argument form, with an empty reply-to name.
        appreciateMessage(topicInfo, isPraise, remark, "");
    }

    /**
     * 点赞或者评论时发送消息
     */
    public void appreciateMessage(TopicInfo topicInfo, boolean isPraise, String remark, String remarkName) {
        //点赞平台发送消息
        String accountId = ConfigUtils.getString(getActivity().getApplicationContext(), "id");
        // No notice is sent when users act on their own topic. Otherwise the notice goes to the
        // topic owner and carries praise 1 or 0, the comment text, and either the first image URL
        // or, when there are no images, the text content.
        if (!accountId.equals(topicInfo.getAccountId())) {
            TopicMessageInfo info = new TopicMessageInfo();
            info.setAccountId(accountId);
            String username = ConfigUtils.getString(getActivity().getApplicationContext(), "user_name");
            info.setName(username);
            info.setTime(TimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            if (isPraise) {
                info.setPraise(1);
            } else {
                info.setPraise(0);
            }
            info.setRemarkContent(remark);
            String photourl = ConfigUtils.getString(getActivity().getApplicationContext(), "avatar_url");
            // The sender's avatar is attached only when the stored URL contains "http".
            if (!Tools.isEmpty(photourl) && photourl.contains("http")) {
                info.setPhotourl(photourl);
            }
            info.setTopicId(topicInfo.getId());
            if (topicInfo.getImageList() != null && topicInfo.getImageList().size() > 0) {
                info.setTopicUrl(topicInfo.getImageList().get(0));
            } else {
                info.setTopicContent(topicInfo.getContent());
            }
            if (!Tools.isEmpty(remarkName)) {
                info.setRemarkName(remarkName);
            }
            // The notice is turned into JSON with Gson and sent with a push text made of the user
            // name plus a praised or commented phrase.
            String jsonstr = new Gson().toJson(info);
            SendMessageUtils sendMessage = new SendMessageUtils();
            sendMessage.sendCustomRongCloudMessage(instance, 1015, info.getPhotourl(), jsonstr, topicInfo.getAccountId(), info.getName() + (isPraise ? "点赞了我的圈子" : "评论了我的圈子"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Click handler for one view that holds the topic and the position from the bind and acts on
     * the clicked view's id. itemview is set only by the four-argument constructor, which convert
     * uses for the comment button alone.
     */
    class ButtonClilkListener implements View.OnClickListener {
        private TopicInfo topicInfo;
        private Context mContext;
        private int position;
        private View itemview;

        public ButtonClilkListener(Context mContext, int position, TopicInfo info) {
            this.topicInfo = info;
            this.mContext = mContext;
            this.position = position;
        }

        public ButtonClilkListener(Context mContext, int position, TopicInfo info,View itemview) {
            this.topicInfo = info;
            this.mContext = mContext;
            this.position = position;
            this.itemview =itemview;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topic_row_avator: //点击头像
                case R.id.topic_row_nickname: //点击名字
                    // A profile opens only when the topic has an account id; otherwise a toast
                    // says the data is incomplete.
                    if(!Tools.isEmpty(topicInfo.getAccountId())){
                        Intent intent = new Intent(getActivity(), PersonalInfos.class);
                        intent.putExtra("person_tag", "6");
                        intent.putExtra("accountId", topicInfo.getAccountId());
                        getActivity().startActivity(intent);
                        ActivityHelper.setActivityAnimShow(getActivity());
                    }else{
                        Toast.makeText(getActivity(), "数据不完善，暂无法查看信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.topic_row_remark_count://评论
                    //获取itemView中的当前点击下的某个View的坐标值
                    int[] location = new int[2];
                    // The popup's y is the row's bottom edge on screen, its top from
                    // getLocationOnScreen plus its height; for example, a top of 400 and a height
                    // of 300 give 700.
                    itemview.getLocationOnScreen(location);
                    showComment(v, position ,topicInfo,null, location[1] + itemview.getHeight());
                    break;
                case R.id.topic_layout://打开话题详情
                    Intent detail = new Intent(getActivity(), TopicDetailActivity.class);
                    // The whole TopicInfo travels as an extra, so it must be Serializable or
                    // Parcelable to compile against putExtra.
                    detail.putExtra("TopicInfo", topicInfo);
                    getActivity().startActivity(detail);
                    break;
                case R.id.topic_row_delete:
                    //删除自己发布的动态
                    showTopicDelDialog(topicInfo, position);
                    break;
            }
        }
    }

}
