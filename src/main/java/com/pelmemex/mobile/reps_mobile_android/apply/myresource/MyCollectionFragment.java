/*
 * Pages through the user's collected resources from the resource-collection endpoint and shows
 * them in the base fragment's list. Pull-to-refresh resets to page 1, and load-more moves to the
 * next page. Both go through addData, which sends the request and, on success, adds the page to
 * the data list before copying that list into the adapter. An empty result shows the footer text,
 * and tapping a row opens that item's file.
 */
package com.pelmemex.mobile.reps_mobile_android.apply.myresource;

import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.apply.myresource.fragment.MyResourceBaseFragment;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.CollectionData;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends MyResourceBaseFragment {
	/**
	 * Page size sent to the server. It is also the count that means more pages may follow.
	 */
	private int pageSize = 20;
	/**
	 * One-based page number. A failed request rolls it back.
	 */
	private int curPage = 1;
	private ArrayList<CollectionData> data=new ArrayList<CollectionData>();
	@Override
	public void addData() {
		String accessId = ConfigUtils.getString(context.getApplicationContext(), "access_token");
		String identity = ConfigUtils.getUserString(context.getApplicationContext(), "identity");
		String accountId;
		// For identity 40 the request uses the stored child account id instead of the user's own
		// id.
		if (!Tools.isEmpty(identity) && Integer.parseInt(identity) == 40) {
			accountId = ConfigUtils.getString(context.getApplicationContext(), "child_accountId");
		} else {
			accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
		}
		String url = NewNetConfig.NewApiUrl.RESOURCE_COLLECTION;
		RequestParams params = new RequestParams();
		params.add("access_token", accessId);
		params.add("userId", accountId);
		params.add("pageSize", pageSize+"");
		params.add("curPageNumber", curPage+"");
		AsyncClientHelper.getIntance(context.getApplication()).get(url, params, new AsyNewJsonResponseHandler(context, true, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						// Reads the "list" array from the response. A null result leaves both the
						// data and the adapter unchanged.
						List<CollectionData> collectionList = GsonHelper.fromJsonArray(responsString, "list", CollectionData.class);
						if (collectionList != null) {
							// Page 1 replaces what was loaded before; later pages are appended.
							if(curPage==1) {
								data.clear();
							}
							// Load-more stays on only after a full page. For example, 20 items
							// keeps it on, while 7 items turns it off.
							myResourceListView.setPullLoadEnable(collectionList.size() == pageSize);
							data.addAll(collectionList);
							initData(data);
							mAdapter.replaceAll(data);
						}
						// The refresh and load-more indicators stop whether or not anything was
						// parsed.
						myResourceListView.stopRefresh();
						myResourceListView.stopLoadMore();
					}

					@Override
					public void onFailure() {
						// Undoes onLoadMore's increment, so the next attempt asks for the same
						// page again. Page 1 never drops below 1.
						if (curPage > 1) {
							curPage--;
						}
						myResourceListView.stopRefresh();
						myResourceListView.stopLoadMore();
					}
				});
	}

	//数据为空时提示
	private void initData(List<CollectionData> collectionList) {
		if (collectionList.size() == 0) {
			foottextview.setText(R.string.resource_collection_no);
			foottextview.setVisibility(View.VISIBLE);
		}else{
			foottextview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// position 0 is the list header
		if (data != null && position > 0 && data.size() >= position) {
			// The tapped position is shifted by one to skip the header; positions past the end of
			// the data are ignored.
			openDocument(data.get(position - 1).getResFileHttpPath());
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always starts again from page 1 and empties the data before the request is sent.
		curPage=1;
		if(data!=null){
			data.clear();
		}
		addData();
	}

	@Override
	public void onLoadMore() {
		// The page number moves forward before the request; onFailure moves it back if the request
		// fails.
		curPage++;
		addData();
	}
}
