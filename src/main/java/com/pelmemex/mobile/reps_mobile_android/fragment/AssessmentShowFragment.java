/*
 * Shows one homework question (HTML text plus a grid of its pictures) and, according to the user
 * identity and the question's record, reveals or hides panels for the student's answer, the
 * teacher's rating form and result, the parent's comment form and result, and a student answer
 * form with an editable picture grid. getInstance packs the arguments; onViewCreated reads them
 * once and inflates every ViewStub once, then initData and showData decide what is visible;
 * refreshUi and setShowData rerun that logic for a new record. Picture picking shares the static
 * AlbumConfig counters and selection lists with the album and camera screens: server pictures
 * (pictureurl) and this question's local crops (picturelocal) are merged by picadapter into
 * pictures, which feeds the grid. The host HomeWorkShowActivity starts a submission and reads the
 * answer back through getAnswer, getData and getPath.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.ImageItem;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PictureData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentAnswerData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentWorkData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherWorkData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UpdatePass;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkAnswerList;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.AssessmentImageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.callback.SmoothImageViewClickListener;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.CustomAvatorPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.HorizontalListView;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements TextWatcher only to watch the teacher remark field, whose length triggers a toast in
 * afterTextChanged.
 */
public class AssessmentShowFragment  extends Fragment implements TextWatcher{
    /**
     * The question record that drives every panel; replaced by refreshUi, setShowData and
     * refreshStudentData, and updated in place after a successful teacher rating.
     */
    private WorkAnswerList workContent;
    private String workId;
    private TextView homeworkSequence;
    private ScrollView scrollviewList;
    private TextView homeworkContent;
    //homework_id
    private String homeworkId;
    //布局的控件隐藏与显示
    //家长点评和自己的答案
    private ViewStub layoutChild;
    private ViewStub layoutTeacher;
    private ViewStub layoutTeacherShow;
    private ViewStub layoutParentshow;

    private ViewStub layoutParentCommit;
    private ViewStub layoutStudent;

    //学生提交作业
    private EditText editTitle;
    private MyGridView mygridviewPicture;
    private Button btnCommitWork;
    //老师点评
    private Button remarkCommit;
    private TextView teacherScore;
    private RadioButton radioExcellent;
    private RadioButton radioGood;
    private RadioButton radioStandard;
    private RadioButton radioNoStandard;

    private RadioGroup radioGroup;
    private EditText editTeacherRemark;
    private RelativeLayout teacherRemarkResult;
    private TextView remarkContent;
    private TextView teacherremarkEdit;
    //家长点评的提交
    private EditText homeworkEtContent;
    private Button parentcommit;
    private TextView parentContent;

    public WorkAnswerList getWorkContent() {
        return workContent;
    }

    public void setWorkContent(WorkAnswerList workContent) {
        this.workContent = workContent;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * Factory that stores its inputs in the arguments Bundle under the keys intentData reads back;
     * tag 1 later hides every answer and rating panel in initData.
     */
    public static AssessmentShowFragment getInstance(WorkAnswerList workContent,int position,String studentName,String workId,int tag){
        AssessmentShowFragment fragment = new AssessmentShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WorkContent",workContent);
        bundle.putString("studentName",studentName);
        bundle.putInt("position",position);
        bundle.putString("workId",workId);
        bundle.putInt("tag",tag);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Root view cached across onCreateView calls so the same inflated tree, with its
     * already-inflated stubs, is reused when the fragment's view is recreated.
     */
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout; later calls detach the cached view from its previous
        // parent, because a view can have only one parent and adding it again would throw an
        // IllegalStateException.
        if(view == null){
            view = View.inflate(getActivity(), R.layout.assessment_show_item,null);
        }else{
            ViewParent parent = view.getParent();
            if(parent != null && parent instanceof ViewGroup){
                ViewGroup child = (ViewGroup) parent;
                child.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs setup only for a fresh view; a ViewStub can be inflated only once, so calling
        // initview again on the cached tree would fail.
        if(layoutChild == null){
            intentData();
            initview(view);
        }
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    private int position;
    private int tag;
    private void intentData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // position falls back to 1 when absent; tag falls back to 0, which does not trigger
            // the all-hidden branch in initData.
            position = bundle.getInt("position",1);
            workContent = (WorkAnswerList) bundle.getSerializable("WorkContent");
            teacherworkData = (ArrayList<TeacherWorkData>) bundle.getSerializable("teacherworkData");
            studentName = bundle.getString("studentName");
            workId = bundle.getString("workId");
            tag = bundle.getInt("tag");
            // isClose and status are cached here because isAbandon and isAfreshcommit read the
            // fields, not the record.
            if(workContent != null){
                isClose = workContent.getIsClose();
                status = workContent.getStatus();
            }
        }
    }
    private String isClose;
    private String status;

    private TextView feekbackdes;
    private TextView homeworkhinttag;
    private TextView teachetStatus;
    //gridview_imageview 作业内容的图片
    private MyGridView gridviewImageView;
    private ArrayList<String> imageLists = new ArrayList<>();
    private AssessmentImageAdapter mAdapter;
    //gv_feedback_img  学生回馈的图片
    private TextView tvHomeworkstatus;
    private MyGridView gvFeedbackImage;
    private AssessmentImageAdapter mFeedbackImgAdapter;
    private ArrayList<String> feekbacklist = new ArrayList<>();
    private TextView studentworkhint;
    private void initview(View view){
        // AlbumConfig.MAX is static and the album button lowers it to the remaining slot count, so
        // it is put back to picNum (5) for each newly built view.
        AlbumConfig.MAX = picNum;
        scrollviewList = (ScrollView) view.findViewById(R.id.scrollview_list);
        homeworkSequence = (TextView) view.findViewById(R.id.homework_sequence);

        homeworkContent = (TextView) view.findViewById(R.id.homework_content);
        gridviewImageView = (MyGridView) view.findViewById(R.id.gridview_imageview);
        // The adapters hold the same list instances that initImageData and studentAnswerPicShow
        // clear and refill.
        mAdapter = new AssessmentImageAdapter(imageLists,getActivity());
        gridviewImageView.setAdapter(mAdapter);
        layoutChild = (ViewStub) view.findViewById(R.id.layout_child);
        // Each stub is inflated exactly once here; later setVisibility calls on the stub reference
        // are applied by ViewStub to the view it inflated, which is how every panel is shown or
        // hidden afterwards.
        View childlayout = layoutChild.inflate();
        honeworkEdit = (TextView) childlayout.findViewById(R.id.homework_edit);
        honeworkEdit.setOnClickListener(itemOnclick);
        homeworkhinttag = (TextView) childlayout.findViewById(R.id.homework_tag);

        feekbackdes = (TextView) childlayout.findViewById(R.id.tv_feedback_des);
        feekbackChild = (TextView) childlayout.findViewById(R.id.feekback_child);
        tvHomeworkstatus = (TextView) childlayout.findViewById(R.id.tv_homework_result);
        gvFeedbackImage = (MyGridView) childlayout.findViewById(R.id.gv_feedback_img);
        mFeedbackImgAdapter = new AssessmentImageAdapter(feekbacklist,getActivity());
        gvFeedbackImage.setAdapter(mFeedbackImgAdapter);

        layoutStudent = (ViewStub) view.findViewById(R.id.layout_student);
        View layoutview = layoutStudent.inflate();
        studentworkhint = (TextView) layoutview.findViewById(R.id.homework_hint);
        studentlinear = (LinearLayout) layoutview.findViewById(R.id.student_linear);
        editTitle = (EditText) layoutview.findViewById(R.id.edit_title);
        mygridviewPicture = (MyGridView) layoutview.findViewById(R.id.mygridview_picture);
        btnCommitWork = (Button) layoutview.findViewById(R.id.btn_commit_work);
        btnCommitWork.setOnClickListener(itemOnclick);

        layoutTeacher = (ViewStub) view.findViewById(R.id.layout_teacher);
        View teacherLayout = layoutTeacher.inflate();
        remarkCommit = (Button) teacherLayout.findViewById(R.id.remark_commit);
        radioExcellent = (RadioButton) teacherLayout.findViewById(R.id.radioexcellent);
        radioGood = (RadioButton) teacherLayout.findViewById(R.id.radiogood);
        radioStandard = (RadioButton) teacherLayout.findViewById(R.id.radiostandard);
        radioNoStandard = (RadioButton)teacherLayout. findViewById(R.id.radionostandard);
        // The order excellent, good, standard, not-standard matches scores 1 to 4, so
        // teacherRemarkEdit can check radioButtons.get(score - 1).
        radioButtons.add(radioExcellent);
        radioButtons.add(radioGood);
        radioButtons.add(radioStandard);
        radioButtons.add(radioNoStandard);

        radioGroup = (RadioGroup) teacherLayout.findViewById(R.id.radio_group);

        editTeacherRemark = (EditText) teacherLayout.findViewById(R.id.edit_teacherremark);
        // Lets afterTextChanged warn when the teacher remark reaches 100 characters.
        editTeacherRemark.addTextChangedListener(this);

        remarkCommit.setOnClickListener(itemOnclick);

        layoutTeacherShow = (ViewStub) view.findViewById(R.id.layout_teacher_show);
        View teachershowlayout = layoutTeacherShow.inflate();
        teacherScore = (TextView) teachershowlayout.findViewById(R.id.teacher_remark_score);
        teacherremarkEdit = (TextView) teachershowlayout.findViewById(R.id.teacher_remark_edit);
        teacherRemarkResult = (RelativeLayout) teachershowlayout.findViewById(R.id.teacher_remark_result);
        remarkContent = (TextView) teachershowlayout.findViewById(R.id.teacher_remark_content);

        teacherremarkEdit.setOnClickListener(itemOnclick);

        layoutParentCommit = (ViewStub) view.findViewById(R.id.layout_parent_commit);
        View parentLayout = layoutParentCommit.inflate();
        homeworkEtContent = (EditText) parentLayout.findViewById(R.id.homework_et_content);
        parentcommit = (Button) parentLayout.findViewById(R.id.commet_assessment);
        parentcommit.setOnClickListener(itemOnclick);
        layoutParentshow = (ViewStub) view.findViewById(R.id.layout_parent_show);
        View parentShowlayout = layoutParentshow.inflate();
        parentContent = (TextView) parentShowlayout.findViewById(R.id.parent_content);

        initData();
    }
    /**
     * Public re-entry point for a new record: recomputes isClose and status, then reruns initData,
     * which also resets the answer picture grid to the lone add tile.
     */
    public void refreshUi(String workid,WorkAnswerList workContent){
        this.workId = workid;
        this.workContent = workContent;
        if(this.workContent != null){
            isClose = workContent.getIsClose();
            status = workContent.getStatus();
        }
        initData();
    }
    /**
     * True unless isClose is exactly "1"; callers treat true as the question still being open for
     * answering and rating.
     */
    private boolean isAbandon(){
        return Tools.isEmpty(isClose) || !isClose.equals("1");
    }
    /**
     * True when status is empty or parses below 1, e.g. "0" gives true and "2" gives false; a
     * non-numeric status throws NumberFormatException.
     */
    private boolean isAfreshcommit(){
        return Tools.isEmpty(status) || Integer.parseInt(status) < 1;
    }
    /**
     * The picture adapter must exist before showinitData so its replaceAll reaches the grid.
     */
    private void initData(){
        gridviewPictureAdapter();
        showinitData();
        if(workContent != null){
            homeworkContent.setText(Html.fromHtml(workContent.getContent()));
            initImageData();
            // When tag is 1, or needReply is anything but "1", every answer and rating panel is
            // hidden and only the question text and images remain.
            if((!Tools.isEmpty(tag) && tag == 1) || Tools.isEmpty(workContent.getNeedReply())|| !workContent.getNeedReply().equals("1")){
                layoutChild.setVisibility(View.GONE);
                layoutParentshow.setVisibility(View.GONE);
                layoutTeacher.setVisibility(View.GONE);
                layoutParentCommit.setVisibility(View.GONE);
                layoutTeacherShow.setVisibility(View.GONE);
                layoutStudent.setVisibility(View.GONE);
            }else{
                showCommitData();
            }
        }
    }
    //显示有作答的数据
    private void showCommitData(){
        // The score string "1" to "4" indexes scores and scoreColors through score - 1, e.g. "3"
        // uses index 2; any other number or non-numeric text throws.
        if(!Tools.isEmpty(workContent.getScore())){
            layoutTeacherShow.setVisibility(View.VISIBLE);
            teacherScore.setText(scores[Integer.parseInt(workContent.getScore())-1]);
            teacherScore.setTextColor(getResources().getColor(scoreColors[Integer.parseInt(workContent.getScore())-1]));
            if(!Tools.isEmpty(workContent.getTeacherRemark())){
                teacherRemarkResult.setVisibility(View.VISIBLE);
                remarkContent.setText(workContent.getTeacherRemark());
            }else{
                teacherRemarkResult.setVisibility(View.GONE);
            }
            // teacherisRemark and studentisAnswer are set here for showData, which runs at the end
            // of this method and reads both.
            teacherisRemark = true;
        }else{
            layoutTeacherShow.setVisibility(View.GONE);
            teacherisRemark = false;
        }
        if(Tools.isEmpty(workContent.getAnswer()) && Tools.isEmpty(workContent.getOldAnswerPicture())){
            layoutChild.setVisibility(View.GONE);
            studentisAnswer = false;
        }else{
            layoutChild.setVisibility(View.VISIBLE);
            if(!Tools.isEmpty(workContent.getAnswer())){
                feekbackdes.setText(workContent.getAnswer());
            }
            if(!Tools.isEmpty(workContent.getOldAnswerPicture())){
                studentAnswerPicShow();
            }
            // The resubmission hints appear only when the question is open and status is below 1.
            if(isAbandon() && isAfreshcommit()){
                homeworkhinttag.setVisibility(View.VISIBLE);
                studentworkhint.setVisibility(View.VISIBLE);
            }else{
                homeworkhinttag.setVisibility(View.GONE);
                studentworkhint.setVisibility(View.GONE);
            }
            studentisAnswer = true;
        }
        // The parent result panel starts hidden; showData shows it again for a parent when a
        // parent comment exists.
        layoutParentshow.setVisibility(View.GONE);
        showData();
    }
    //显示
    private void showData(){
        //家长的处理只显示，不能编辑
        layoutParentCommit.setVisibility(View.GONE);
        // Identity codes other than 20, 30 and 40 leave the visibility set by showCommitData
        // unchanged, apart from the parent form hidden above.
        switch (IdentityConfig.getUserIdentity()){
            case 20://老师身份
                if(!Tools.isEmpty(studentName)){
                    feekbackChild.setText(studentName+"的答案：");
                }else{
                    feekbackChild.setText("学生的答案：");
                }
                // An open, unrated question shows the rating form to the teacher; once rated, the
                // result panel from showCommitData is what remains; a closed question also hides
                // the edit link.
                if(isAbandon()){
                    if(teacherisRemark){
                        layoutTeacher.setVisibility(View.GONE);
                    }else{
                        layoutTeacher.setVisibility(View.VISIBLE);
                    }
                }else{
                    layoutTeacher.setVisibility(View.GONE);
                    teacherremarkEdit.setVisibility(View.GONE);
                }


                layoutStudent.setVisibility(View.GONE);
                honeworkEdit.setVisibility(View.GONE);
                break;
            case 30://学生身份

                // Must run before the branches below, because timestatus holds the result of the
                // deadline check.
                timeData();
                feekbackChild.setText("我的答案：");
                if(isAbandon()){
                    // Before the deadline an answered question offers the edit link if it is
                    // unrated, or, failing that, if status is below 1; after the deadline an
                    // answered question gets the over-limit hint text and no edit link.
                    if(timestatus == 1&& studentisAnswer && !teacherisRemark){
                        honeworkEdit.setVisibility(View.VISIBLE);
                    }else{
                        if(timestatus == 2&& studentisAnswer){
                            homeworkhinttag.setText(R.string.homework_outoflimmit_commmit);
                        }
                        if(timestatus == 1&& studentisAnswer && isAfreshcommit()){
                            honeworkEdit.setVisibility(View.VISIBLE);
                        }else{
                            honeworkEdit.setVisibility(View.GONE);
                        }
                    }
                    // The blank answer form appears only before the deadline and before any
                    // answer; an existing answer is reopened through the edit link and
                    // studentHomeworkEdit instead.
                    if(timestatus ==1&&!studentisAnswer){
                        layoutStudent.setVisibility(View.VISIBLE);
                    }else{
                        layoutStudent.setVisibility(View.GONE);
                    }
                }else{
                    layoutStudent.setVisibility(View.GONE);
                    honeworkEdit.setVisibility(View.GONE);
                }

                layoutTeacher.setVisibility(View.GONE);
                teacherremarkEdit.setVisibility(View.GONE);
                break;
            case 40://家长身份
                feekbackChild.setText("孩子的答案：");
                // 已有家长点评就显示点评，孩子作答后还没点评就给出点评表单
                if(!Tools.isEmpty(workContent.getParentRead())){
                    refreshParentValue(workContent.getParentRead());
                }else if(studentisAnswer){
                    layoutParentCommit.setVisibility(View.VISIBLE);
                }

                layoutTeacher.setVisibility(View.GONE);
                layoutStudent.setVisibility(View.GONE);
                teacherremarkEdit.setVisibility(View.GONE);
                honeworkEdit.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 时间条件的判断
     */
    private int timestatus = 1;//1正常提交 2已经超过时间限制
    private void timeData(){
        timestatus = 1;
        if(workContent != null && !Tools.isEmpty(workContent.getLimitedTime())){
            String limitedTime = workContent.getLimitedTime();
            try{
                // Both times in yyyy-MM-dd HH:mm:ss form are stripped of separators into 14-digit
                // numbers whose numeric order is the chronological order; a deadline strictly
                // later than now gives 1, equal or earlier gives 2.
                String limiteds = limitedTime.replace("-", "").replace(":", "").replace(" ", "");
                String currents = TimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss").replace("-", "").replace(":", "").replace(" ", "");
                if(Long.parseLong(limiteds)>Long.parseLong(currents)){
                    timestatus = 1;
                }else{
                    timestatus = 2;
                }
            }catch (Exception e){
                LogUtils.getInstance().logI("AssessmentShowFragment","string replace exception");
            }
        }
    }
    /**
     * Called after a successful rating: replaces the rating form with the result panel and shows
     * the new score label, its colour and the remark, hiding the remark row when the remark is
     * empty.
     */
    private void teacherSetting(int score,String remark){
        layoutTeacher.setVisibility(View.GONE);
        layoutTeacherShow.setVisibility(View.VISIBLE);
        if(!Tools.isEmpty(score)){
            teacherScore.setText(scores[score-1]);
            teacherScore.setTextColor(getResources().getColor(scoreColors[score-1]));
        }
        if(!Tools.isEmpty(remark)){
            teacherRemarkResult.setVisibility(View.VISIBLE);
            remarkContent.setText(remark);
        }else{
            teacherRemarkResult.setVisibility(View.GONE);
        }
    }
    //显示图片公用的adapter
    private void gridviewPictureAdapter() {
        if (picAdapter == null) {
            picAdapter = new QuickAdapter<PictureData>(getActivity(), R.layout.image_delete, picturedatas) {
                @Override
                public void convert(BaseAdapterHelper helper, final PictureData data) {
                    if (data.getResourceId() == R.mipmap.icon_addpic_focused) {
                        helper.setVisible(R.id.btn_delete, false);
                    } else {
                        helper.setVisible(R.id.btn_delete, true);
                    }
                    if (data.getResourceId() == R.mipmap.icon_addpic_focused) {
                        helper.setImageResource(R.id.item_grid_image, R.mipmap.icon_addpic_focused);
                    } else if (!Tools.isEmpty(data.getLocalpath())) {
                        helper.setLocalImage(R.id.item_grid_image, new ImageItem(data.getLocalpath()));
                    } else if (!Tools.isEmpty(data.getPathurl())) {
                        helper.setRatioTagImageUrl(R.id.item_grid_image, data.getPathurl(), R.mipmap.gray);
                    }
                    int position = pictures.indexOf(data);
                    helper.setOnClickListener(R.id.btn_delete, new ButtonOnClicker(data));
                    if (data.getResourceId() == R.mipmap.icon_addpic_focused) {
                        helper.setOnClickListener(R.id.item_grid_image, new ButtonOnClicker(data));
                    } else {
                        helper.setOnClickListener(R.id.item_grid_image, new SmoothImageViewClickListener((BaseActivity) getActivity(), liststr, position));
                    }
                }
            };
        }
        // Rebinding on each initData keeps the grid attached to the one shared adapter.
        mygridviewPicture.setAdapter(picAdapter);
    }
    /**
     * Resets the grid to just the add tile; pictureurl and picturelocal are left as they are, so
     * the next picadapter call rebuilds the grid from them.
     */
    private void showinitData() {
        pictures.clear();
        PictureData data = new PictureData();
        data.setResourceId(R.mipmap.icon_addpic_focused);
        pictures.add(data);
        showPictureData();
        if (picAdapter != null) {
            picAdapter.replaceAll(pictures);
        }
    }
    //获取放大的图片的路径
    private ArrayList<String> showPictureData() {
        if (liststr == null) {
            liststr = new ArrayList<>();
        }
        liststr.clear();
        for (int i = 0; i < pictures.size(); i++) {
            PictureData datas = pictures.get(i);
            if (!Tools.isEmpty(datas.getLocalpath())) {
                liststr.add(datas.getLocalpath());
            }
            if(!Tools.isEmpty(datas.getPathurl())){
                liststr.add(datas.getPathurl());
            }
        }
        return liststr;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires only when the length is exactly 100, e.g. on typing the hundredth character, not
        // on every change beyond it.
        if(s.toString().length() == 100){
            Toast.makeText(getActivity(),R.string.homework_remark_number,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Kept in a field so the confirm callback, created before the dialog exists, can dismiss it.
     */
    private Dialog hintDialog;
    private void showDeleteHint(final PictureData item) {
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.delete_picture));
        entity.setContent(getResources().getString(R.string.delete_picture_hint));
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                deletePicture(item);
            }
        });
        hintDialog = DialogUtils.initConfirmDialog(getActivity(), entity);
        hintDialog.show();
    }

    private void deletePicture(final PictureData data) {

        // Server pictures, or entries without a local path, are removed from pictureurl. Local
        // picks are removed from the shared AlbumConfig selection and from this question's own
        // local pictures (the shared selection may hold another question's).
        if (!Tools.isEmpty(data.getPathurl()) || Tools.isEmpty(data.getLocalpath())) {
            // Server entries are matched by URL, and the loop breaks right after remove because
            // continuing a for-each over a list just modified would throw
            // ConcurrentModificationException.
            for (PictureData pictureData : pictureurl) {
                if (pictureData.getPathurl().equals(data.getPathurl())) {
                    pictureurl.remove(pictureData);
                    break;
                }
            }
            // picadapter recomputes AlbumConfig.loaded from the merged list right after, so this
            // decrement only matters until then.
            AlbumConfig.loaded--;
        } else {
            // indexOf returns -1 when the path is not in the shared selection, in which case only
            // picturelocal is changed.
            int position = AlbumConfig.selectedCropPaths.indexOf(data.getLocalpath());
            if (position >= 0) {
                AlbumConfig.removeItem(position);
            }
            picturelocal.remove(data);
        }
        picadapter();
    }

    //老师的点评
    private QuickAdapter<TeacherWorkData> mstuAdapter;
    //没有老师点评的学生
    private QuickAdapter<StudentWorkData> mnostuAdapter;
    private HorizontalListView horizontalListview;
    private ListView listnum;
    private ListView listnumno;
    private LinearLayout remarkInput;
    private RelativeLayout remarkResult;
    private Button btn;
    private String identity;
    /**
     * Teacher-side list read from the arguments under "teacherworkData" and replaceable through
     * setTeacherworkData.
     */
    private ArrayList<TeacherWorkData> teacherworkData;
    private ArrayList<TeacherWorkData> datas = new ArrayList<>();
    private String studentName;
    public ArrayList<TeacherWorkData> getTeacherworkData() {
        return teacherworkData;
    }
    /**
     * Needs initview to have run, since it uses layoutChild and layoutTeacher; a non-empty list
     * hides the answer panel and shows the rating form.
     */
    public void setTeacherworkData(ArrayList<TeacherWorkData> teacherworkData) {
        this.teacherworkData = teacherworkData;
        if (teacherworkData != null && teacherworkData.size() > 0) {
            layoutChild.setVisibility(View.GONE);
            layoutTeacher.setVisibility(View.VISIBLE);
            if (mstuAdapter != null) {
                mstuAdapter.replaceAll(teacherworkData);
            }
        }
    }
    //动态添加图片
    private void initImageData(){
        if(imageLists != null){
            imageLists.clear();
        }
        if((workContent != null && !Tools.isEmpty(workContent.getOldPicture()))){
            if(workContent.getOldPicture().contains(",")){
                String[] strimage = workContent.getOldPicture().split(",");
                for (int i = 0;i<strimage.length;i++){
                    imageLists.add(strimage[i]);
                }
            }else{
                imageLists.add(workContent.getOldPicture());
            }
            if(mAdapter != null){
                mAdapter.refreshValue(imageLists);
            }
        }
    }
    //学生答案的图片集合
    private void studentAnswerPicShow(){
        if(feekbacklist != null){
            feekbacklist.clear();
        }
        if((workContent != null && !Tools.isEmpty(workContent.getOldAnswerPicture()))){
            if(workContent.getOldAnswerPicture().contains(",")){
                String[] answerstr = workContent.getOldAnswerPicture().split(",");
                for(int i = 0;i<answerstr.length;i++){
                    feekbacklist.add(answerstr[i]);
                }
            }else{
                feekbacklist.add(workContent.getOldAnswerPicture());
            }
            if(mFeedbackImgAdapter != null){
                mFeedbackImgAdapter.refreshValue(feekbacklist);
            }
        }
    }
    //提交作业
    private TextView feekbackChild;//作答 我的答案：孩子的答案：学生的答案：
    private TextView honeworkEdit;
    private InputMethodManager inputMethodManager;
    //提交作业修改图片
    private String path;//拍照图片的地址

    private ArrayList<String> selectedCropedPaths = new ArrayList<>();
    /**
     * Assigned from the "loaded" extra when request code 7 returns.
     */
    private int loaded = 0;
    /**
     * pictureurl holds the answer's server pictures being edited; picturelocal holds local crops
     * belonging to this question; picadapter merges both.
     */
    private ArrayList<PictureData> pictureurl = new ArrayList<>();
    private ArrayList<PictureData> picturelocal = new ArrayList<>();
    private QuickAdapter<PictureData> picAdapter;
    private LinearLayout studentlinear;

    //老师点评
    private final int[] scores ={R.string.score_one,R.string.score_two,R.string.score_three,R.string.score_four};
    private final int[] scoreColors={R.color.indicator_color,R.color.holo_blue,R.color.update_count_color,R.color.red};
    private String type;
    //消息1时刷新图片列表
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    picadapter();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared by the panel buttons and the photo popup items; the popup is dismissed and the window
     * alpha set back to 1 before any action runs.
     */
    private View.OnClickListener itemOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (setAvatorWindow != null) {
                setAvatorWindow.dismiss();
                setAvatorWindow.backgroundAlpha(getActivity(),1);
            }
            switch (v.getId()) {
                case R.id.btn_commit_work:
                    ((HomeWorkShowActivity) getActivity()).commitStudentAnswer();
                    break;
                case R.id.remark_commit:
                    teacherRemark();
                    break;
                case R.id.teacher_remark_edit:
                    teacherRemarkEdit();
                    break;
                case R.id.item_popupwindows_camera:
                    getPicFromCapture();
                    break;
                case R.id.item_popupwindows_Photo:
                    // Remaining slots plus the local picks already in the shared selection; e.g.
                    // after setPicture with 2 server and 1 local picture, loaded is 3 and the
                    // selection holds 1, so MAX = 5 - 3 + 1 = 3 local pictures in total.
                    AlbumConfig.MAX = picNum - AlbumConfig.loaded + AlbumConfig.selectedCropPaths.size();
                    Intent intent = new Intent(getActivity(), LocalAlbum.class);
                    // Request code 1 is handled in onActivityResult by copying the shared crop
                    // selection into picturelocal.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.homework_edit:
                    studentHomeworkEdit();
                    break;
                case R.id.commet_assessment:
                    parentRemark();
                    break;
            }
        }
    };

    private int picNum = 5;

    private CustomAvatorPopupWindow setAvatorWindow;
    private boolean studentisAnswer;
    private boolean teacherisRemark;
    //老师点评的修改
    private void teacherRemarkEdit(){
        layoutTeacher.setVisibility(View.VISIBLE);
        layoutTeacherShow.setVisibility(View.GONE);
        if(workContent != null){
            if(!Tools.isEmpty(workContent.getTeacherRemark())){
                editTeacherRemark.setText(workContent.getTeacherRemark());
            }
            if(!Tools.isEmpty(workContent.getScore())){
                String score = workContent.getScore();
                radioButtons.get(Integer.parseInt(score)-1).setChecked(true);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollviewList.fullScroll(ScrollView.FOCUS_DOWN);//滚出底部
            }
        });
    }
    //学生答案的修改
    private void studentHomeworkEdit(){
        layoutChild.setVisibility(View.GONE);
        layoutStudent.setVisibility(View.VISIBLE);
        if(workContent != null){
            if(!Tools.isEmpty(workContent.getAnswer())){
                editTitle.setText(workContent.getAnswer());
            }
            if((!Tools.isEmpty(workContent.getOldAnswerPicture()) && !Tools.isEmpty(workContent.getAnswerPicture()))){
                studentEditPicture();
            }
        }
    }
    //学生的修改图片,直接显示、
    private void studentEditPicture(){
        AlbumConfig.loaded = 0;
        pictureurl.clear();
        picturelocal.clear();
        String oldpicture = workContent.getOldAnswerPicture();
        String picturepath = workContent.getAnswerPicture();
        if(oldpicture.contains(",")){
            String[] oldpictures = oldpicture.split(",");
            String[] picturepaths = picturepath.split(",");
            for (int i = 0;i<oldpictures.length;i++) {
                AlbumConfig.loaded+=1;
                pictureurl.add(new PictureData(oldpictures[i],picturepaths[i]));
            }
        }else{
            AlbumConfig.loaded+=1;
            pictureurl.add(new PictureData(oldpicture,picturepath));
        }
        picadapter();
    }
    //家长点评的提交
    private void parentRemark(){
        final String remark = homeworkEtContent.getText().toString();
        if(Tools.isEmpty(remark)){
            Toast.makeText(getActivity(),"请先输入自评内容",Toast.LENGTH_SHORT).show();
            return;
        }
        String token = ConfigUtils.getString(SystemApplication.getInstance(),"access_token");
        String url = NewNetConfig.NewApiUrl.HOMEWORK_SELF_ASSESSMENT;
        HashMap<String,String> map = new HashMap<>();
        map.put("subjectId",workContent.getId());
        map.put("homeworkId",homeworkId);
        map.put("parentRead",remark);
        map.put("access_token",token);
        AsyncClientHelper.getIntance(SystemApplication.getInstance())
                .post(url, map, new AsyNewJsonResponseHandler(getActivity(),true,url,map) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // 走到这里服务器已答成功（status 200）；result 是答复内容，不是状态
                        refreshParentValue(remark);
                    }
                });
    }
    //家长点评提交之后的处理
    private void refreshParentValue(String remark){
        layoutParentCommit.setVisibility(View.GONE);
        layoutParentshow.setVisibility(View.VISIBLE);
        parentContent.setText(remark);
    }
    //老师点评
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    /**
     * getCheckedRadioButtonId is -1 when nothing is checked and findViewById(-1) returns null,
     * which gives the toast. Otherwise the score comes from the button's label, the remark and a
     * positive score are sent only when present, and on success the record, the result panel and
     * isRemark are updated.
     */
    private void teacherRemark(){
        int typeId = radioGroup.getCheckedRadioButtonId();
        RadioButton btn = (RadioButton) view.findViewById(typeId);
        if(btn == null){
            Toast.makeText(getActivity(),"请先进行评分",Toast.LENGTH_SHORT).show();
        }else{
            type = btn.getText().toString();
            final int score = getScore(type);
            String token = ConfigUtils.getString(getActivity().getApplicationContext(),"access_token");
            String url = NewNetConfig.NewApiUrl.HOMEWORK_TEACHER_REMARK;
            HashMap<String,String> map = new HashMap<>();
            map.put("access_token",token);
            if(!Tools.isEmpty(homeworkId)){
                map.put("homeworkId",homeworkId);
            }
            map.put("subjectId",workContent.getId());
            final String remark = editTeacherRemark.getText().toString();
            if(!Tools.isEmpty(remark)){
                map.put("teacherRemark",remark);
            }
            if(score > 0){
                map.put("teacherScore",""+score);
            }
            AsyncClientHelper.getIntance(SystemApplication.getInstance())
                    .post(url, map, new AsyNewJsonResponseHandler(getActivity(),true,url,map) {
                        @Override
                        public void onSuccessReturn(String responsString) {
                            workContent.setScore(""+score);
                            if(!Tools.isEmpty(editTeacherRemark.getText().toString())){
                                workContent.setTeacherRemark(editTeacherRemark.getText().toString());
                            }
                            teacherSetting(score,remark);
                            isRemark = true;
                        }
                    });
        }

    }
    /**
     * Set only after a successful rating post; the public getter exposes it to the host.
     */
    private boolean isRemark = false;
    public boolean isRemark() {
        return isRemark;
    }
    /**
     * Maps the four rating labels to 1 to 4 in the order excellent, good, standard, not standard;
     * any other text gives 0, which teacherRemark leaves out of the request.
     */
    private int getScore(String type){
       return type.equals("优")?1:type.equals("良")?2:type.equals("达标")?3:type.equals("不达标")?4:0;
    }
    //拍照
    private void getPicFromCapture() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            AlbumConfig.PHOTO_DIR.mkdir();
            File mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR, getPhotoFileName());
            path = mCurrentPhotoFile.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
            String uri = fileUri.toString();
            LogUtils.getInstance().logI("gp",uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, 0);
        } else {
            ((BaseActivity) getActivity()).showLog("没有sd卡");
        }
    }
    /**
     * The quoted 'IMG' is literal text, so names take the shape IMG_yyyyMMdd_HHmmss.jpg with the
     * current time filled in.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; every handled code ends in picadapter, so the grid
        // is rebuilt whatever was picked.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Below the limit the photo is cropped, saved, and appended to all four shared
                    // AlbumConfig lists; picturelocal is then rebuilt from the whole crop
                    // selection, which setPicture had reset to this question's local pictures, and
                    // the bitmap is recycled once saved.
                    if (AlbumConfig.loaded < picNum) {
                        try {
                            Bitmap bitmap = AlbumConfig.cropBitmap(path);
                            String filecrop = FileUtils.saveBitmap(bitmap);
                            AlbumConfig.selectedBitmaps.add(bitmap);
                            AlbumConfig.selectedCropPaths.add(filecrop);
                            AlbumConfig.selectedPaths.add(path);
                            AlbumConfig.selectedUriPaths.add(path);
                            picturelocal.clear();
                            for (int i = 0; i < AlbumConfig.selectedCropPaths.size(); i++) {
                                PictureData picdata = new PictureData();
                                picdata.setLocalpath(AlbumConfig.selectedCropPaths.get(i));
                                picturelocal.add(picdata);
                            }
                            if (bitmap!=null && !bitmap.isRecycled()){
                                bitmap.recycle();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // At the limit the photo is discarded with the limit toast.
                        Toast.makeText(getActivity(), "最多选择五张图片", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The album screen leaves its result in AlbumConfig.selectedCropPaths, which is
                // copied into picturelocal when under the limit; at the limit picturelocal ends up
                // empty.
                case 1:
                    picturelocal.clear();
                    if (AlbumConfig.loaded < picNum) {
                        for (int i = 0; i < AlbumConfig.selectedCropPaths.size(); i++) {
                            PictureData picdata = new PictureData();
                            picdata.setLocalpath(AlbumConfig.selectedCropPaths.get(i));
                            picturelocal.add(picdata);
                        }
                    }
                    break;
                case 7:
                    Bundle bundle = data.getBundleExtra("imgData");
                    if (bundle != null) {
                        bundle.getStringArrayList("paths");
                        loaded = bundle.getInt("loaded", 0);
                    }
                    break;
            }
            picadapter();
        }
    }


    /**
     * 图片项的点击处理
     **/
    class ButtonOnClicker implements View.OnClickListener {
        private PictureData data;

        public ButtonOnClicker(PictureData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_grid_image:
                    setPicture();
                    break;
                case R.id.btn_delete:
                    showDeleteHint(data);
                    break;
            }
        }
    }

    /**
     * picturedatas is only the adapter's initial list; pictures is the merged display list, add
     * tile included, and liststr the viewer paths.
     */
    private ArrayList<PictureData> picturedatas = new ArrayList<>();
    private ArrayList<PictureData> pictures = new ArrayList<>();
    private ArrayList<String> liststr = new ArrayList<>();

    /**
     * Example: 2 server and 1 local picture give 3 entries and loaded 3, so the add tile is
     * appended for 4 tiles; at 5 pictures no add tile is shown.
     */
    private void picadapter() {
        pictures.clear();
        pictures.addAll(pictureurl);
        pictures.addAll(picturelocal);
        AlbumConfig.loaded = pictures.size();
        if (AlbumConfig.loaded < picNum) {
            pictures.add(new PictureData(R.mipmap.icon_addpic_focused));
        }
        showPictureData();
        if (picAdapter != null) {
            picAdapter.replaceAll(pictures);
        }
    }

    private void setPicture() {
        // 相册的已选图片是全局的，各题共用；先换成这一题自己的本地图片，选回来的才只属于这一题
        AlbumConfig.removeAll();
        for (PictureData picdata : picturelocal) {
            AlbumConfig.selectedCropPaths.add(picdata.getLocalpath());
        }
        // Both server and local pictures count toward the limit that the album button and camera
        // result check.
        AlbumConfig.loaded = pictureurl.size() + picturelocal.size();
        if (setAvatorWindow == null) {
            setAvatorWindow = new CustomAvatorPopupWindow(getActivity(), itemOnclick);
        }
        // The popup's items route back through itemOnclick to the camera or album branch.
        setAvatorWindow.showdialog(getActivity().getWindow().getDecorView());
    }

    //作业的提交业务逻辑

    public void setShowData(WorkAnswerList workContent){
        if(workContent != null){
            this.workContent = workContent;
            isClose = workContent.getIsClose();
            status = workContent.getStatus();
        }
        if (isAfreshcommit()){
            homeworkhinttag.setVisibility(View.GONE);
            studentworkhint.setVisibility(View.GONE);
        }
        showCommitData();
    }
    /**
     * Like the answer part of showCommitData, but it also empties the feedback grid when the
     * answer has no pictures, then reruns showData.
     */
    private void refreshStudentData(WorkAnswerList workContent){
        if(workContent != null){
            this.workContent = workContent;
            if(Tools.isEmpty(workContent.getAnswer()) && Tools.isEmpty(workContent.getOldAnswerPicture())){
                layoutChild.setVisibility(View.GONE);
            }else{
                layoutChild.setVisibility(View.VISIBLE);
                if(!Tools.isEmpty(workContent.getAnswer())){
                    feekbackdes.setText(workContent.getAnswer());
                }
                if(!Tools.isEmpty(workContent.getOldAnswerPicture())){
                    studentAnswerPicShow();
                }else{
                    if(mFeedbackImgAdapter != null){
                        mFeedbackImgAdapter.refreshValue(new ArrayList<String>());
                    }
                }
            }
            showData();
        }

    }
    /**
     * Empty string when there is no record, so getData never stores a null subject id from here.
     */
    private String getsubjectId() {
        String subjectId = "";
        if (workContent != null) {
            subjectId = workContent.getId();
        }
        return subjectId;
    }
    //获取本地图片路径，逗号分隔
    public String getPath(){
        ArrayList<String> pathStr = getPicture();
        StringBuilder path = new StringBuilder();
        for(String str:pathStr){
            path.append(str+",");
        }
        if(path.length() == 0){
            return "";
        }
        return path.toString().substring(0,path.length()-1);
    }
    /**
     * Returns the local paths of the current grid entries in order; the list is the shared
     * selectedCropedPaths field, so each call overwrites what earlier calls returned.
     */
    private  ArrayList<String> getPicture(){
        ArrayList<String> uploadpictures = new ArrayList<>();
        selectedCropedPaths.clear();
        int loaded = this.loaded;
        for (int i = 0; i < pictures.size(); i++) {
            PictureData pictureData = pictures.get(i);
            if (!Tools.isEmpty(pictureData.getLocalpath())) {
                selectedCropedPaths.add(pictureData.getLocalpath());
            }
            if(Tools.isEmpty(pictureData.getPathupload())){
                uploadpictures.add(pictureData.getPathupload());
            }
        }
        return selectedCropedPaths;
    }
    /**
     * False only when the text is empty and pictures holds a single entry, which is the add tile
     * alone when no picture was chosen.
     */
    public boolean getAnswer() {
        String answer = editTitle.getText().toString();
        return !(Tools.isEmpty(answer) && pictures.size() == 1);
    }
    /**
     * Packs subject id, text, the local paths to upload (the shared selectedCropedPaths list) and
     * the already-uploaded paths as a comma-ended string, e.g. "x,y,".
     */
    public StudentAnswerData getData(){
        StudentAnswerData data = new StudentAnswerData();
        data.setSubjectId(getsubjectId());
        data.setAnswer(getContentValue());
        StringBuilder strbuild = new StringBuilder();
        selectedCropedPaths.clear();
        for (int i = 0; i < pictures.size(); i++) {
            PictureData pictureData = pictures.get(i);
            if (!Tools.isEmpty(pictureData.getLocalpath())) {//本地
                selectedCropedPaths.add(pictureData.getLocalpath());
            }
            if(!Tools.isEmpty(pictureData.getPathupload())){
                strbuild.append(pictureData.getPathupload()+",");
            }
        }
        data.setPathUrl(selectedCropedPaths);
        data.setUploadPuctureurl(strbuild.toString());
        data.setSize(selectedCropedPaths.size());
        return data;
    }
    public String getContentValue() {
        String editContent = editTitle.getText().toString();
        return editContent;
    }
    /**
     * Clears the shared album selection and the display list; the grid stays empty, without an add
     * tile, until showinitData or picadapter runs again.
     */
    public void clearOld() {
        AlbumConfig.removeAll();
        pictures.clear();
        mAdapter.notifyDataSetChanged();
        picAdapter.replaceAll(pictures);
    }
}
