/*
 * Shows a list of class records for one school and one date, fetched from a server endpoint and
 * narrowed by grade, class name and date pickers. Start-up runs onCreate, initview, intentData,
 * initdata and loadClassesData in that order, so views and the adapter exist before the intent
 * values and the date are applied. Each picker choice lands in success or callBackCalendar, which
 * updates the shared filter fields (mSelectedGradeId, deptName, scheduleCandler) and then calls
 * refresh to reload page 1. The grade and class pickers draw on mGradeList and allClassNumList,
 * which are filled from the first non-empty response and then kept.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.CalendarConfigInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Grade;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassNumData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SchoolNumData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.ClassDoorGuardAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.CommonDoorGuardPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 年级班级门禁
 */
public class ClassDoorGuardActivity extends BaseActivity implements View.OnClickListener,
        CommonDoorGuardPopupWindow.CommonOnClick, XListView.IXListViewListener {
    /**
     * Holds this activity so the anonymous handler and the callbacks can pass it as context and
     * listener.
     */
    private ClassDoorGuardActivity instance;

    private XListView classList; // 班级名单
    private ClassDoorGuardAdapter mAdapter; // 列表适配器
    private TextView chooseGradle, chooseClass, chooseDate;
    private RelativeLayout gradleRelative, classRelative, dateRelative;
    private CommonDoorGuardPopupWindow commonWindow;
    /**
     * Set only to 1, here and in refresh, so with pageSize 200 every request asks for the first
     * page.
     */
    private int curPageNumber = 1; // 页码
    private TitleBar titleBar;
    private String schoolId, headerTeacherId;// 当前学校ID、班主任ID
    private int pageSize = 200;// 一页多少数据
    private ArrayList<ClassNumData> classNumlist = new ArrayList<ClassNumData>();// 班级集合
    private ArrayList<SchoolNumData> datasname;
    private String name;// 学校名字
    private String grade;// 年级
    private String deptName;// 班级名
    private String headerTeacher;// 班主任名
    /**
     * Date sent as eventTime and given to the adapter, built by TimeUtils.getFormatDate from year,
     * month and day.
     */
    private String scheduleCandler;// 当前日期
    /**
     * Raw date string from the intent, expected as three dash-separated numbers.
     */
    private String candler;// 传入的日期
    private int year;// 年
    private int month;// 月
    private int day;// 日
    private Dialog calendarDialog;// 日历

    /**
     * Maps grade id to grade name in first-seen order, so many classes of one grade collapse into
     * one entry.
     */
    private LinkedHashMap<String, String> mGradeMap = new LinkedHashMap<>();
    /**
     * Copy of the first non-empty response, kept unfiltered so the class picker still has every
     * class after later filtered loads.
     */
    private List<ClassNumData> allClassNumList = new ArrayList<>();
    private List<Grade> mGradeList = new ArrayList<>();
    /**
     * "0" means all grades: loadClassesData then omits the grade parameter and classList returns
     * every class.
     */
    private String mSelectedGradeId = "0"; // 默认全部年级id

    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.class_doorguard);
        // initview must run before intentData, which writes to the adapter, title bar and date
        // label that initview looks up.
        initview();
        intentData();
    }

    private void initview() {
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        classList = (XListView) findViewById(R.id.class_doorguard_list);
        chooseGradle = (TextView) findViewById(R.id.choose_gradle);
        chooseClass = (TextView) findViewById(R.id.choose_class);
        chooseDate = (TextView) findViewById(R.id.choose_date);

        gradleRelative = (RelativeLayout) findViewById(R.id.choose_gradle_relative);
        classRelative = (RelativeLayout) findViewById(R.id.choose_class_relative);
        dateRelative = (RelativeLayout) findViewById(R.id.choose_date_relative);
        titleBar = (TitleBar) findViewById(R.id.titlebar);

        // Pull-up paging is off; only pull-to-refresh is offered, and it routes to onRefresh.
        classList.setPullLoadEnable(false);
        classList.setPullRefreshEnable(true);
        classList.setXListViewListener(instance);
        gradleRelative.setOnClickListener(instance);
        classRelative.setOnClickListener(instance);
        dateRelative.setOnClickListener(instance);
        // name is still unset here; intentData hands the real school name to the adapter later
        // through setSchoolName.
        mAdapter = new ClassDoorGuardAdapter(instance, classNumlist, name);
        classList.setAdapter(mAdapter);
    }

    // 得到对象
    private void intentData() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            name = bundle.getString("schoolName");// 学校名字
            schoolId = bundle.getString("schoolId");// 学校id
            candler = bundle.getString("candler");// 当前时间
        }
        // Falls back to the school name saved through ConfigUtils when the intent carries none.
        if (Tools.isEmpty(name)) {
            name = ConfigUtils.getString(getApplicationContext(), "schoolName");
        }
        mAdapter.setSchoolName(name);
        titleBar.setTitleText(name);
        // The date must be set before the first load, because loadClassesData sends
        // scheduleCandler as eventTime.
        initdata();
        loadClassesData();
    }

    /**
     * 当前时间
     */
    private void initdata() {
        if (!Tools.isEmpty(candler)) {
            String[] candlers = candler.split("-"); // 返回数组，长度为3
            if (candlers.length > 0) {
                // Only a string that splits into exactly three parts is used; any other count
                // leaves year, month and scheduleCandler as they were, and a non-numeric part
                // makes parseInt throw NumberFormatException.
                if (candlers.length == 3) {
                    year = Integer.parseInt(candlers[0]);
                    month = Integer.parseInt(candlers[1]);
                    scheduleCandler = TimeUtils.getFormatDate(Integer.parseInt(candlers[0]), Integer.parseInt(candlers[1]),
                            Integer.parseInt(candlers[2]));
                    chooseDate.setText(candlers[0] + "年" + candlers[1] + "月" + candlers[2] + "日");
                }
            }
        } else {
            // Without an intent date, today's date from TimeUtils is used and shown in the
            // year年month月day日 form.
            year = TimeUtils.getCurrentYear();
            month = TimeUtils.getCurrentMonth();
            day = TimeUtils.getCurrentDay();
            scheduleCandler = TimeUtils.getFormatDate(year, month, day);
            chooseDate.setText(year + "年" + month + "月" + day + "日");
        }

        if (mAdapter != null) {
            mAdapter.setCandler(scheduleCandler);
        }
    }

    private void loadClassesData() {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token"); // 登录返回的口令
        // The person id is read only when the school id also comes from ConfigUtils; when the
        // intent supplies schoolId, headerTeacherId stays unset and no headerTeacherId parameter
        // is sent.
        if (Tools.isEmpty(schoolId)) {
            schoolId = ConfigUtils.getString(getApplicationContext(), "school_id");
            headerTeacherId = ConfigUtils.getString(getApplicationContext(), "person_id");
        }
        String url = NewNetConfig.NewApiUrl.CLASS_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("schoolId", schoolId);
        // Grade and class filters are optional; each is sent only when a specific grade or class
        // is chosen.
        if(!mSelectedGradeId.equals("0")) params.add("grade", mSelectedGradeId);
        if (!TextUtils.isEmpty(deptName)) {
            params.add("deptName", deptName);
        }
        if (!Tools.isEmpty(headerTeacherId)) {
            params.add("headerTeacherId", headerTeacherId);
        }
        params.add("eventTime", scheduleCandler);
        params.add("curPageNumber", curPageNumber + "");
        params.add("pageSize", pageSize + "");
        // 得到从服务器端返回过来的对象
        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(instance, true, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        classList.stopLoadMore();
                        classList.stopRefresh();
                        // Page 1 replaces the list instead of appending to it, which is why
                        // refresh resets curPageNumber before loading.
                        if (curPageNumber == 1) {
                            classNumlist.clear();
                        }
                        if (!Tools.isEmpty(responsString)) {
                            // Reads the "data" array of the JSON response as ClassNumData items.
                            ArrayList<ClassNumData> classNumDatas = (ArrayList<ClassNumData>) GsonHelper.fromJsonArray(responsString,
                                    "data", ClassNumData.class);
                            if (classNumDatas != null && classNumDatas.size() > 0) {
                                if (mAdapter != null) {
                                    tvNoData.setVisibility(View.GONE);
                                    classNumlist.addAll(classNumDatas);
                                    mAdapter.refreshValue(classNumlist);
                                    // The grade list is built only while empty, so it reflects the
                                    // first non-empty response and is not narrowed by later grade
                                    // filters; allClassNumList follows the same once-only rule.
                                    if(mGradeList == null || mGradeList.size() == 0) initGradeData(classNumlist); // 初始化年级数据
                                    if(allClassNumList.size() == 0) allClassNumList.addAll(classNumDatas);
                                }
                            } else {
                                // An empty "data" array shows the no-data label and clears the
                                // adapter; an empty response string skips both branches and leaves
                                // the adapter untouched.
                                classList.stopLoadMore();
                                classList.stopRefresh();
                                tvNoData.setVisibility(View.VISIBLE);
                                mAdapter.refreshValue(null);
                                classList.setPullLoadEnable(false);
                            }
                        }
                    }
                });

    }

    /**
     * 年级数据处理接口
     * @param classNumlist classNumlist
     */
    private void initGradeData(ArrayList<ClassNumData> classNumlist) {
        // Rebuilds both grade collections from scratch on each call.
        mGradeMap.clear();
        mGradeList.clear();

        // Example: classes with grades "1", "2", "1" give a map with keys "1" and "2", each
        // keeping the name from its first class, and mGradeList becomes [0 全部年级, 1, 2].
        for(ClassNumData item : classNumlist) {
            if(!mGradeMap.containsKey(item.getGrade())) {
                mGradeMap.put(item.getGrade(), item.getGradeName());
            }
        }

        if(mGradeMap.size() > 0) {
            for(Map.Entry<String , String> entry : mGradeMap.entrySet()) {
                mGradeList.add(new Grade(entry.getKey(), entry.getValue()));
            }

            // The all-grades entry uses id "0" to match the default of mSelectedGradeId, and is
            // added only when at least one grade was found.
            mGradeList.add(0, new Grade("0", "全部年级"));
        }
    }

    @Override
    public void goBack() {
        super.goBack();
        // After the base goBack, the activity finishes with the closing animation.
        instance.finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_gradle_relative: // 选择年级
                // The grade picker opens only once a load has filled mGradeList; before that a tap
                // does nothing. Tag 1 tells success that the chosen item is a Grade.
                if(mGradeList == null || mGradeList.size() == 0) break;
                commonWindow = new CommonDoorGuardPopupWindow(instance, mGradeList, 1);
                commonWindow.setCommonOnClick(instance);
                commonWindow.showdialog(chooseGradle);
                break;
            case R.id.choose_class_relative: // 选择班级
                // Tag 2 marks a class name; the picker is skipped when no class matches the
                // selected grade.
                ArrayList<String> list = classList();
                if(list.size() == 0) break;
                commonWindow = new CommonDoorGuardPopupWindow(instance, list, 2);
                commonWindow.replaceAll(list);
                commonWindow.setCommonOnClick(instance);
                commonWindow.showdialog(chooseClass);
                break;
            case R.id.choose_date_relative: // 选择日期
                // 关闭软键盘
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(chooseDate.getWindowToken(), 0);
                showCalendar();
                break;

            default:
                break;
        }
    }

    /**
     * 班级
     */
    private ArrayList<String> classList() {
        ArrayList<String> classList = new ArrayList<String>();
        for(ClassNumData item : allClassNumList) {
            // With all grades selected, every class name is added as is, without the empty-name or
            // duplicate checks applied below.
            if(mSelectedGradeId.equals("0")) { // 默认获取全部班级
                classList.add(item.getClassesName());
                continue;
            }

            // Example: with grade "2" selected and classes (2, "A"), (2, "A"), (3, "B"), only one
            // "A" is kept, giving ["全部班级", "A"].
            if(item.getGrade().equals(mSelectedGradeId) && (!Tools.isEmpty(item.getClassesName())) && !classList.contains(item.getClassesName())) {
                classList.add(item.getClassesName());
            }
        }

        if(classList.size() > 0) {
            // This leading 全部班级 entry is the label that success turns back into a null deptName.
            classList.add(0, "全部班级");
        }
        return classList;
    }

    /**
     * 年级
     */
    private ArrayList<String> gradleList() {
        // Fixed two-label list, independent of any loaded data.
        ArrayList<String> gradleList = new ArrayList<String>();
        gradleList.add("全部年级");
        gradleList.add("小学一年级");
        return gradleList;
    }

    /**
     * 日历弹框
     */
    private void showCalendar() {
        DialogEntity dialogEntity = new DialogEntity();
        // The calendar opens on the stored year and month.
        dialogEntity.setYear(year);
        dialogEntity.setMonth(month);
        dialogEntity.setOnClickNameValue(new DialogUtils.OnClickNameValue() {

            @Override
            public void onValue(String name) {
                // An empty selection leaves the dialog open; a non-empty one applies the date and
                // dismisses the dialog.
                if (!Tools.isEmpty(name)) {
                    callBackCalendar(name);
                    calendarDialog.dismiss();
                }
            }
        });
        calendarDialog = DialogUtils.initCalendarDialog(instance, dialogEntity);
    }

    /**
     * 给adapter传值
     *
     * @param name
     */
    private void callBackCalendar(String name) {
        // Clears the shared CalendarConfigInfo dates before the new label is stored in
        // CalendarConfigInfo.day.
        CalendarConfigInfo.dates.clear();
        Calendar calend = Calendar.getInstance();
        String[] data = name.split("-");// 返回数组，长度为3

        // Calendar months are zero-based, so the month part is reduced by one; a month part of 3
        // becomes 2.
        calend.set(Integer.parseInt(data[0]), Integer.parseInt(data[1]) - 1, Integer.parseInt(data[2]));
        scheduleCandler = TimeUtils.getFormatDate(Integer.parseInt(data[0]), Integer.parseInt(data[1]),
                Integer.parseInt(data[2]));

        CalendarConfigInfo.day = Integer.parseInt(data[0]) + "年" + Integer.parseInt(data[1]) + "月"
                + Integer.parseInt(data[2]) + "日";
        chooseDate.setText(CalendarConfigInfo.day);
        if (mAdapter != null) {
            mAdapter.setCandler(scheduleCandler);
        }
        // A new date resets paging and reloads the list.
        refresh();
    }

    /**
     * 回调
     */
    @Override
    public void success(Object obj, int tag) {
        // This check reads the school name field; inside case 1 a local name shadows it with the
        // grade name.
        if (!Tools.isEmpty(tag) && !Tools.isEmpty(name)) {
            switch (tag) {
                case 1:
                    Grade grade = (Grade) obj;
                    String name = grade.getGradeName();
                    if (!Tools.isEmpty(name)) {
                        // A new grade clears the class filter and resets its label, since the old
                        // class may not belong to the new grade.
                        mSelectedGradeId = grade.getGrade();
                        chooseGradle.setText(name);
                        chooseClass.setText("班级");
                        deptName = null;
                        refresh();
                    }
                    break;
                case 2:// 班级
                    deptName = obj.toString();
                    chooseClass.setText(deptName);
                    // The 全部班级 label stays on screen but deptName becomes null, so loadClassesData
                    // sends no deptName.
                    if(deptName.equals("全部班级")) deptName = null;
                    refresh();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current filters.
        refresh();
    }

    /**
     * Left empty; pull-up loading is turned off in initview and again after an empty response.
     */
    @Override
    public void onLoadMore() {
    }

    private void refresh() {
        // Resetting to 1 makes the response handler clear old rows before adding the new ones.
        curPageNumber = 1;
        loadClassesData();

    }
}
