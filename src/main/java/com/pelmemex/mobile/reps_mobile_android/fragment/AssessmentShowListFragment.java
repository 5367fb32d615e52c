/*
 * Shows a read-only view of one homework item: its content text, its pictures in a grid, and a
 * list of children with their status. onViewCreated first reads the "WorkContent" argument, then
 * initview builds the adapters and sets the content text, then initImageData splits the picture
 * string into imageLists and refreshes the grid adapter. Tapping a child's name opens
 * HomeWorkShowActivity.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildListData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkAnswerList;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.AssessmentImageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;

import java.util.ArrayList;

public class AssessmentShowListFragment extends Fragment {
    private View view;
    private WorkAnswerList workContent;
    private TextView homeworkSequence,homeworkContent,viewDelete;
    private ListView feedbacklist;
    private ArrayList<String> imageLists=new ArrayList<String>();
    private MyGridView gridviewImageView;
    private AssessmentImageAdapter mAdapter,mFeedbackImgAdapter;
    private MyGridView gvFeedbackImage;    //反馈图片
    private ArrayList<String> feekbacklist=new ArrayList<String>();
    private ArrayList<ChildListData> childlists= new ArrayList<>();
    private  QuickAdapter<ChildListData> quickAdapter;

    public static  AssessmentShowListFragment getInstance(WorkAnswerList workContent) {
        AssessmentShowListFragment assessmentShowListFragment = new AssessmentShowListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WorkContent", workContent);
        assessmentShowListFragment.setArguments(bundle);
        return assessmentShowListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field and detached from its old parent on later calls,
        // so the same widgets are returned each time.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.assessment_list, null);
        } else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // intentData must run first because initview's initData reads workContent. initImageData
        // comes after initview because it refreshes the mAdapter that initview creates.
        intentData();
        initview(view);
        initImageData();   //设置图片
    }

    private void intentData() {
       workContent= (WorkAnswerList) getArguments().getSerializable("WorkContent");
    }

    /**
     * Both branches give the same list as split(",") alone; a value without a comma becomes a
     * single entry. imageLists is a field and is cleared, then filled here.
     */
    private void initImageData(){
        imageLists.clear();
        if(workContent!=null){
            if(!Tools.isEmpty(workContent.getOldPicture())){
                if(workContent.getOldPicture().contains(",")){
                    String[] strimage = workContent.getOldPicture().split(",");
                    for(int i=0;i<strimage.length;i++){
                        imageLists.add(strimage[i]);
                    }
                }else {
                    imageLists.add(workContent.getOldPicture());
                }
            }
        }
        if(mAdapter!=null){
            mAdapter.refreshValue(imageLists);
        }

    }

    private void initview(View view) {
        // Falls back to "20" when no identity is stored; Integer.parseInt below throws if the
        // stored value is not numeric.
        String identity=ConfigUtils.getUserString(getActivity(),"identity","20");  //身份标识
        homeworkSequence= (TextView) view.findViewById(R.id.homework_sequence);
        homeworkContent= (TextView) view.findViewById(R.id.homework_content);
        feedbacklist= (ListView) view.findViewById(R.id.feedback_list);
        viewDelete = (TextView) view.findViewById(R.id.view_delete);
        gridviewImageView = (MyGridView) view.findViewById(R.id.gridview_imageview);
        // Each pass creates fresh adapters over the same field lists, so the later refreshValue
        // and any refills act on the lists these adapters show.
        mAdapter =  new AssessmentImageAdapter(imageLists,getActivity());
        gridviewImageView.setAdapter(mAdapter);
        gvFeedbackImage = (MyGridView) view.findViewById(R.id.gv_feedback_img);
        mFeedbackImgAdapter = new AssessmentImageAdapter(feekbacklist,getActivity());
        gvFeedbackImage.setAdapter(mFeedbackImgAdapter);

        if (40 ==Integer.parseInt(identity)) {

        }
        initData();
        feedbackAdapter();


    }

    private void feedbackAdapter() {
        // Created only once and then reattached to the ListView on each pass. Each row shows the
        // child's name and status.
        if (quickAdapter == null) {
            quickAdapter = new QuickAdapter<ChildListData>(getActivity(), R.layout.child_feedbacklist_item, childlists) {
                @Override
                protected void convert(BaseAdapterHelper helper, ChildListData item) {
                    helper.setText(R.id.student_name,item.getName());
                    helper.setText(R.id.work_status,item.getStatus());
                    helper.setOnClickListener(R.id.student_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Opens HomeWorkShowActivity with an empty bundle and request value 1.
                            ActivityHelper.jumpWithBundles(getActivity(), HomeWorkShowActivity.class, bundle, 1);
                        }
                    });
                }
            };
        }
        feedbacklist.setAdapter(quickAdapter);
    }

    private void initData(){
        // With no item, the content text keeps whatever the layout gives it.
        if(workContent!=null){
            homeworkContent.setText(workContent.getContent());
        }
    }

}
