/*
 * Shows a paged homework list whose endpoint and parameters depend on the user identity code:
 * teacherData, initData or parentData. Each builder sends the current page, sends the result to
 * refreshAdapter on success and to onRequestFailed on failure. Both of those handlers stop the
 * list's refresh and load-more indicators. onRefresh and onLoadMore adjust curPageNumber and then
 * dispatch again on the identity. resfreshValue and updateStatus let callers remove or mark a
 * single item in the shared contents list without a new request.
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
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.HomeWorkContent;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.HomeworkListData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SubjectList;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.GroupListAssignmentAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;

public class AssignmentListFragment extends Fragment implements XListView.IXListViewListener {
	private SubjectList subject;
	private GroupListAssignmentAdapter adapter;
	private XListView homeWorkList;
	private int pageSize = 20;
	private int curPageNumber=1;
	/**
	 * Shared with the adapter; refreshAdapter appends each page here, and onRefresh empties it
	 * before page 1 is requested.
	 */
	private ArrayList<HomeWorkContent> contents=new ArrayList<HomeWorkContent>();
	private String identity;
	private View view;
	/**
	 * Empty-state text, shown only when page 1 comes back with no rows.
	 */
	private TextView dataNull;

	public static AssignmentListFragment newInstance(SubjectList resource) {
		final AssignmentListFragment fragment = new AssignmentListFragment();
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
		dataNull=(TextView)view.findViewById(R.id.data_null);
		adapter = new GroupListAssignmentAdapter(getActivity(), contents,1);
		homeWorkList.setAdapter(adapter);
		homeWorkList.setPullLoadEnable(false);
		homeWorkList.setPullRefreshEnable(true);
		homeWorkList.setXListViewListener(this);
		// 20: 教师, 30: 学生, 40: 家长
		switch (IdentityConfig.getUserIdentity()) {
			case 20: {
				if(curPageNumber<=1) {
					teacherData();
				}
				break;
			}
			case 30: {
				if(curPageNumber<=1){
					initData();
				}
				break;
			}
			case 40: {
				if(curPageNumber<=1){
					parentData();
				}
				break;
			}
		}
	}

	private void parentData() {
		String token = ConfigUtils.getString(getActivity().getApplicationContext(),
				"access_token");
		String url= NewNetConfig.NewApiUrl.HOMEWORK_PARENT_LIST;
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		// Choosing the "all subjects" entry omits the subject filter; any other subject sends its
		// number.
		if (!subject.getSubjectName().equals(getResources().getString(R.string.main_subject_all))) {
			params.add("subject", subject.getNum());
		}
		// The parent request is scoped to the stored child account and class id.
		params.add("accountId", ConfigUtils
				.getString(getActivity().getApplicationContext(), "child_accountId"));
		params.add("classId", ConfigUtils
				.getString(getActivity().getApplicationContext(), "school_class_id"));
		params.add("pageSize", pageSize + "");
		params.add("curPageNumber", curPageNumber + "");
		final int requestedPage = curPageNumber;
		AsyncClientHelper.getIntance(getActivity().getApplication())
				.get(url, params, new AsyNewJsonResponseHandler(getActivity(), url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						refreshAdapter(responsString);
					}
					@Override
					public void onFailure() {
						super.onFailure();
						onRequestFailed(requestedPage);
					}
				});
	}

	private void teacherData(){
		String url= NewNetConfig.NewApiUrl.HOMEWORK_LIST;
		RequestParams params = new RequestParams();
		String token = ConfigUtils.getString(getActivity().getApplicationContext(),
				"access_token");
		String schoolId = ConfigUtils.getString(getActivity().getApplicationContext(),
				"school_id");
		params.add("access_token", token);
		// The teacher request is scoped by school id rather than by class or account.
		params.add("schoolId", schoolId);
		if (!subject.getSubjectName().equals(getResources().getString(R.string.main_subject_all))) {
			params.add("subject", subject.getNum());
		}
		params.add("pageSize", pageSize + "");
		params.add("curPageNumber", curPageNumber + "");
		final int requestedPage = curPageNumber;
		AsyncClientHelper.getIntance(getActivity().getApplication()).get(url,
				params, new AsyNewJsonResponseHandler(getActivity(), false, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						refreshAdapter(responsString);
					}
					@Override
					public void onFailure() {
						super.onFailure();
						onRequestFailed(requestedPage);
					}
				});

	}

	private void initData() {
		String url=NewNetConfig.NewApiUrl.HOMEWORK_STUDENT_LIST;
		String token = ConfigUtils.getString(getActivity().getApplicationContext(),
				"access_token");
		String classId=ConfigUtils
				.getString(getActivity().getApplicationContext(), "school_class_id");
		RequestParams params=new RequestParams();
		params.add("access_token",token);
		// The student request is scoped by the stored class id.
		params.add("classId", classId);
		if (!subject.getSubjectName().equals(getResources().getString(R.string.main_subject_all))) {
			params.add("subject", subject.getNum());
		}
		params.add("pageSize", pageSize + "");
		params.add("curPageNumber", curPageNumber + "");
		final int requestedPage = curPageNumber;
		AsyncClientHelper.getIntance(SystemApplication.getInstance())
				.get(url, params, new AsyNewJsonResponseHandler(getActivity(), false, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						refreshAdapter(responsString);
					}
					@Override
					public void onFailure() {
						super.onFailure();
						onRequestFailed(requestedPage);
					}
				});
	}

	private void refreshAdapter(String responsString) {
		// Both indicators are stopped whichever gesture started the request, because this method
		// serves refresh, load-more and the first load alike.
		homeWorkList.stopLoadMore();
		homeWorkList.stopRefresh();
		HomeworkListData homeworkListData = GsonHelper.getObjectFormStr(responsString,
				HomeworkListData.class);
		// The page rows are taken from the list field of the parsed response object.
		ArrayList<HomeWorkContent> homeWorkContents = homeworkListData.getList();
		if (homeWorkContents != null && homeWorkContents.size() > 0) {
			dataNull.setVisibility(View.GONE);
			homeWorkList.setVisibility(View.VISIBLE);
			// Page 1 replaces whatever is in contents; later pages are appended.
			if (curPageNumber == 1) {
				contents.clear();
			}
			contents.addAll(homeWorkContents);
			adapter.replaceAll(contents);
			// Load-more stays on only for a full page: 20 rows enables it, 13 rows means the last
			// page.
			homeWorkList
					.setPullLoadEnable(homeWorkContents.size() == pageSize);
		} else {
			// An empty later page keeps the rows already shown and only disables load-more; an
			// empty page 1 swaps the list for the empty-state text.
			if (curPageNumber == 1) {
				dataNull.setVisibility(View.VISIBLE);
				homeWorkList.setVisibility(View.GONE);
			}
			homeWorkList.setPullLoadEnable(false);
		}
	}

	/** Shared by all three requests: a failed load-more steps the page back so it is asked for again. */
	private void onRequestFailed(int requestedPage) {
		// Example: load-more moved the page from 3 to 4 and page 4 failed, so the page returns to
		// 3 and the next load-more retries 4. If a refresh has meanwhile set the page to 1, the
		// check leaves it unchanged.
		if (requestedPage > 1 && curPageNumber == requestedPage) {
			curPageNumber = requestedPage - 1;
		}
		homeWorkList.stopLoadMore();
		homeWorkList.stopRefresh();
	}

	@Override
	public void onRefresh() {
		curPageNumber=1;
		// Rows are dropped from the shared list before page 1 arrives; the adapter only sees the
		// change when refreshAdapter calls replaceAll.
		contents.clear();
		switch (IdentityConfig.getUserIdentity()) {
			case 20: {
				teacherData();
				break;
			}
			case 30: {
				initData();
				break;
			}
			case 40: {
				parentData();
				break;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request and rolled back by onRequestFailed if the
		// request fails.
		curPageNumber++;
		switch (IdentityConfig.getUserIdentity()) {
			case 20: {
				teacherData();
				break;
			}
			case 30: {
				initData();
				break;
			}
			case 40: {
				parentData();
				break;
			}
		}
	}
	/**
	 * Removes the first row whose id matches, ignoring case, but only when this fragment's subject
	 * number is 0 or equals the item's subject. Subject numbers go through Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException. The loop breaks right after removal, which
	 * avoids the ConcurrentModificationException that continuing the for-each would raise.
	 */
	public void resfreshValue(HomeWorkContent workContent){
		if(subject!=null&&contents!=null&&adapter!=null){
			if(Integer.parseInt(subject.getNum())==0||Integer.parseInt(subject.getNum())==Integer.parseInt(workContent.getSubject())){
				for (HomeWorkContent content:contents) {
					if (content.getId().equalsIgnoreCase(workContent.getId())) {
						contents.remove(content);
						break;
					}
				}
				adapter.replaceAll(contents);
			}

		}
	}

	/**
	 * Marks the first row with this exact id as status "1". The adapter is notified only when a
	 * row matched, so number is either 0 or 1.
	 */
	public void updateStatus(String workId) {
		if (contents != null && contents.size() > 0) {
			int number = 0;
			for (HomeWorkContent content : contents) {
				if (content.getId().equals(workId)) {
					number++;
					content.setStatus("1");
					break;
				}
			}
			if (number > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
