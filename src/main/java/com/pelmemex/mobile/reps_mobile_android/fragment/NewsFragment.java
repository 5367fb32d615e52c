/*
 * Shows a paged, pull-to-refresh list of education news for one category, chosen by the tab
 * position given to newInstance. onActivityCreated reads that position, initView wires up the list
 * and adapter, and loadNewsData fetches the page whose number is in mCurrentEnd. bindNewsData
 * appends each non-empty page to mNewsList and advances mCurrentEnd. onRefresh resets that counter
 * to 1, while onLoadMore reuses it as is. Tapping a row opens the detail screen for that news id.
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
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.NewsDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.News;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.NewsAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
    private View view;
    private XListView lvNews;
    private NewsAdapter newsAdapter;
    private TextView tvNoData;
    private List<News> mNewsList = new ArrayList<>();
    /**
     * Tab position from the arguments, which getRefId maps to a category.
     */
    private int index;
    /**
     * The next page to request: reset to 1 by a refresh and raised by one after every non-empty
     * page.
     */
    private int mCurrentEnd = 1;
    public static NewsFragment newInstance(int position){
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused across onCreateView calls and detached from its old parent
        // first, since a view cannot have two parents.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_news, null);
        } else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is filled only by newInstance, so a fragment created any other way fails
        // here.
        index = getArguments().getInt("index");
        mCurrentEnd = 1;
        initView();
        loadNewsData(index);
    }

    private void loadNewsData(int index) {
        // The page number and category are appended directly to the base URL, so GET_EDU_NEWS_LIST
        // must end ready for the page value; the params object stays empty.
        String url = NewNetConfig.NewApiUrl.GET_EDU_NEWS_LIST+mCurrentEnd+"&refId="+getRefId(index);
        RequestParams params = new RequestParams();
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(getActivity(),url,params) {
            @Override
            public void onSuccessReturn(String responsString) {
                lvNews.stopRefresh();
                lvNews.stopLoadMore();
                parseJson(responsString);
            }

            @Override
            public void onFailure() {
                lvNews.stopRefresh();
                lvNews.stopLoadMore();
            }
        });
    }

    private String getRefId(int index) {
        String refId = null;
        switch (index){
            case 0:
                refId = "";
                break;
            case 1:
                refId = "cgzs";
                break;
            case 2:
                refId = "zthd";
                break;
            case 3:
                refId = "jyzx";
                break;
            case 4:
                refId = "xgxz";
                break;
            // Positions outside 0 to 4 leave refId null, which string concatenation turns into the
            // text null in the URL.
            default:
                break;
        }

        return refId;
    }

    private void parseJson(String response) {
        List<News> newsList = GsonHelper.fromJsonArray(response,"list", News.class);
        bindNewsData(newsList);
    }

    private void bindNewsData(List<News> contentList) {
        if (contentList != null && contentList.size() > 0){
            tvNoData.setVisibility(View.GONE);
            // 仅在加载第一页时清空已有数据，加载更多时追加
            if (mCurrentEnd == 1) {
                mNewsList.clear();
            }
            mNewsList.addAll(contentList);
            newsAdapter.setNewsList(mNewsList);
            newsAdapter.notifyDataSetChanged();
            // Advancing only after a non-empty page means an empty response leaves the next pull
            // on the same page.
            mCurrentEnd ++ ;
            // Exactly 20 items keep load-more on. For example, a full first page sets mCurrentEnd
            // to 2 with paging enabled, and a following 5-item page sets it to 3 and disables
            // paging.
            lvNews.setPullLoadEnable(contentList.size() == 20);
        }else{
            // Items from earlier loads stay in mNewsList, and load-more keeps its previous state.
            tvNoData.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        lvNews = (XListView) view.findViewById(R.id.lv_news);
        // The footer is added only on the first build, before the adapter is set; otherwise a
        // reused view would gain another footer each time.
        if (newsAdapter == null) {
            lvNews.addFooterView(new View(getActivity()),null,true);
        }
        lvNews.setPullRefreshEnable(true);
        lvNews.setPullLoadEnable(false);
        lvNews.setXListViewListener(this);
        if (newsAdapter == null){
            newsAdapter = new NewsAdapter(getActivity(),mNewsList);
            lvNews.setAdapter(newsAdapter);
        }else{
            // On a rebuilt view, the existing adapter is rebound to the kept mNewsList.
            newsAdapter.setNewsList(mNewsList);
            newsAdapter.notifyDataSetChanged();
        }
        lvNews.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        mCurrentEnd = 1;
        loadNewsData(index);
    }

    @Override
    public void onLoadMore() {
        // mCurrentEnd 已在上一页加载成功后指向下一页
        loadNewsData(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is resolved through the list's adapter, and only its id is passed to the detail
        // screen.
        News news = (News)parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
        intent.putExtra("id",news.id);
        startActivity(intent);
        ActivityHelper.setActivityAnimShow(getActivity());
    }
}
