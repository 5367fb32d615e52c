/*
 * Lets a teacher add a class they teach, or edit one already stored, with the subjects taught and
 * whether they are its head teacher. initData chooses the mode from the intent. With a
 * TeacherSubjectData extra it edits (tag 1) and fills the fields from that record; without one it
 * adds (tag 2) and the user picks segment, grade and class through cascading ClassPopup lists.
 * Each pick clears the lower levels and loads their data from the server into segmentList,
 * gradeList and classList. A segment pick also reloads the subjects, which dataList parses into
 * subjectalllist for the selectable grid. On submit, isHeader and selectSubjects validate the
 * input, the result is posted to the add or update endpoint, and the screen closes on success.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Grade;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Segment;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SubjectList;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SubjectNum;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherSubjectData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.ClassPopup;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 <code>TeachClassUpdateActivity.java</code> 是 添加和修改执教班级
 * 
 */
public class TeachClassUpdateActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Root layout of the page, used as the anchor when a popup is shown.
     */
    private LinearLayout teachUpdate;
    // 是否是班主任选择的radioGroup
    private RadioGroup headSelect;
    // 班主任是否选择
    private RadioButton headYes;
    private RadioButton headNo;
    private TextView subjecthint;
    // 学科GridView
    private MyGridView gridSubject;
    /**
     * Adapter for the subject grid; each cell shows a name, an icon looked up in subjectmap and a
     * check mark for the item's select flag.
     */
    private QuickAdapter<SubjectNum> teachAdapter;
    // 提交按钮
    private Button btnCommit;
    private WheelView selectClass;
    private WheelView selectSubject;
    /**
     * Empty list handed to the adapter when it is built; the grid's real content arrives later
     * when replaceAll is called with subjectalllist.
     */
    private ArrayList<SubjectNum> subjectlist = new ArrayList<SubjectNum>();
    /**
     * Subject names paired by index with subjectimage. initData loops over the length of
     * subjectimage and reads subjectname at the same index, so both arrays must keep the same
     * length and order (22 entries each).
     */
    private String subjectname[] = new String[] { "语文", "数学", "英语", "物理",
            "化学", "生物", "历史", "地理", "政治", "科学", "美术", "体育", "音乐", "安全",
            "品德与社会", "研究性学习", "心理健康教育", "手工", "信息技术", "综合实践", "思想品德",
            "通用技术" };
    private int[] subjectimage = new int[] { R.mipmap.chinese,
            R.mipmap.mathematics, R.mipmap.english, R.mipmap.physics,
            R.mipmap.chemistry, R.mipmap.biology, R.mipmap.history,
            R.mipmap.geography, R.mipmap.politics, R.mipmap.icon_kx,
            R.mipmap.icon_ys, R.mipmap.icon_ty, R.mipmap.icon_mu,
            R.mipmap.icon_pt, R.mipmap.icon_ps, R.mipmap.icon_yy,
            R.mipmap.icon_xl, R.mipmap.icon_sg, R.mipmap.icon_ie,
            R.mipmap.icon_sj, R.mipmap.icon_pd, R.mipmap.icon_tyj };

    /**
     * Subjects parsed from the server for the current segment, in display order. Each entry's
     * select flag is what the grid toggles and what selectSubjects turns into the course string.
     * Cleared at the start of every dataList call.
     */
    private ArrayList<SubjectNum> subjectalllist = new ArrayList<SubjectNum>();
    // 判断更新或者添加的 1是更新 2是添加
    private int tag;
    // 在外面取到的传递过来的查询回来的的班级对象
    private TeacherSubjectData teacherData;

    private TextView tvSegment;
    private TextView tvGrade;
    private TextView tvClass;
    /**
     * Popup for the current level, rebuilt each time one is opened and used by its own listener to
     * close itself.
     */
    private ClassPopup classPopup;
    private TeachClassUpdateActivity instance;
    private List<Segment> segmentList;
    /**
     * Grades from gradeList that belong to the chosen segment, rebuilt each time the grade popup
     * opens; positions from the grade popup refer to this filtered list.
     */
    private ArrayList<Grade> gradeslist = new ArrayList<Grade>();
    private List<Grade> gradeList;
    /**
     * Positions last picked in the segment, grade and class popups, or -1 when nothing is picked.
     * A non-negative value preselects that row when the popup opens again, and a pick at a higher
     * level resets the lower ones to -1.
     */
    private int selectSegmentposition = -1;
    private int selectgradeposition = -1;
    private int selectclassposition = -1;
    /**
     * Classes of the picked grade, filled by loadClassData and set to null whenever the segment or
     * grade changes, so the class popup reports none until the new response arrives.
     */
    private List<com.pelmemex.mobile.reps_mobile_android.common.Entity.Class> classList;
    private String schoolId;
    /**
     * Class id picked in the class popup. Only add mode sets or checks it, and a new segment or
     * grade pick clears it, so commitClass asks for a class again.
     */
    private String classId;
    private ArrayList<SubjectList> subjectLists = new ArrayList<SubjectList>();
    /**
     * Comma-separated numbers of the selected subjects, rebuilt by selectSubjects before each
     * submit; null when none are selected or more than six are.
     */
    private String selectsubjectstr;
    /**
     * Maps a subject name to its icon resource; filled in initData from the two parallel arrays
     * and read by the grid cell binder.
     */
    private HashMap<String, Integer> subjectmap = new HashMap<String, Integer>();
    /**
     * Code of the chosen segment. It is copied from teacherData in edit mode or from the segment
     * popup in add mode, sent as gradeGroup when grades and subjects are loaded, and used to
     * filter grades.
     */
    private String selectSegmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_class_update);
        // Set before initview because initview registers this activity as click listener through
        // instance; in the other order those listeners would be null.
        instance = this;
        initview();
        // Runs after initview because it writes into the views found there.
        initData();
    }

    /**
     * 初始化视图
     */
    private void initview() {
        // School id kept in local config; sent with the add request and with the grade and class
        // lookups.
        schoolId = ConfigUtils.getString(getApplicationContext(), "school_id");
        // 主页面
        teachUpdate = (LinearLayout) findViewById(R.id.teach_class_update);
        // 是否为班主任的radiogroup
        headSelect = (RadioGroup) findViewById(R.id.head_select);
        subjecthint = (TextView) findViewById(R.id.subject_hint);
        // 班主任是
        headYes = (RadioButton) findViewById(R.id.head_yes);
        headYes.setOnClickListener(instance);
        // 班主任否
        headNo = (RadioButton) findViewById(R.id.head_no);
        headNo.setOnClickListener(instance);
        // 学科选择
        gridSubject = (MyGridView) findViewById(R.id.grid_subject);
        // 提交按钮
        btnCommit = (Button) findViewById(R.id.btn_commit);
        tvSegment = (TextView) findViewById(R.id.tv_segment);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvClass = (TextView) findViewById(R.id.tv_class);
        btnCommit.setOnClickListener(instance);
        adapter();
    }

    /**
     * 适配器
     */
    private void adapter() {
        // The adapter is built only once; later data arrives through replaceAll, so the grid keeps
        // this same adapter.
        if (teachAdapter == null) {
            teachAdapter = new QuickAdapter<SubjectNum>(instance,
                    R.layout.gridview_subject_item, subjectlist) {
                @Override
                protected void convert(BaseAdapterHelper helper,
                        SubjectNum item) {
                    int id = 0;
                    helper.setText(R.id.subject_name, item.getSubjectName());
                    // Names missing from subjectmap, such as subjects the server returns beyond
                    // the local list, get one fixed fallback icon.
                    if (!subjectmap.containsKey(item.getSubjectName())) {
                        helper.setImageResource(R.id.subject_logo,
                                R.mipmap.icon_sg);
                    } else {
                        id = subjectmap.get(item.getSubjectName());
                        helper.setImageResource(R.id.subject_logo, id);
                    }
                    if (item.isSelect()) {
                        helper.setVisible(R.id.subject_select_logo, true);
                    } else {
                        helper.setVisible(R.id.subject_select_logo, false);
                    }
                }
            };
        }
        gridSubject.setAdapter(teachAdapter);
        gridSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Toggles the entry in subjectalllist at the grid position, so it relies on the
                // grid showing that list in the same order. The bounds check ignores taps when the
                // list is empty or shorter than the grid. No limit applies here; the six-subject
                // cap is checked only at submit.
                if (subjectalllist != null
                        && subjectalllist.size() > 0
                        && position < subjectalllist.size()) {
                    subjectalllist.get(position).setSelect(
                            !subjectalllist.get(position).isSelect());
                    // Redraws the cells so the check mark follows the new flag.
                    teachAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 初始化数据 判断tag是修改还是添加
     */
    private void initData() {
        // 判断是修改还是添加
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Edit mode needs both an extras bundle and a serialized teacherData inside it; any other
        // launch falls back to add mode.
        if (bundle != null) {
            teacherData = (TeacherSubjectData) bundle
                    .getSerializable("teacherData");
            if (teacherData != null) {
                tag = 1;
            } else {
                // 没有传递数据
                tag = 2;
            }
        } else {
            tag = 2;
        }
        // Only add mode makes the segment, grade and class fields clickable; in edit mode they
        // show the stored class and are not tappable.
        if (tag == 2) {
            tvGrade.setOnClickListener(instance);
            tvSegment.setOnClickListener(instance);
            tvClass.setOnClickListener(instance);
        } else {
            tvGrade.setText(teacherData.getGradeName());
            tvSegment.setText(teacherData.getGradeGroupName());
            tvClass.setText(teacherData.getClassesName());
            // Stored segment code, needed by loadSubjectData for its gradeGroup parameter.
            selectSegmentId = teacherData.getGradeGroup();
            // Head-teacher state from the record. No head teacher id means no, an id equal to the
            // teacher's own means yes, and a different id (another teacher is head) also means no.
            // The chosen button gets the highlight colour and the other one black.
            if (Tools.isEmpty(teacherData.getHeadTeacherId())) {
                headNo.setChecked(true);
                headNo.setTextColor(getResources().getColor(
                        R.color.login_btn_color));
                headYes.setTextColor(getResources().getColor(
                        R.color.black_size));
            } else if (teacherData.getHeadTeacherId().equals(
                    teacherData.getTeacherId())) {
                headYes.setChecked(true);
                headNo.setTextColor(getResources().getColor(R.color.black_size));
                headYes.setTextColor(getResources().getColor(
                        R.color.login_btn_color));
            } else {
                headNo.setChecked(true);
                headNo.setTextColor(getResources().getColor(
                        R.color.login_btn_color));
                headYes.setTextColor(getResources().getColor(
                        R.color.black_size));
            }
            // 加载学科数据
            loadSubjectData();

        }
        // Fills subjectmap for the grid icons in both modes.
        for (int i = 0; i < subjectimage.length; i++) {
            subjectmap.put(subjectname[i], subjectimage[i]);
        }
        // The grid starts hidden behind the hint; dataList swaps them once subjects have been
        // parsed.
        subjecthint.setVisibility(View.VISIBLE);
        gridSubject.setVisibility(View.GONE);
        // Segments are loaded in both modes, although only add mode can open the popups that use
        // them.
        loadSegmentData();
    }

    @Override
    public void onClick(View v) {
        // Segment, grade and class taps open popup level 0, 1 or 2. The head-teacher buttons only
        // recolour themselves; the value is read from the RadioGroup later by isHeader.
        switch (v.getId()) {
        case R.id.tv_segment:// 学段
            showSelectClass(0);
            break;
        case R.id.tv_grade:// 年级
            showSelectClass(1);
            break;
        case R.id.tv_class:// 班级
            showSelectClass(2);
            break;
        // Submit branches on the mode: add validates and posts a new class, edit posts changes to
        // the stored record.
        case R.id.btn_commit:
            if (tag == 2) {
                // 加载提交数据
                commitClass();
            } else if (tag == 1) {
                // 更新数据
                updateData();
            }
            break;
        case R.id.head_yes:
            headYes.setTextColor(getResources().getColor(R.color.login_btn_color));
            headNo.setTextColor(getResources().getColor(R.color.black_size));

            break;
        case R.id.head_no:
            headNo.setTextColor(getResources().getColor(R.color.login_btn_color));
            headYes.setTextColor(getResources().getColor(R.color.black_size));
            break;
        default:
            break;
        }
    }

    /**
     * 改变班级数据
     */
    private void updateData() {
        // Checks the head-teacher choice first and then the subjects; each failure shows a message
        // and returns without sending a request.
        int isheader = isHeader();
        if (isheader == 0) {
            showLog("请选择您是否是班主任");
            return;
        } else {
            // 选中的学科
            selectSubjects();
            if (Tools.isEmpty(selectsubjectstr)) {
                showLog("请选择学科");
                return;
            } else {
                commitUpdate(isheader);
            }

        }
    }

    /**
     * 提交修改后的数据
     * 
     * @param isheader
     *            是否是班主任 1是 2否
     */
    private void commitUpdate(int isheader) {
        // Edit submit sends nothing without the record from the intent.
        if (teacherData != null) {
            String token = ConfigUtils.getString(getApplicationContext(),
                    "access_token");
            // The update request is keyed by the ids of the passed record and carries the
            // head-teacher flag as the text true or false plus the course string from
            // selectSubjects.
            String url = NewNetConfig.NewApiUrl.TEACH_UPDATE_CLASS;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", token);
            map.put("teacherSchoolId", teacherData.getTeacherSchoolId());
            map.put("classesId", teacherData.getClassesId());
            map.put("teacherClassesId", teacherData.getTeacherClassesId());
            map.put("isHeadTeacher", isheader == 1 ? "true" : "false");
            map.put("courses", selectsubjectstr);
            AsyncClientHelper.getIntance(getApplication()).post(url, map,
                    new AsyNewJsonResponseHandler(instance, true, url, map) {

                        @Override
                        public void onSuccessReturn(String responsString) {
                            showLog("修改执教班级成功");
                            // goBack runs only in the success callback, so the screen stays open
                            // otherwise.
                            goBack();
                        }
                    });
        }

    }

    /**
     * 提交班级数据
     */
    private void commitClass() {
        // Add mode also requires a picked class, checked after the head-teacher choice and before
        // the subjects.
        int isheader = isHeader();
        if (isheader == 0) {
            showLog("请选择您是否是班主任");
        } else if (Tools.isEmpty(classId)) {
            showLog("请选择执教班级");
        } else {
            selectSubjects();
            if (Tools.isEmpty(selectsubjectstr)) {
                showLog("请选择学科");
            } else {
                commitAdd(isheader);
            }

        }
    }

    /***
     * 提交添加的班级数据
     */
    private void commitAdd(int isheader) {
        String url = NewNetConfig.NewApiUrl.TEACH_ADD_CLASS;
        String token = ConfigUtils.getString(getApplicationContext(),
                "access_token");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", token);
        // The add request uses the picked class id and the school id from config instead of
        // teacherData.
        map.put("classesId", classId);
        map.put("schoolId", schoolId);
        map.put("courses", selectsubjectstr);
        map.put("isHeadTeacher", isheader == 1 ? "true" : "false");
        AsyncClientHelper.getIntance(getApplication()).post(url, map,
                new AsyNewJsonResponseHandler(instance, true, url, map) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                        showLog("添加执教班级成功");
                        // 执行成功退出
                        goBack();
                    }
                });
    }

    /**
     * 选中的学科，结果用","分割后存入 selectsubjectstr
     */
    private void selectSubjects() {
        // Reset first, so a value from an earlier submit cannot remain when nothing is selected
        // now.
        selectsubjectstr = null;
        // 选中科目的字符串
        StringBuilder sb = new StringBuilder();
        if (subjectalllist != null && subjectalllist.size() > 0) {
            // Counts selections while appending each number with a trailing comma; with numbers 1
            // and 3 selected the builder holds "1,3,".
            int selectnumber = 0;
            for (SubjectNum num : subjectalllist) {
                if (num.isSelect()) {
                    selectnumber++;
                    sb.append(num.getNum()).append(",");
                }
            }
            // Above six selections it shows a message and returns with selectsubjectstr still
            // null, so the caller treats it as empty and sends nothing.
            if (selectnumber > 6) {
                showLog("最多选择六种科目");
                return;
            }
        }
        // Drops the trailing comma: "1,3," becomes "1,3".
        if (sb.length() > 0) {
            selectsubjectstr = sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * 判断是否是班主任
     * 
     * @return 判断是否是班主任 1是 2否 0未选择
     */
    private int isHeader() {
        int buttonId;
        RadioButton radioButton;
        String buttonstr;
        int i = 0;
        // Reads the checked button's label, not its id: "是" gives 1 and "否" gives 2. With nothing
        // checked the group returns -1, no view is found and the result stays 0.
        buttonId = headSelect.getCheckedRadioButtonId();
        radioButton = (RadioButton) findViewById(buttonId);
        if (radioButton != null) {
            buttonstr = radioButton.getText().toString();
            if (!Tools.isEmpty(buttonstr)) {
                if (buttonstr.equals("是")) {
                    i = 1;
                } else if (buttonstr.equals("否")) {
                    i = 2;
                }
            }
        }
        return i;
    }

    /**
     * The tag parameter is the popup level (0 segment, 1 grade, 2 class) and hides the mode field
     * of the same name, both in these checks and in the listener below.
     */
    private void showSelectClass(final int tag) {
        if (tag == 0) {
            // 学段
            if (segmentList == null || segmentList.size() == 0) {
                showLog("暂无学段");
                return;
            }
            classPopup = new ClassPopup(instance, segmentList, "学段");
            if (selectSegmentposition != -1) {
                classPopup.selectItem(selectSegmentposition);
            }

        } else if (tag == 1) {
            // Grades cannot be filtered without a segment code.
            if (Tools.isEmpty(selectSegmentId)) {
                showLog("请先选择学段");
                return;
            }
            if (gradeList == null || gradeList.size() == 0) {
                showLog("暂无年级");
                return;
            }
            // Keeps grades whose code has a first character equal to the whole segment code. For
            // example, segment "2" keeps grade "23" but not "31"; a segment code longer than one
            // character matches nothing.
            gradeslist.clear();
            for (Grade grade : gradeList) {
                if (grade.getGrade().substring(0, 1).equals(selectSegmentId)) {
                    gradeslist.add(grade);
                }
            }
            if (gradeslist == null || gradeslist.size() == 0) {
                showLog("暂无年级");
                return;
            }
            classPopup = new ClassPopup(instance, gradeslist, "年级");
            if (selectgradeposition != -1) {
                classPopup.selectItem(selectgradeposition);
            }

        } else if (tag == 2) {
            // 班级
            if (Tools.isEmpty(selectSegmentId)) {
                showLog("请先选择学段");
                return;
            }
            // A class list needs a grade, checked through the filtered grade list.
            if (gradeslist == null || gradeslist.size() == 0) {
                showLog("请选择年级");
                return;
            }
            if (classList == null || classList.size() == 0) {
                showLog("暂无班级");
                return;
            }
            classPopup = new ClassPopup(instance, classList, "班级");
            if (selectclassposition != -1) {
                classPopup.selectItem(selectclassposition);
            }
        }
        // Shown anchored to the page root; the listener set just after handles the confirm and
        // cancel buttons.
        classPopup.show(teachUpdate);

        classPopup.setOnClickListener(new ClassPopup.OnClickListener() {
            public void onClick(View view, Object selectedItem,
                    int selectedPosition) {
                switch (view.getId()) {
                case R.id.iv_ok:
                    // Confirm closes the popup first, so even a null pick leaves it shut with only
                    // a message.
                    classPopup.close();
                    if (tag == 0) {
                        // 学段
                        if (selectedItem == null) {
                            showLog("请选择学段");
                            return;
                        }
                        // A new segment invalidates everything below it. Grade and class
                        // positions, the class id, both loaded lists and their texts are cleared
                        // before the new grades and subjects are requested.
                        if (selectedItem instanceof Segment) {
                            selectSegmentposition = selectedPosition;
                            selectclassposition = -1;
                            selectgradeposition = -1;
                            classId = null;
                            tvSegment.setText(((Segment) selectedItem)
                                    .getName());
                            gradeList = null;
                            classList = null;
                            tvGrade.setText(null);
                            tvClass.setText(null);
                            selectSegmentId = ((Segment) selectedItem)
                                    .getCode();
                            // Grades and subjects reload for the new segment code, which has to be
                            // set just before these calls.
                            loadGradeData(schoolId);
                            loadSubjectData();
                        }
                    } else if (tag == 1) {
                        // 年级
                        if (selectedItem == null) {
                            showLog("请选择年级");
                            return;
                        }
                        // A new grade clears only the class level and fetches the classes for this
                        // grade's code.
                        if (selectedItem instanceof Grade) {
                            selectgradeposition = selectedPosition;
                            selectclassposition = -1;
                            classId = null;
                            tvGrade.setText(((Grade) selectedItem)
                                    .getGradeName());
                            classList = null;
                            tvClass.setText(null);
                            loadClassData(((Grade) selectedItem).getGrade());
                        }
                    } else if (tag == 2) {
                        // 班级
                        if (selectedItem == null) {
                            showLog("请选择班级");
                            return;
                        }
                        // The class pick is the last level; it sets the class id that commitClass
                        // requires.
                        if (selectedItem instanceof com.pelmemex.mobile.reps_mobile_android.common.Entity.Class) {
                            selectclassposition = selectedPosition;
                            tvClass.setText(((com.pelmemex.mobile.reps_mobile_android.common.Entity.Class) selectedItem)
                                    .getClassesName());
                            classId = ((com.pelmemex.mobile.reps_mobile_android.common.Entity.Class) selectedItem)
                                    .getClassesId();
                        }
                    }
                    break;
                case R.id.iv_cancel:
                    classPopup.close();
                    break;
                }
            }
        });
    }

    /**
     * 加载学科数据，根据所选学段加载
     */
    private void loadSubjectData() {
        String url = NewNetConfig.NewApiUrl.TEACH_SUBJECT_LIST;
        String token = ConfigUtils.getString(getApplicationContext(),
                "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        // Subjects are fetched for the current segment code, and the response goes to dataList.
        params.add("gradeGroup", selectSegmentId);
        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(instance, true, url, params) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                        // 加载数据并解析
                        dataList(responsString);
                    }
                });
    }

    /**
     * 解析学科数据
     * 
     * @param responsString
     *            后台返回的学科数据
     */
    private void dataList(String responsString) {
        // Parses a flat JSON-like object of number to subject name by hand rather than with a JSON
        // parser. The list is cleared first, so an empty response only empties it.
        subjectalllist.clear();
        if (!Tools.isEmpty(responsString)) {
            // A response containing this message text is treated as having no subjects and keeps
            // the hint shown.
            if (responsString.contains("查询学段学科成功")) {
                subjecthint.setVisibility(View.VISIBLE);
                gridSubject.setVisibility(View.GONE);
            } else {
                // 先截取第一个 '{' 与第一个 '}' 之间的内容
                int beginindex = responsString.indexOf('{');
                int index = responsString.indexOf('}');
                // 再按 "," 分割成 "编号":"学科名" 的形式
                String[] subject = responsString
                        .substring(beginindex + 1, index).split(",");
                if (subject.length > 0) {
                    for (int i = 0; i < subject.length; i++) {
                        // Each entry is split on ':' into number and name, with quotes turned into
                        // spaces and trimmed; "3":"英语" gives number 3 and name 英语. The split
                        // assumes names contain no comma or colon.
                        String subsplit[] = subject[i].split(":");
                        String num = subsplit[0].replace('"', ' ').trim();
                        boolean isselect = false;
                        // Preselection applies only in update mode. It matches this number against
                        // the comma-separated entries of the teacher's existing course string. In
                        // add mode every subject starts unselected.
                        if (teacherData != null) {
                            // Wrapping both sides in commas and removing spaces makes the match
                            // exact: courses "1, 13" become ",1,13,", which contains ",1," and
                            // ",13," but not ",3,".
                            if (!Tools
                                    .isEmpty(teacherData.getTeachingCourses())
                                    && ("," + teacherData.getTeachingCourses()
                                            .replace(" ", "") + ",")
                                            .contains("," + num + ",")) {
                                isselect = true;
                            } else {
                                isselect = false;
                            }
                        }
                        subjectalllist.add(new SubjectNum(subsplit[1]
                                .replace('"', ' ').trim(), isselect, subsplit[0]
                                .replace('"', ' ').trim()));
                    }
                }
                // The grid replaces the hint only when at least one subject was parsed.
                if (subjectalllist != null && subjectalllist.size() > 0) {
                    subjecthint.setVisibility(View.GONE);
                    gridSubject.setVisibility(View.VISIBLE);
                } else {
                    subjecthint.setVisibility(View.VISIBLE);
                    gridSubject.setVisibility(View.GONE);
                }
                if (teachAdapter != null) {
                    // Pushes the parsed list into the adapter, so the grid redraws with any
                    // preselected check marks.
                    teachAdapter.replaceAll(subjectalllist);
                }
            }
        }
    }

    /**
     * 显示学科数据
     */
    private void showSubjectData() {
        subjecthint.setVisibility(View.GONE);
        gridSubject.setVisibility(View.VISIBLE);
        subjectalllist = new ArrayList<SubjectNum>();
        for (int i = 0; i < subjectname.length; i++) {
            SubjectNum subjectNum = new SubjectNum(subjectname[i]);
            subjectNum.setSelect(false);
            subjectNum.setSubjectImageId(subjectimage[i]);
            subjectalllist.add(subjectNum);
        }
        if (teachAdapter != null) {
            teachAdapter.replaceAll(subjectalllist);
        }
    }

    /**
     * 加载学段
     */
    private void loadSegmentData() {
        // Segments need no parameters; the parsed list stays in segmentList until the segment
        // popup reads it.
        final String url = NewNetConfig.NewApiUrl.GET_SEGMENT_LIST_URL;
        AsyncClientHelper.getIntance(getApplication()).get(url,
                new RequestParams(),
                new AsyNewJsonResponseHandler(instance, true, url,
                        new RequestParams()) {

                    @Override
                    public void onSuccessReturn(String details) {
                        segmentList = GsonHelper.getObjectListFromStr(details,
                                Segment.class);
                    }
                });
    }

    /**
     * 加载年级数据
     * 
     * @param schoolId
     *            学校id
     */
    private void loadGradeData(String schoolId) {
        // Without a school id no request is sent and gradeList keeps its value, null after a
        // segment pick, so the grade popup reports none.
        if (schoolId != null) {
            final RequestParams params = new RequestParams();
            params.add("access_token",
                    ConfigUtils.getString(this, "access_token"));
            params.add("schoolId", schoolId);
            params.add("gradeGroup", selectSegmentId);
            final String url = NewNetConfig.NewApiUrl.GET_GRADLE_LIST_URL;
            AsyncClientHelper.getIntance(getApplication()).get(
                    NewNetConfig.NewApiUrl.GET_GRADLE_LIST_URL, params,
                    new AsyNewJsonResponseHandler(instance, true, url, params) {
                        @Override
                        public void onSuccessReturn(String responsString) {
                            try {
                                // The grade array sits under the response's data field and is
                                // parsed with Gson into gradeList. A JSON error is only logged and
                                // leaves gradeList as it was.
                                JSONObject jsonObject = new JSONObject(
                                        responsString);
                                String data = jsonObject.getString("data");
                                Gson gson = new Gson();
                                gradeList = gson
                                        .fromJson(
                                                data,
                                                new TypeToken<List<Grade>>() {
                                                }.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 加载班级数据
     * 
     * @param grade
     *            年级
     */
    private void loadClassData(String grade) {
        // Classes are looked up by school id and the picked grade's code. As with grades, the data
        // field is parsed into classList and a JSON error is only logged.
        if (grade != null) {
            final RequestParams params = new RequestParams();
            params.add("access_token",
                    ConfigUtils.getString(this, "access_token"));
            params.add("schoolId", schoolId);
            params.add("grade", grade);
            final String url = NewNetConfig.NewApiUrl.GET_CLASS_LIST_URL;
            AsyncClientHelper.getIntance(getApplication()).get(url, params,
                    new AsyNewJsonResponseHandler(instance, true, url, params) {
                        @Override
                        public void onSuccessReturn(String responsString) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responsString);
                                String data = jsonObject.getString("data");
                                Gson gson = new Gson();
                                classList = gson
                                        .fromJson(
                                                data,
                                                new TypeToken<List<com.pelmemex.mobile.reps_mobile_android.common.Entity.Class>>() {
                                                }.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void goBack() {
        // Finishes this screen, then runs the base class's goBack.
        finish();
        super.goBack();
    }
}
