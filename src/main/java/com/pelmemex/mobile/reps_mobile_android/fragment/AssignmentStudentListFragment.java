/*
 * For one homework, lists either the students who completed it or those who did not, in a
 * pinned-section list. onActivityCreated reads the arguments, builds the adapter and fetches both
 * student lists from the server. On success, the lists are rebuilt into the shared TeacherWorkData
 * object and the tab given by the host activity's page number is drawn. The host calls showPage to
 * switch tabs from those cached lists, and refreshValue to fetch again. The fragment must be
 * hosted by HomeworkStudentListActivity, because it casts its activity to that type.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeworkStudentListActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentListUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentWorkData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherWorkData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.WorkStudentListAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionListView;

import java.util.ArrayList;

public class AssignmentStudentListFragment extends Fragment {
	private WorkStudentListAdapter mAdapter;
	private PinnedSectionListView studentListShow;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentManager fm;
	private HomeworkStudentListActivity activity;
	private View view;
	private TeacherWorkData workDatas;
	private ArrayList<StudentListUserInfo> listuserInfos = new ArrayList<>();

	/**
	 * Tab index: 0 shows completed students and 1 shows students who have not completed the work.
	 */
	private int positions;
	private TextView tvDataNull;
	/**
	 * Passed through from the arguments to the adapter unchanged.
	 */
	private String need;
	public static AssignmentStudentListFragment newInstance(TeacherWorkData workData,String need) {
		AssignmentStudentListFragment fragment = new AssignmentStudentListFragment();
		Bundle args = new Bundle();
		args.putSerializable("teacherworkData", workData);
		args.putString("need",need);
		fragment.setArguments(args);
		return fragment;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.student_assignment_list, null);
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
		// This cast throws ClassCastException if the fragment is placed in any other activity.
		activity = (HomeworkStudentListActivity) getActivity();
		// The arguments must be read before initview, because adapter() dereferences workDatas for
		// the work id; the network load runs last, once the list exists.
		intentData();
		initview();
		initData();
	}

	private void intentData() {

		Bundle bundle = getArguments();
		if (bundle != null) {
			workDatas=(TeacherWorkData)bundle.getSerializable("teacherworkData");

			need=bundle.getString("need");
		}
	}

	private void initview() {
		studentListShow = (PinnedSectionListView) view.findViewById(R.id.student_list_show);
		tvDataNull =(TextView) view.findViewById(R.id.tv_data_null);
		adapter();
	}

	private void adapter() {
		// The adapter starts over the empty listuserInfos and is later refilled through
		// replaceAll.
		mAdapter = new WorkStudentListAdapter(listuserInfos,getActivity(),workDatas.getWorkId(),need);
		studentListShow.setAdapter(mAdapter);
	}

	private void initdata(int position) {
		if(!Tools.isEmpty(position)&&mAdapter!=null&&workDatas!=null) {
			// Position 0 draws the completed list and 1 draws the not-completed list; any other
			// value changes nothing.
			switch (position) {
				case 0:
				if(!Tools.isEmpty(workDatas.getCompleteStudents())&&workDatas.getCompleteStudents().size()>0){
				studentListShow.setVisibility(View.VISIBLE);
				tvDataNull.setVisibility(View.GONE);
				mAdapter
						.replaceAll(workDatas.getCompleteStudents());
				}else{
					// On an empty list, the list view is hidden and tvDataNull is shown; the
					// adapter keeps its previous rows.
					studentListShow.setVisibility(View.GONE);
					tvDataNull.setVisibility(View.VISIBLE);
				}
				break;
				case 1:
				if(!Tools.isEmpty(workDatas.getNoCompleteStudents())&&workDatas.getNoCompleteStudents().size()>0){
				studentListShow.setVisibility(View.VISIBLE);
				tvDataNull.setVisibility(View.GONE);
				mAdapter.replaceAll(workDatas.getNoCompleteStudents());
				}else{
					studentListShow.setVisibility(View.GONE);
					tvDataNull.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	/**
	 * Records the tab and redraws it from the lists already stored in workDatas, without a network
	 * request.
	 */
	public void showPage(int number){
		if(!Tools.isEmpty(number)){
			positions=number;
			initdata(positions);
		}
	}

	private void initData() {
		String url = NewNetConfig.NewApiUrl.HOMEWORK_STUDENT_LIST_STATUS;
		String token = ConfigUtils.getString(getActivity().getApplicationContext(),
						"access_token");

		RequestParams params = new RequestParams();
		params.add("access_token", token);
		// The class and work ids are only added when workDatas is present.
		if(workDatas!=null) {
			params.add("classesId", workDatas.getClassId());
			params.add("workId", workDatas.getWorkId());
		}
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,
				params, new AsyNewJsonResponseHandler(getActivity(), true, url, params) {
					@Override
					public void onSuccessReturn(String responsString) {
						ArrayList<StudentWorkData> noCompleteStudents= (ArrayList<StudentWorkData>) GsonHelper.fromJsonArray(responsString,
								"noCompleteStudents",StudentWorkData.class);
						ArrayList<StudentWorkData> completeStudents= (ArrayList<StudentWorkData>) GsonHelper.fromJsonArray(responsString,
								"completeStudents",StudentWorkData.class);
						// Each server entry is copied into a new object tagged with type "1" for
						// not completed or "0" for completed; only completed entries keep their
						// status.
						ArrayList<StudentWorkData> nocompletedatas=new ArrayList<StudentWorkData>();
						if(noCompleteStudents!=null&&noCompleteStudents.size()>0) {
							for (StudentWorkData data:noCompleteStudents) {
								StudentWorkData workdata=new StudentWorkData();
								workdata.setStudentName(data.getStudentName());
								workdata.setAccountId(data.getAccountId());
								workdata.setPhotoUrl(data.getPhotoUrl());
								workdata.setStudentId(data.getStudentId());
								workdata.setType("1");
								nocompletedatas.add(workdata);
							}
						}
						ArrayList<StudentWorkData> completedatas=new ArrayList<StudentWorkData>();
						if(completeStudents!=null&&completeStudents.size()>0) {
							for (StudentWorkData data:completeStudents) {
								StudentWorkData workdata=new StudentWorkData();
								workdata.setStudentName(data.getStudentName());
								workdata.setAccountId(data.getAccountId());
								workdata.setPhotoUrl(data.getPhotoUrl());
								workdata.setStudentId(data.getStudentId());
								workdata.setStatus(data.getStatus());
								workdata.setType("0");
								completedatas.add(workdata);
							}
						}
						// The results are written back into the argument object, so later showPage
						// calls reuse them.
						workDatas.setCompleteStudents(completedatas);
						workDatas.setNoCompleteStudents(nocompletedatas);
						// The tab is taken from the activity's current page at the time the
						// response arrives, not from the last showPage value.
						initdata(getPositions());
					}
				});
	}

	/**
	 * Also overwrites positions with the activity's page number.
	 */
	private int getPositions() {
		positions=activity.getPageNumber();
		return positions;
	}
	/**
	 * Fetches both lists again and redraws the current tab.
	 */
	public void refreshValue(){
		initData();
	}
	}
