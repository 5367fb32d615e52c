/*
 * Loads the user's downloaded resources one page at a time from the resource-download endpoint and
 * shows them in the base fragment's list. Refresh starts again at page 1, and load-more asks for
 * the next page. Each successful response is added to the data list, which is then copied into the
 * adapter. When nothing is loaded, a footer message appears, and tapping a row opens the item's
 * file.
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

public class MyDownLoadFragment extends MyResourceBaseFragment {
	/**
	 * Number of items requested per page. A response of exactly this size leaves load-more on.
	 */
	private int pageSize = 20;
	/**
	 * Current one-based page. onLoadMore raises it and onFailure lowers it back.
	 */
	private int curPage = 1;
	private ArrayList<CollectionData> data=new ArrayList<CollectionData>();
	@Override
	public void addData() {
		String accessId=ConfigUtils.getString(context.getApplicationContext(),"access_token");
		String identity=ConfigUtils.getUserString(context.getApplicationContext(), "identity");
		String accountId;
		// Identity 40 sends the stored child account id as userId; any other identity, or none,
		// sends the user's own id.
		if (!Tools.isEmpty(identity) && Integer.parseInt(identity) == 40) {
			accountId = ConfigUtils.getString(context.getApplicationContext(), "child_accountId");
		} else {
			accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
		}
		String url= NewNetConfig.NewApiUrl.RESOURCE_DOWMLOAD;
		RequestParams params = new RequestParams();
		params.add("access_token", accessId);
		params.add("userId", accountId);
		params.add("pageSize", pageSize+"");
		params.add("curPageNumber", curPage+"");
		AsyncClientHelper.getIntance(context.getApplication()).get(url, params, new AsyNewJsonResponseHandler(context, true, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						// Parses the "list" array of the response into items. A null result skips
						// every list update.
						List<CollectionData> collectionList = GsonHelper.fromJsonArray(responsString, "list", CollectionData.class);
						if (collectionList != null) {
							// On page 1 the earlier items are dropped, so refreshed results do not
							// pile up on top of old ones.
							if(curPage==1) {
								data.clear();
							}
							// A short page turns load-more off. For example, 12 items against a
							// page size of 20 disables it.
							myResourceListView.setPullLoadEnable(collectionList.size() == pageSize);
							data.addAll(collectionList);
							initData(data);
							mAdapter.replaceAll(data);
						}
						// Both list indicators stop after every successful response, even one with
						// nothing to parse.
						myResourceListView.stopRefresh();
						myResourceListView.stopLoadMore();
					}

					@Override
					public void onFailure() {
						// Steps the page back after a failed load-more, so retrying asks for the
						// same page; page 1 stays at 1.
						if (curPage > 1) {
							curPage--;
						}
						myResourceListView.stopRefresh();
						myResourceListView.stopLoadMore();
					}
				});
	}

	private void initData(List<CollectionData> collectionList) {
		if (collectionList.size() == 0) {
			// The message shows only when the whole list is empty, not when just one page came
			// back empty.
			foottextview.setText(R.string.resource_download_no);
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
			// Position 0 is the header, so data index = position - 1; a position beyond the loaded
			// items does nothing.
			openDocument(data.get(position - 1).getResFileHttpPath());
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and clears the loaded items before asking again for the first page.
		curPage=1;
		if(data!=null){
			data.clear();
		}
		addData();
	}

	@Override
	public void onLoadMore() {
		// Increment first, so addData asks for the next page.
		curPage++;
		addData();
	}
}
