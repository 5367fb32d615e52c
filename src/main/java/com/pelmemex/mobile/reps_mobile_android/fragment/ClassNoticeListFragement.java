/*
 * Shows one class's notices in a pull-to-refresh list, fetched page by page from the notice API
 * for the ClassData passed through newInstance. Control runs from onActivityCreated through
 * initView to onRefresh. httpData then sends the request, parse pulls out the notice array and
 * lastTime, and bindData merges the page into noticeList and hands it to the adapter. mCurrentEnd
 * is the page number shared by all of these: onRefresh resets it, onLoadMore raises it and a
 * failed request rolls it back. The public onRefreshFragmentAdapter, onReadNotice and
 * onRefreshFagmentRemoveAdapter methods let a caller change notices already shown.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeBaseData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.NoticeAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班级通知列表
 */
public class ClassNoticeListFragement extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private View view;
    private XListView lvSchoolNotice;
    private List<NoticeBaseData> classNoticeList = new ArrayList<>();
    private NoticeAdapter mSchoolNoticeAdapter;
    /**
     * Holds every notice loaded since the last page-1 request, across pages; this list is what the
     * adapter is given.
     */
    public List<NoticeBaseData> noticeList = new ArrayList<>();
    /**
     * 1-based page number sent as curPageNumber; only page 1 clears the accumulated list.
     */
    private int mCurrentEnd = 1;
    private TextView nodata;
    /**
     * Sent as the page size, while bindData tests for a full page with the literal 20, so the two
     * must change together.
     */
    private String pageSize = "20";
    private ClassData classInfo;
    private boolean isShow = false;
    private boolean isInit = false;
    /**
     * The lastTime string from the latest successful response; it is parsed with Long.parseLong,
     * so it must hold a decimal long whenever notices are bound.
     */
    private String lastTime;
    private int positionItem = -1;
    private NoticeAdapter classNoticeAdapter;
    private ListView lvClassNotice;
    private HashMap<String, Integer> noticeIds = new HashMap<>();
    /**
     * The notice last tapped in onItemClick, later updated by onReadNotice.
     */
    private NoticeBaseData data;

    /**
     * 传递数据
     * @param classInfo 班级信息
     */
    public static ClassNoticeListFragement newInstance(ClassData classInfo){
        ClassNoticeListFragement fragement = new ClassNoticeListFragement();
        Bundle bundle = new Bundle();
        // The class travels as a Serializable argument under the key class and is read back in
        // initView.
        bundle.putSerializable("class", classInfo);
        fragement.setArguments(bundle);
        return fragement;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. When reused, it is first detached
        // from its old parent, because a view that still has a parent cannot be added to a new
        // container.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.activity_notice_list, null);
        } else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 懒加载机制
     */
    private void lazyLoad() {
        // Acts only when both isShow and isInit are true. An empty list then triggers a full
        // refresh; otherwise the adapter is just redrawn with the stored lastTime.
        if (isShow && isInit) {
            if (noticeList == null || noticeList.size() == 0) {
                onRefresh();
            } else {
                if (mSchoolNoticeAdapter != null && !Tools.isEmpty(lastTime)) {
                    mSchoolNoticeAdapter.setLastTime(Long.parseLong(lastTime));
                    mSchoolNoticeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        view.findViewById(R.id.titlebar).setVisibility(View.GONE);
        lvSchoolNotice = (XListView) view.findViewById(R.id.lv_notice);
        nodata = (TextView) view.findViewById(R.id.notice_nodata);
        lvSchoolNotice.setXListViewListener(this);
        // Pull-to-load starts off, and bindData turns it on only after a full page arrives.
        lvSchoolNotice.setPullLoadEnable(false);
        lvSchoolNotice.setPullRefreshEnable(true);
        lvSchoolNotice.setOnItemClickListener(this);
        //根据传递过来的班级id请求通知数据
        if (getArguments() != null){
            classInfo = (ClassData) getArguments().getSerializable("class");
        }
        mSchoolNoticeAdapter = new NoticeAdapter(getActivity(), 3, classNoticeList,this);
        lvSchoolNotice.setAdapter(mSchoolNoticeAdapter);
        onRefresh();// 加载班级通知
    }

    public void httpData(String classId) {
        RequestParams params = httpUrl(classId);
        String url = NewNetConfig.NewApiUrl.NOTICE_LIST;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params,
                new AsyNewJsonResponseHandler(getActivity(), false, url, params) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                        // The page is bound first, and then both pull indicators are stopped,
                        // whichever gesture started the request.
                        parse(responsString);
                        lvSchoolNotice.stopLoadMore();
                        lvSchoolNotice.stopRefresh();
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // Undoes the increment from onLoadMore so that the next pull requests the
                        // same page again; for example, a failed page 3 leaves mCurrentEnd at 2.
                        // Page 1 is never decremented.
                        if (mCurrentEnd > 1) {
                            mCurrentEnd--;
                        }
                        lvSchoolNotice.stopLoadMore();
                        lvSchoolNotice.stopRefresh();
                    }
                });
    }

    private RequestParams httpUrl(String classId) {
        String token = ConfigUtils.getString(SystemApplication.getInstance(),"access_token");
        RequestParams params = new RequestParams();
        params.add("access_token",token);
        params.add("curPageNumber",""+mCurrentEnd);
        params.add("pageSize",pageSize);
        // The id is trimmed here, so a null classId throws before any request is sent.
        params.add("refId",classId.trim());
        params.add("type","CLASSES");
        return params;
    }

    private void parse(String responsString) {
        List<NoticeBaseData> noticeList = GsonHelper.fromJsonArray(responsString, "data", NoticeBaseData.class);
        // lastTime is overwritten on every successful response, including one with an empty page.
        lastTime = GsonHelper.fromJsonResult(responsString, "lastTime");
        bindData(noticeList,lastTime);
    }

    private void bindData(List<NoticeBaseData> list,String lastTime) {
        // A first-page load replaces everything loaded so far, and later pages append.
        if (mCurrentEnd == 1) {
            noticeList.clear();
            noticeIds.clear();
        }

        if (list != null && list.size() > 0) {
            lvSchoolNotice.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            noticeList.addAll(list);
            // Throws NumberFormatException if the response carried no numeric lastTime.
            mSchoolNoticeAdapter.setLastTime(Long.parseLong(lastTime));
            mSchoolNoticeAdapter.replaceAll(noticeList);
            // A page of exactly 20 items means more may follow, so load-more stays on; for
            // example, 20 items enable it and 7 disable it.
            lvSchoolNotice.setPullLoadEnable(list.size() == 20);
        } else {
            // An empty first page shows the no-data text. An empty later page keeps the notices
            // already shown and only stops further paging.
            if (mCurrentEnd == 1) {
                lvSchoolNotice.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                lvSchoolNotice.setPullLoadEnable(false);
            }else{
                lvSchoolNotice.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (classInfo != null) {
            // noticeList is emptied before the request is sent, so even a failed refresh leaves it
            // empty.
            noticeList.clear();
            mCurrentEnd = 1;
            httpData(classInfo.getClassid());
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and httpData's failure handler undoes the
        // increment.
        mCurrentEnd++;
        httpData(classInfo.getClassid());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        positionItem = position;
        // The item is taken from the list's own adapter rather than from noticeList by position,
        // and it is kept in data for onReadNotice.
        NoticeBaseData item = (NoticeBaseData)parent.getAdapter().getItem(position);
        data = item;
        Intent intent = new Intent(getActivity(), EduNoticeDetailActivity.class);
        intent.putExtra("obj",item);
        intent.putExtra("title","班级通知");
        // Started through the host activity with request code 300, so the result is delivered to
        // the activity's onActivityResult rather than to this fragment's.
        getActivity().startActivityForResult(intent,300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 用新数据替换列表中同id的通知并刷新适配器
     * @param noticeBaseData
     */
    public void onRefreshFragmentAdapter(NoticeBaseData noticeBaseData){
        if (mSchoolNoticeAdapter != null) {
            if (noticeList != null && noticeList.size() > 0) {
                for (NoticeBaseData data : noticeList) {
                    // Ids match case-insensitively, and only the first match is replaced; a notice
                    // with a null id throws here. With no match, the unchanged list is still
                    // pushed to the adapter.
                    if (data.getId().equalsIgnoreCase(noticeBaseData.getId())) {
                        noticeList.set(noticeList.indexOf(data), noticeBaseData);
                        break;
                    }
                }
                mSchoolNoticeAdapter.replaceAll(noticeList);
            }
        }
    }

    /**
     * 更新当前选中通知的时间并刷新适配器中的该条目
     */
    public void onReadNotice(){
        if (data != null){
            NoticeBaseData item = data;
            item.setLongTime(lastTime);
            // item is the same object as data, so setLongTime has already changed the notice in
            // place. data must still be in noticeList, because indexOf returning -1 would make set
            // throw.
            noticeList.set(noticeList.indexOf(data), item);
            mSchoolNoticeAdapter.set(data, item);
        }
    }

    /**
     * 按id移除通知并刷新适配器
     * @param noticeId
     */
    public void onRefreshFagmentRemoveAdapter(String noticeId){
        if (mSchoolNoticeAdapter != null){
            if (noticeList != null && noticeList.size()>0){
                for (NoticeBaseData data : noticeList){
                    if (data.getId().equalsIgnoreCase(noticeId)){
                        // The break is required, because removing from noticeList inside its own
                        // for-each loop would throw ConcurrentModificationException on the next
                        // iteration.
                        noticeList.remove(noticeList.indexOf(data));
                        break;
                    }
                }
                mSchoolNoticeAdapter.replaceAll(noticeList);
            }
        }
    }

}
