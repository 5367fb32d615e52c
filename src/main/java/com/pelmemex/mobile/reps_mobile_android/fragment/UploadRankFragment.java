/*
 * Shows a paged ranking of upload resource counts, either per person or per organization depending
 * on the index argument set by newInstance. onActivityCreated reads the index, attaches an adapter
 * and loads page 1 from the matching endpoint; onLoadMore advances curPageNumber and appends, and
 * onRefresh restarts at page 1. Each response's list array is parsed into PersonRankList rows that
 * accumulate in listrank, which is passed whole to the adapter, while setViewData and
 * setViewnoData switch between the list and a no-data text.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PersonRankList;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.UploadRankAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class UploadRankFragment extends Fragment implements XListView.IXListViewListener {
    private XListView lvUploadRank;
    private TextView tvNoData;
    private String[] names = {"张甲", "王乙", "赵丙", "孙丁", "周戊"};
    private String[] counts = {"90个资源", "87个资源", "78个资源", "60个资源", "50个资源"};
    private int[] icons = {R.drawable.ic_needy_stu, R.drawable.ic_left_child, R.drawable.ic_orphan_status, R.drawable.ic_special, R.drawable.ic_learn_segment};
    private String[] names2 = {"东城一校", "西湖中心校", "南山书院", "市教育局", "滨江附中"};
    private UploadRankAdapter adapter;
    private View view;
    private int index;
    private int curPageNumber = 1;
    private int pageSize = 20;
    /**
     * Empty list given to the adapter at construction; loaded rows go into listrank and reach the
     * adapter through replaceAll.
     */
    private ArrayList<PersonRankList> list = new ArrayList<PersonRankList>();
    /**
     * Every row loaded so far; cleared when a page-1 response with rows arrives.
     */
    private ArrayList<PersonRankList> listrank = new ArrayList<PersonRankList>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = View.inflate(getActivity(), R.layout.fragment_upload_rank,
                    null);
        } else {
            // The kept view can have only one parent, so it leaves its old container before being
            // returned for the new one.
            ViewParent p = view.getParent();
            if (p != null && p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lvUploadRank = (XListView) view.findViewById(R.id.lv_upload_rank);
        tvNoData = (TextView) view.findViewById(R.id.tv_noData);
        // Both pulls start off; a full page enables load-more, and nothing in this class turns
        // pull-to-refresh on.
        lvUploadRank.setPullRefreshEnable(false);
        lvUploadRank.setPullLoadEnable(false);
        lvUploadRank.setXListViewListener(this);
        // Set by newInstance; the same adapter and load path serve both index values.
        index = getArguments().getInt("index");
        curPageNumber = 1;
        if (index == 0) {
            adapter = new UploadRankAdapter(getActivity(), list, index);
            lvUploadRank.setAdapter(adapter);
            loadData(index);
        } else {
            adapter = new UploadRankAdapter(getActivity(), list, index);
            lvUploadRank.setAdapter(adapter);
            loadData(index);
        }

    }

    private void loadData(int index) {
        String url = null;
        // 0 selects the per-person count endpoint and 1 the per-organization one.
        if (index == 0) {
            url = NewNetConfig.NewApiUrl.PERSON_RESOURCE_COUNT;
        } else if (index == 1) {
            url = NewNetConfig.NewApiUrl.ORGANIZATION_RESOURCE_COUNT;
        }
        RequestParams params = new RequestParams();
        params.add("curPageNumber", "" + curPageNumber);
        params.add("pageSize", "" + pageSize);
        // Captured for the failure handler, since curPageNumber may change before the response
        // arrives.
        final int requestedPage = curPageNumber;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,
                params, new AsyNewJsonResponseHandler(getActivity(), true, url,
                params) {

                    @Override
                    public void onSuccessReturn(String responsString) {

                        // This local list hides the field of the same name; it holds only the page
                        // just received.
                        List<PersonRankList> list = GsonHelper.fromJsonArray(responsString,
                                "list", PersonRankList.class);
                        // An empty page 1 swaps the list for the no-data text; an empty later page
                        // leaves the shown rows and just turns off load-more.
                        if (list == null || list.size() == 0) {
                            if (curPageNumber == 1) {
                                setViewnoData();
                            }
                            lvUploadRank.setPullLoadEnable(false);
                        } else {
                            setViewData();
                            if (curPageNumber == 1) {
                                listrank.clear();
                            }
                            listrank.addAll(list);
                            lvUploadRank.stopRefresh();
                            // A full page means another may exist, and a shorter one ends paging.
                            lvUploadRank.setPullLoadEnable(list.size() == pageSize);
                            lvUploadRank.stopLoadMore();
                            adapter.replaceAll(listrank);
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // Rolls back a failed load-more so the next one retries it: a failed page
                        // 3 sets curPageNumber back to 2, and onLoadMore asks for 3 again. Skipped
                        // when a refresh has reset the page meanwhile.
                        if (requestedPage > 1 && curPageNumber == requestedPage) {
                            curPageNumber = requestedPage - 1;
                        }
                        lvUploadRank.stopLoadMore();
                    }
                });
    }

    private void setViewnoData() {
        lvUploadRank.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    private void setViewData() {
        lvUploadRank.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);
    }

    /**
     * position becomes the index argument read in onActivityCreated.
     */
    public static Fragment newInstance(int position) {
        UploadRankFragment fragment = new UploadRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onRefresh() {
        // Restarts paging; the page-1 response clears listrank before adding its rows.
        curPageNumber = 1;
        loadData(index);
    }

    @Override
    public void onLoadMore() {
        // Advances the page first so loadData requests the next one; onFailure rolls it back if
        // that request fails.
        curPageNumber++;
        loadData(index);
    }
}
