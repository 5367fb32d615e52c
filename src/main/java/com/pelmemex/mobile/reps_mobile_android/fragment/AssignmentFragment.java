/*
 * Shows a paged homework list for the selected child in an XListView, fetching 20 rows per page
 * from the student homework endpoint. newInstance stores the subject in the arguments, and
 * onViewCreated reads it back, binds the adapter over the shared contents list and loads page 1.
 * onRefresh and onLoadMore move curPageNumber and then call initData. The response callback either
 * replaces contents (page 1) or appends to it. A failed later page rolls the counter back.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.HomeWorkContent;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SubjectList;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.GroupListAssignmentAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class AssignmentFragment extends Fragment implements XListView.IXListViewListener {
	private SubjectList subject;
	private GroupListAssignmentAdapter adapter;
	private XListView homeWorkList;
	private int pageSize = 20;
	/**
	 * 1-based page index, sent as a string with each request and read again when a response
	 * arrives.
	 */
	private int curPageNumber=1;
	/**
	 * The same list instance is handed to the adapter, so it accumulates rows across pages until a
	 * page-1 response clears it.
	 */
	private ArrayList<HomeWorkContent> contents=new ArrayList<HomeWorkContent>();
	/**
	 * Cached root view, kept so that onCreateView returns the same inflated layout each time the
	 * fragment's view is rebuilt.
	 */
	private View view;
	
	/**
	 * Stores the subject under "resource"; onViewCreated depends on that key, so the fragment
	 * should be created through this method.
	 */
	public static AssignmentFragment newInstance(SubjectList resource) {
		final AssignmentFragment fragment = new AssignmentFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("resource", resource);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.assignment_fragment, null);
		} else {
			// A view that still has a parent cannot be returned as a new fragment view, because
			// Android throws IllegalStateException when it is added again; detaching it first lets
			// the cached view be reused.
			ViewParent parent = view.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
		
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		subject = (SubjectList) getArguments().getSerializable("resource");
		homeWorkList = (XListView) view.findViewById(R.id.homework_list);
		adapter = new GroupListAssignmentAdapter(getActivity(), contents,2);
		homeWorkList.setAdapter(adapter);
		// Load-more starts off; a full page turns it on.
		homeWorkList.setPullLoadEnable(false);
		homeWorkList.setPullRefreshEnable(true);
		homeWorkList.setXListViewListener(this);
		// Only requests data while on the first page; a view rebuilt after paging shows the
		// retained contents through the new adapter without fetching again.
		if(curPageNumber<=1){
			initData();
		}
	}

	private void initData() {
		String accountId=ConfigUtils
				.getString(getActivity().getApplicationContext(), "child_accountId");
		String url=NewNetConfig.NewApiUrl.HOMEWORKS_STUDENT_LIST;
		String token = ConfigUtils.getString(getActivity().getApplicationContext(),
				"access_token");
		// With no child chosen, only a toast is shown and no request is sent.
		if (Tools.isEmpty(accountId)) {
			Toast.makeText(getActivity(), "请选择孩子", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params=new RequestParams();
			params.add("access_token",token);
			// A null subject sends no request at all.
			if (subject!= null) {
				// The "all subjects" entry omits the subject parameter so the server does not
				// filter by subject.
				if(!subject.getSubjectName().equals(getResources().getString(R.string.main_subject_all))){
					params.add("subject", subject.getNum());
				}
				params.add("accountId",accountId);
				params.add("pageSize", pageSize+"");
				params.add("curPageNumber", curPageNumber+"");
				// Captures the page this request was for, because curPageNumber may change before
				// the response or failure arrives.
				final int requestedPage = curPageNumber;
				AsyncClientHelper.getIntance(SystemApplication.getInstance())
				.get(url, params,new AsyNewJsonResponseHandler(getActivity(), url, params){
					
					@Override
					public void onSuccessReturn(String responsString) {
						List<HomeWorkContent> homeWorkList = GsonHelper.fromJsonArray(responsString, "list", HomeWorkContent.class);
						if (homeWorkList != null && homeWorkList.size() > 0) {
							// curPageNumber is read when the response arrives; page 1 replaces the
							// old rows, and later pages are appended.
							if(curPageNumber==1){
								contents.clear();
							}
							contents.addAll(homeWorkList);
							adapter.replaceAll(contents);
							// 满一页才可能还有下一页
							AssignmentFragment.this.homeWorkList.setPullLoadEnable(homeWorkList.size()==pageSize);
						} else {
							// An empty or unparsable page turns load-more off and leaves the rows
							// already shown untouched.
							AssignmentFragment.this.homeWorkList.setPullLoadEnable(false);
						}
					}
					@Override
					public void onFailure() {
						super.onFailure();
						// Example: load-more raised the page from 2 to 3 and that request failed,
						// so the page goes back to 2 and the next load-more asks for 3 again. If a
						// refresh has since reset the page, it is left alone.
						if (requestedPage > 1 && curPageNumber == requestedPage) {
							curPageNumber = requestedPage - 1;
						}
					}
				});
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1, ends the refresh animation and loads page 1 again.
		curPageNumber=1;
		// The refresh indicator is stopped before the request is sent, not when its response
		// arrives.
		homeWorkList.stopRefresh();
		initData();
	}

	@Override
	public void onLoadMore() {
		// The next page is appended to the rows already shown.
		curPageNumber++;
		homeWorkList.stopLoadMore();
		initData();
	}

	


}
