/*
 * Shows one homework item so a parent can write a self-assessment ("parentRead") and post it to
 * the server. Arguments come from one of two factories and are read in onViewCreated. initview
 * binds the widgets and adapters, then initData fills them from either
 * list.getList().get(position) or the single item passed in. setValue lets the host switch to
 * another item and refill the same widgets. onClick posts the text, then updates the host
 * activity's list and may move to the next item, either directly or through a confirm dialog.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkSelfAssessmentActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SpaceImageDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkAnswerList;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkSingleList;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AssessmentFragment extends Fragment implements View.OnClickListener {
 // 家长端作业评价 fragment
    private View view;
    private TextView homeWorkPosition, completeTime, teacherAssessment, homeworkContent, studentAnswer, selfAnswer;
    private RadioGroup singleItem;
    private MyGridView picList;
    private MyGridView pictureList;
    private EditText etContent;
    private Button commit;
    /**
     * Applied in order to the first four RadioButton children of singleItem, so that group needs
     * at least four RadioButton children.
     */
    private static final int[] BUTTON_RES = {R.mipmap.select_no_a, R.mipmap.select_no_b, R.mipmap.select_no_c, R.mipmap.select_no_d};
    /**
     * Background drawables for the teacher's score, indexed by score - 1 alongside
     * STUDENT_SORT_SCORE.
     */
    private static final int[] STUDENT_SORT = {R.mipmap.level_good, R.mipmap.level_fine, R.mipmap.level_ok, R.mipmap.level_bad};
    private static final int[] STUDENT_SORT_SCORE ={R.string.level_good,R.string.level_fine,R.string.level_ok,R.string.level_bad};
    private WorkSingleList  list;
    private Dialog dialog;
    private boolean isContent=false;
    private WorkAnswerList worklist;
    private WorkInfo winfo;
    /**
     * Index into list.getList() when a list was given; onClick's success handler also uses it to
     * update the host activity's list entry.
     */
    private int  position;
    /**
     * onViewCreated reads the "WorkSingleList", "workInfo", "WorkAnswerList" and "position" keys,
     * so these names must match there.
     */
    public static AssessmentFragment newInstance(WorkSingleList list, int position) {
        AssessmentFragment fragment = new AssessmentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WorkSingleList", list);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return  fragment;
    }
    /**
     * Leaves "WorkSingleList" unset, so list reads back as null and initData shows this item
     * directly without the "n/total" tag.
     */
    public static AssessmentFragment newInstance(WorkInfo workInfo, WorkAnswerList answerItem, int position) {
        AssessmentFragment fragment = new AssessmentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("workInfo", workInfo);
        bundle.putSerializable("WorkAnswerList", answerItem);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return  fragment;
    }
    /**
     * quickAdapter shows the answer pictures (picture) in picList; quickworkAdapter shows the work
     * pictures (picturelist) in pictureList. Both are built once and survive view reuse.
     */
    private QuickAdapter<String> quickAdapter,quickworkAdapter;
    private ArrayList<String> picture = new ArrayList<>();
    private ArrayList<String>  picturelist=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field; on later calls it is detached from its old parent and
        // returned again, so widgets, adapters and listeners from the first pass are reused.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.assessment_fragment, null);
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
        // Arguments are read again on every onViewCreated; setValue keeps them in step with the
        // item it switches to.
        list= (WorkSingleList) getArguments().getSerializable("WorkSingleList");
        // The three-argument factory hands the work and its one item instead of the list.
        winfo = (WorkInfo) getArguments().getSerializable("workInfo");
        worklist = (WorkAnswerList) getArguments().getSerializable("WorkAnswerList");
        position =getArguments().getInt("position");
        // initview must run first because initData writes into the widgets and adapters it sets
        // up.
        initview(view);
        initData();
    }

    /**
     * With a list, position must be a valid index into list.getList(); without one, the item given
     * to the factory is shown and the "n/total" tag is left empty.
     */
    private void initData() {
        // A list, when present, overrides any workInfo and item passed to the three-argument
        // factory.
        if(list!=null){
            winfo=list.getWork();
            worklist=list.getList().get(position);
        }
        if(worklist!=null){
            // The teacher's score is 1..4 (优, 良, 达标, 不达标), so score - 1 is the index into
            // these arrays; a non-numeric value throws NumberFormatException.
            if(!Tools.isEmpty(worklist.getScore())){
                teacherAssessment.setVisibility(View.VISIBLE);
                teacherAssessment.setText(STUDENT_SORT_SCORE[Integer.parseInt(worklist.getScore())-1]);
                teacherAssessment.setBackgroundResource(STUDENT_SORT[Integer.parseInt(worklist.getScore())-1]);
            }else {
                teacherAssessment.setVisibility(View.GONE);
            }
            if(!Tools.isEmpty(worklist.getParentRead())){
                etContent.setText(worklist.getParentRead());
            }
            // winfo is dereferenced without a check, so it must be non-null whenever worklist is.
            if(!Tools.isEmpty(winfo.getFinishTime())){
                completeTime.setText("提交时间："+winfo.getFinishTime());
            }
            if (!Tools.isEmpty(worklist.getContent())) {
                homeworkContent.setText(worklist.getContent());
            }
            if (!Tools.isEmpty(worklist.getAnswer())) {
                selfAnswer.setText(Html.fromHtml(worklist.getAnswer()));
            }
            if(!Tools.isEmpty(worklist.getOldPicture())){
                setPicture(worklist.getOldPicture(),"work");
            }
            if(!Tools.isEmpty(worklist.getOldAnswerPicture())){
                setPicture(worklist.getOldAnswerPicture(),"answer");
            }

            if (list != null) {
                // Example: position 2 in a list of 5 gives "3/5"; index is 1, so both spans cover
                // "3/" (16dp, indicator colour) and "5" keeps the default style.
                String tag = (position+1) + "/"+list.getList().size();
                int index = tag.indexOf("/");
                SpannableString spanStr = new SpannableString(tag);
                spanStr.setSpan(new AbsoluteSizeSpan(16,true), 0, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.psts_indicator_color)), 0,index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                homeWorkPosition.setText(spanStr);
            }

        }
    }

    private void setPicture(String answerPicture,String type) {
        // 单张或以逗号分隔的多张图片
        String[] pictures = answerPicture.split(",");
        ArrayList<String> strPic = new ArrayList<>();
        for (int i = 0; i < pictures.length; i++) {
            strPic.add(pictures[i]);
        }
        // The field lists are refilled as well as the adapters, so the click handlers pass the
        // same URLs that are on screen.
        if(type.equals("work")){   // 作业图片
            picturelist.clear();
            picturelist.addAll(strPic);
            quickworkAdapter.replaceAll(strPic);
        }else if(type.equals("answer")){
            picture.clear();
            picture.addAll(strPic);
            quickAdapter.replaceAll(strPic);
        }
    }

    private void initview(View view) {
        completeTime= (TextView) view.findViewById(R.id.homework_completetime);
        homeWorkPosition= (TextView) view.findViewById(R.id.homework_position);
        teacherAssessment= (TextView) view.findViewById(R.id.homework_teacher_assessment);
        homeworkContent= (TextView) view.findViewById(R.id.homework_content);
        singleItem= (RadioGroup) view.findViewById(R.id.single_selection_items);
        studentAnswer= (TextView) view.findViewById(R.id.homework_student_answer);
        selfAnswer= (TextView) view.findViewById(R.id.homework_self_answer);
        picList= (MyGridView) view.findViewById(R.id.homework_pic_list);
        pictureList= (MyGridView) view.findViewById(R.id.homework_picture_list);
        // etContent is null only on the first pass; since the view is reused, this guard adds the
        // length-warning watcher only once.
        boolean firstInit = etContent == null;
        etContent= (EditText) view.findViewById(R.id.homework_et_content);
        if (firstInit) {
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This only shows a warning once the text reaches 100 characters; the text
                    // itself is not cut.
                    if(s.toString().length()>=100){
                        Toast.makeText(SystemApplication.getInstance(),"自评字数不能超过100字",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        commit= (Button) view.findViewById(R.id.commet_assessment);
        commit.setOnClickListener(this);
        for (int i = 0; i < BUTTON_RES.length; i++) {
            RadioButton button = (RadioButton) singleItem.getChildAt(i);
            button.setButtonDrawable(BUTTON_RES[i]);
        }
        if (quickAdapter == null) {
            quickAdapter = new QuickAdapter<String>(getActivity(), R.layout.homework_answer_picture, picture) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    // Any item without "http" in it is passed as an empty URL, so the placeholder
                    // icon is shown instead.
                    helper.setLogoImageUrl(R.id.homework_answer_pic, Tools.isEmpty(item) || !item.contains("http") ? "" : item, R.mipmap.icon_noticelist_item);
                }
            };
        }
        if (quickworkAdapter == null) {
            quickworkAdapter = new QuickAdapter<String>(getActivity(), R.layout.homework_picture, picturelist) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setLogoImageUrl(R.id.homework_pic, Tools.isEmpty(item) || !item.contains("http") ? "" : item, R.mipmap.icon_noticelist_item);
                }
            };
        }
        picList.setAdapter(quickAdapter);
        pictureList.setAdapter(quickworkAdapter);
        // Each grid passes the field list that backs its own adapter, so the tapped position
        // indexes the right URLs.
        pictureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                onItemPicture(view, position, picturelist);
            }
        });
        picList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicture(view, position, picture);
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the full URL list, the tapped index, and the tapped cell's screen position and size to
     * SpaceImageDetailActivity, then turns off the transition animation.
     */
    public void onItemPicture(View v, int position, ArrayList<String> url) {
        Intent intent = new Intent(getActivity(), SpaceImageDetailActivity.class);
        intent.putStringArrayListExtra("imageUrl", url);
        intent.putExtra("position", position);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", v.getWidth());
        intent.putExtra("height", v.getHeight());
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);

    }

    public  void isAssessment(String content, int position) {
        dialogShow(content, position);
    }

    private void dialogShow(String dialogContent, final int position) {
        // No dialog appears while the text field is empty.
        if (etContent != null) {
           String content =  etContent.getText().toString();
            if(!Tools.isEmpty(content)){
                DialogEntity entity = new DialogEntity();
                entity.setTitle("提示");
                entity.setContent(dialogContent);

                entity.setConfirmCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A position of -1 means "go to the next item": confirm calls
                        // setCurrentView(-1). For any other position, cancel moves to that
                        // position, and confirm only closes the dialog.
                        if (position == -1) {
                            if (getActivity() instanceof HomeWorkSelfAssessmentActivity) {
                                ((HomeWorkSelfAssessmentActivity) getActivity()).setCurrentView(position);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                entity.setCancelCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != -1) {
                            if (getActivity() instanceof HomeWorkSelfAssessmentActivity) {
                                ((HomeWorkSelfAssessmentActivity) getActivity()).setCurrentView(position);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                // The dialog is stored in the field so both callbacks can dismiss it.
                dialog = DialogUtils.initConfirmDialog(getActivity(), entity);
                dialog.show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the commit button is registered with this listener.
        final String content =  etContent.getText().toString();
        if(Tools.isEmpty(content)) {
            Toast.makeText(getActivity(),"请输入您的评论信息",Toast.LENGTH_SHORT).show();
        }else {
            String url= NewNetConfig.NewApiUrl.HOMEWORK_SELF_ASSESSMENT;
            Map<String,String> map=new HashMap<String,String>();
            String token= ConfigUtils.getString(getActivity().getApplicationContext(), "access_token");
            map.put("access_token",token);
            map.put("parentRead",content);
            // subjectId is the id of the shown item, and homeworkId is the id of the work it
            // belongs to.
            map.put("subjectId",worklist.getId());
            map.put("homeworkId",winfo.getId());
            AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(url, map, new AsyNewJsonResponseHandler(getActivity(), true, url, map) {
                @Override
                public void onSuccessReturn(String responsString) {
                    Toast.makeText(SystemApplication.getInstance(),"提交成功",Toast.LENGTH_SHORT).show();
                    // Under any other host, success only shows the toast.
                    if (!(getActivity() instanceof HomeWorkSelfAssessmentActivity)) {
                        return;
                    }
                    ((HomeWorkSelfAssessmentActivity)getActivity()).list.getList().get(position).setParentRead(content);
                    ((HomeWorkSelfAssessmentActivity)getActivity()).adapter.notifyDataSetChanged();
                    // If "login_one" is already "1", each later success moves straight on with
                    // setCurrentView(-1). Otherwise, when this is not the last item, the flag is
                    // set and a dialog is shown whose confirm does the same. Example: with 5 items
                    // and position 4 (the last), nothing further happens.
                    String onelogin=ConfigUtils.getUserString(getActivity().getApplicationContext(),"login_one");
                    if(!Tools.isEmpty(onelogin) && onelogin.equals("1")){
                        if (getActivity() instanceof HomeWorkSelfAssessmentActivity) {
                          ((HomeWorkSelfAssessmentActivity) getActivity()).setCurrentView(-1);
                        }
                    }else {
                        if(list != null && (position+1)!=list.getList().size()){
                            ConfigUtils.setUserString(getActivity().getApplicationContext(),"login_one","1");
                            isAssessment("提交后自动进入下一题", -1);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                }
            });
        }
    }

    /**
     * 自评是否修改了数据
     */
    public  boolean etnoData(){
        // Returns true when the text differs from the saved parentRead. Example: saved "ok" and
        // text "ok" gives false. When nothing is saved, the result is true only if the field is
        // non-empty.
        boolean isContent=false;
        if(Tools.isEmpty(worklist.getParentRead())){
            if(!Tools.isEmpty(etContent.getText().toString())){
                isContent=true;
            }else {
                isContent=false;
            }
        }else {
            if(etContent.getText().toString().equals(worklist.getParentRead())){
                isContent=false;
            }else {
                isContent=true;
            }
        }
        return  isContent;
    }

    /**
     * 重新赋值
     * @param list
     * @param current
     */
    public void setValue(WorkSingleList list, int current) {
        // initData is called right away, so initview must already have run for this fragment.
        this.list=list;
        this.position=current;
        getArguments().putSerializable("WorkSingleList", list);
        getArguments().putInt("position", current);
        initData();
    }
}
