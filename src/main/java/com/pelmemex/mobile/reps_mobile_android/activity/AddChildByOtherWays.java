/*
 * Screen for finding a child by narrowing school, segment, grade and class, then searching by
 * name. On creation it reads the stored school id and fetches that school's grades. Choosing a
 * grade fetches its classes, and choosing a class sets classId, which findKid requires before
 * searchKid queries the server and opens the result list. The fields gradeList, classList,
 * selectedSegmentId and classId carry choices between popups, network callbacks and the school
 * picker result, and each higher-level change clears the lower selections.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Class;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Grade;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Segment;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.ClassPopup;
import com.pelmemex.mobile.reps_mobile_android.widget.popupwindow.SegmentPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加学生(通过搜索学生)
 */
public class AddChildByOtherWays extends BaseActivity implements View.OnClickListener {
    private LinearLayout llytRoot;
    private RelativeLayout rlytSelectSchool;
    private Button btnSearch;
    private TextView tvSchoolName, tvSegment, tvGrade, tvClass;
    private EditText etUserName;
    /**
     * Filled only by the loadClassData callback; set to null on grade or school change and emptied
     * on segment change, so the class popup then reports no classes.
     */
    private List<Class> classList;
    /**
     * All grades of the current school from loadGradeData; the segment popup is built from it and
     * the grade popup filters it by selectedSegmentId.
     */
    private List<Grade> gradeList;
    /**
     * Rebuilt from gradeList each time the grade popup opens; the same instance is handed to every
     * ClassPopup.
     */
    private List<Grade> selectGradeList = new ArrayList<Grade>();

    /**
     * Passed to SelectSchoolActivity and replaced by its result extras, read through the keys
     * select_school_name and select_school_id.
     */
    private Bundle selectedData;//接收选择的学校
    /**
     * "1" to "4" from getSegmentId, or null meaning no segment filter on grades.
     */
    private String selectedSegmentId;
    /**
     * Set only when a class is picked; findKid refuses to search while it is null.
     */
    private String classId;//班号
    /**
     * Starts as the stored organizeId and is replaced by the school picker result.
     */
    private String schoolId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_by_other_ways);
        initView();
        initData();
    }

    private void initData() {
        // When this yields null no grades are fetched, so the segment and grade popups stay empty
        // until a school is picked.
        schoolId = (String) ConfigUtils.getString(this, "organizeId");
        if (schoolId != null) {
            loadGradeData(schoolId);
        }
    }

    private void initView() {
        llytRoot = (LinearLayout) findViewById(R.id.llyt_root);
        rlytSelectSchool = (RelativeLayout) findViewById(R.id.rlyt_select_school);
        btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        tvSegment = (TextView) findViewById(R.id.tv_segment);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvGrade.setOnClickListener(this);
        tvClass = (TextView) findViewById(R.id.tv_class);
        tvSegment.setOnClickListener(this);
        tvClass.setOnClickListener(this);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        rlytSelectSchool.setOnClickListener(this);

        // Stored organizeName shown alongside the organizeId that initData reads.
        tvSchoolName.setText((String) ConfigUtils.getString(this, "organizeName"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search://查找学生
                findKid();
                break;
            case R.id.rlyt_select_school:
                // Created lazily so the picker receives a bundle; after a result it holds the
                // previous selection and is sent back with the next jump.
                if (selectedData == null) {
                    selectedData = new Bundle();
                }
                // Request code 0; onActivityResult does not check the code, only the result.
                ActivityHelper.jumpForResultWithValue(this, SelectSchoolActivity.class, selectedData, 0, 0);
                break;
            case R.id.tv_segment:
                showSelectSegmentDialog();
                break;
            case R.id.tv_grade:
                // Argument 0 selects grade mode, 1 selects class mode.
                showSelectClassDialog(0);
                break;
            case R.id.tv_class:
                showSelectClassDialog(1);
                break;
        }
    }

    //根据条件，查找学生
    private void findKid() {
        // Class is checked before name, e.g. with a class chosen and an empty name box the
        // input_name tip is shown.
        if (classId == null) {
            showLog(getString(R.string.select_class));
        } else {
            // TextUtils.isEmpty rejects only zero length, so a name of spaces is still sent.
            String name = etUserName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showLog(getString(R.string.input_name));
            } else {
                searchKid(classId, name);
            }
        }
    }

    private void searchKid(String classId, String name) {
        String url = NewNetConfig.NewApiUrl.FIND_KID_URL;
        RequestParams params = new RequestParams();
        params.put("access_token", ConfigUtils.getString(this, "access_token"));
        params.put("classesId", classId);
        params.put("name", name);
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // Parses the "kids" array of the response; a null or empty result shows the
                // not-found tip instead of opening the list.
                List<ChildInfo> childList = GsonHelper.fromJsonArray(responsString, "kids", ChildInfo.class);
                if (childList != null && childList.size() > 0) {
                    Intent intent = new Intent(AddChildByOtherWays.this, ChildListBySearchActivity.class);
                    // Passed under the same "kids" key for ChildListBySearchActivity to read.
                    intent.putExtra("kids", (Serializable) childList);
                    startActivity(intent);
                } else {
                    showLog(getString(R.string.not_find_kid_tip));
                }
            }
        });
    }

    //显示班级，年级
    private void showSelectClassDialog(final int i) {
        ClassPopup classPopup;
        if (i == 0) {//年级
            if (gradeList == null || gradeList.size() == 0) {
                showLog("暂无年级");
                return;
            }
            selectGradeList.clear();
            // Ids follow getSegmentId, e.g. picking 小学 gives "2" and keeps only grades whose
            // isPrimarySchoolGrade is true.
            if (selectedSegmentId != null) {
                if (selectedSegmentId.equals("1")) {
                    for (Grade grade : gradeList) {
                        if (grade.isPreSchoolGrade()) {
                            selectGradeList.add(grade);
                        }
                    }
                } else if (selectedSegmentId.equals("2")) {
                    for (Grade grade : gradeList) {
                        if (grade.isPrimarySchoolGrade()) {
                            selectGradeList.add(grade);
                        }
                    }
                } else if (selectedSegmentId.equals("3")) {
                    for (Grade grade : gradeList) {
                        if (grade.isMiddleSchoolGrade()) {
                            selectGradeList.add(grade);
                        }
                    }
                } else if (selectedSegmentId.equals("4")) {
                    for (Grade grade : gradeList) {
                        if (grade.isHighSchoolGrade()) {
                            selectGradeList.add(grade);
                        }
                    }
                }
            } else {
                // No segment chosen, or a segment name getSegmentId did not recognise: every grade
                // is offered.
                selectGradeList.addAll(gradeList);
            }
            // If the segment filter matches no grade the popup is not shown and no tip appears,
            // unlike an empty gradeList.
            if (selectGradeList == null || selectGradeList.size() == 0) {
                return;
            }
            classPopup = new ClassPopup<Grade>(this, selectGradeList, "年级");
        } else {
            if (classList == null || classList.size() == 0) {
                showLog("暂无班级");
                return;
            }
            classPopup = new ClassPopup<Class>(this, classList, "班级");
        }
        classPopup.show(llytRoot);
        // Final copy so the anonymous listener can close the popup.
        final ClassPopup popup = classPopup;
        classPopup.setOnClickListener(new ClassPopup.OnClickListener() {
            @Override
            public void onClick(View v, Object object, int position) {
                switch (v.getId()) {
                    case R.id.iv_ok:
                        popup.close();
                        // Null means nothing was picked; the popup is already closed and the tip
                        // matches the mode in i.
                        if (object == null) {
                            showLog(i == 0 ? getString(R.string.select_grade) : getString(R.string.select_class));
                            return;
                        }
                        // A new grade invalidates the class choice, so class state is cleared
                        // before loading classes for it; until that response arrives classList is
                        // null and the class popup reports no classes.
                        if (object instanceof Grade) {
                            tvGrade.setText(((Grade) object).getGradeName());
                            classList = null;
                            tvClass.setText(null);
                            classId = null;
                            loadClassData(((Grade) object).getGrade());
                        } else {
                            // Class text comes from toString, while the search uses getClassesId.
                            classId = ((Class) object).getClassesId();
                            tvClass.setText(object.toString());
                        }
                        break;
                    case R.id.iv_cancel:
                        // Cancel closes without touching any selection.
                        popup.close();
                        break;
                }

            }
        });
    }

    //选择学段
    private void showSelectSegmentDialog() {
        // Segments are derived from the loaded grades, so nothing can be offered before the grade
        // request returns.
        if (gradeList == null || gradeList.size() == 0) {
            showLog("暂无学段");
            return;
        }
        final SegmentPopup segmentPopup = new SegmentPopup(this, gradeList);
        segmentPopup.setOnClickListener(new SegmentPopup.OnClickListener() {
            @Override
            public void onClick(View v, Segment segment) {
                switch (v.getId()) {
                    case R.id.iv_ok:
                        // On an empty pick the popup stays open, because close is only reached on
                        // a valid segment or cancel.
                        if (segment == null) {
                            showLog(getString(R.string.select_segment));
                            return;
                        } else {
                            tvSegment.setText(segment.getName());
                            // Changing segment invalidates grade and class, so both texts and
                            // classId are reset.
                            selectedSegmentId = getSegmentId(segment.getName());
                            tvGrade.setText(null);
                            tvClass.setText(null);
                            classId = null;
                            if (classList != null) {
                                classList.clear();
                            }
                            segmentPopup.close();
                        }
                        break;
                    case R.id.iv_cancel:
                        segmentPopup.close();
                        break;
                }

            }
        });
        // Shown after the listener is attached, the reverse of the class popup order.
        segmentPopup.show(llytRoot);
    }

    /**
     * Maps the four segment display names to "1" to "4"; any other name yields null, which the
     * grade popup treats as no filter.
     */
    private String getSegmentId(String segment) {
        String segmentId = null;
        if (segment.equals("学前")) {
            segmentId = "1";
        } else if (segment.equals("小学")) {
            segmentId = "2";
        } else if (segment.equals("初中")) {
            segmentId = "3";
        } else if (segment.equals("高中")) {
            segmentId = "4";
        }
        return segmentId;
    }

    //获取年级信息
    private void loadGradeData(String schoolId) {
        // In both shown callers selectedSegmentId is null here: initData runs before any segment
        // choice and onActivityResult clears it first.
        if (schoolId != null) {
            RequestParams params = new RequestParams();
            params.add("access_token", ConfigUtils.getString(this, "access_token"));
            params.add("schoolId", schoolId);
            params.add("gradeGroup", selectedSegmentId);
            String url = NewNetConfig.NewApiUrl.GET_GRADLE_LIST_URL;
            AsyncClientHelper.getIntance(getApplication()).get(NewNetConfig.NewApiUrl.GET_GRADLE_LIST_URL, params, new AsyNewJsonResponseHandler(this, true, url, params) {
                @Override
                public void onSuccessReturn(String responsString) {
                    try {
                        JSONObject object = new JSONObject(responsString);
                        String data = object.getString("data");
                        Gson gson = new Gson();
                        // The "data" field of the response is parsed as a grade array; on
                        // JSONException it is logged and gradeList keeps its old value.
                        gradeList = gson.fromJson(data , new TypeToken<List<Grade>>() {}.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void loadClassData(String grade) {
        if (grade != null) {
            RequestParams params = new RequestParams();
            params.add("access_token", ConfigUtils.getString(this, "access_token"));
            // Uses the schoolId field, so classes come from whichever school was last picked or
            // stored.
            params.add("schoolId", schoolId);
            params.add("grade", grade);
            String url = NewNetConfig.NewApiUrl.GET_CLASS_LIST_URL;
            AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, true, url, params) {
                @Override
                public void onSuccessReturn(String responsString) {
                    try {
                        JSONObject object = new JSONObject(responsString);
                        String data = object.getString("data");
                        Gson gson = new Gson();
                        // Replaces classList wholesale; the class popup reads it when next opened.
                        classList = gson.fromJson(data, new TypeToken<List<Class>>() {}.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results with an Intent reset the form; a cancelled picker leaves
        // everything as it was.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                selectedData = data.getExtras();
                // School fields change only when a name comes back; otherwise the old schoolId is
                // kept, yet the selections below are still reset and grades reloaded.
                if (selectedData != null && selectedData.getString("select_school_name") != null) {
                    tvSchoolName.setText(selectedData.getString("select_school_name"));
                    schoolId = selectedData.getString("select_school_id");
                }
                tvSegment.setText(null);
                tvGrade.setText(null);
                tvClass.setText(null);
                classId = null;
                classList = null;
                selectedSegmentId = null;
                // Reloads grades for the current school so segment and grade popups match it.
                loadGradeData(schoolId);
            }
        }
    }

    @Override
    public void goBack() {
        // Runs the base back handling, then closes this screen.
        super.goBack();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }
}
