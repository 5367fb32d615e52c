/*
 * Screen where a teacher builds a homework out of one or more question pages, picks a subject, the
 * target classes and a deadline, and sends it either as a new homework or as an edit of an
 * existing one. For a new homework it loads the subject code-to-name table and then the teacher's
 * classes, which fill the subject menu and the class grid. For an edit it loads the saved homework
 * and fills in the name, classes, deadline, reply switch and one pager page per question. The
 * deadline picker is built from parallel lists covering the next 30 days and the next 48 half-hour
 * slots, and the chosen indexes are turned back into a "yyyy-MM-dd HH:mm:ss" string. On send, each
 * page is checked, its new local pictures are saved as files and uploaded together, and the
 * returned ids are split back to their pages by recorded index ranges before the add or update
 * request is posted. The field tag (1 for edit, 0 otherwise) chooses between the two paths
 * throughout.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.CustomOptionsPopupWindow;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.AllSubject;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.HomeWorkContent;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PictureData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherSubjectData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkAnswerList;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkSingleList;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.ArrangementWorkAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TeachEclassAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.CourseComparator;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.ArrangementPageViewFragment;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.newupload.UploadImageManager;
import com.pelmemex.mobile.reps_mobile_android.widget.CustomViewPager;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.DropDownItem;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.OnMenuSelectedListener;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.PopListMenu2;
import com.pelmemex.mobile.reps_mobile_android.widget.emoji.EmojiEditText;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeWorkArrangementActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TitleBar titleBar;
    /**
     * Self reference used where an inner listener needs the activity as a Context or as a
     * listener; it is set first thing in onCreate.
     */
    private HomeWorkArrangementActivity instance;
    private TextView btnSend;
    private InputMethodManager inputMethodManager;
    private RelativeLayout rlytSelectSubject;
    private RelativeLayout rlytSelectEndTime;
    private TextView tvHomeworkSubject;
    private EmojiEditText etHomeworkName;
    private TextView tvHomeworkEndTime;
    private MyGridView gvSelectClass;
    private PopListMenu2 subjectPopMenu;

    private String homeworkName;
    private String mDeadTime;
    private HomeWorkContent homeworkContent;

    /**
     * Index 0 labels the first day as today. Indexes 1 to 7 follow Calendar.DAY_OF_WEEK, where 1
     * is Sunday, so weeks[week] names a weekday directly.
     */
    private static final String weeks[] = new String[]{"今天", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Months are held as strings so that getMaxDay can match String.valueOf(month) against
     * list_big and list_little. Month 2 is in neither list and falls through to the leap-year
     * rule.
     */
    private static final String months_big[] = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    private static final String months_little[] = new String[]{"4", "6", "9", "11"};
    /**
     * Parallel half-hour tables: index 0 is the full hour and index 1 is half past. The number
     * goes into Minute and the label suffix goes into HourMinList.
     */
    private static final int[] minutesInt = new int[] { 0, 30 };
    private static final String[] minutes = new String[] { ":00", ":30" };
    /**
     * Number of days offered in the deadline picker, today included. WeeksList, MonthDayList,
     * Year, Month and Day each get exactly this many entries.
     */
    private static final int Length = 30;

    private ArrangementWorkAdapter mAdapter;
    /**
     * Index of the pager page last selected, starting at 0. onActivityResult and deleteFragment
     * act on that page.
     */
    private int curPos;
    private CustomViewPager arrangementList;
    private ArrayList<Fragment> listfragment = new ArrayList<>();
    private ImageView addView;
    private ArrayList<AllSubject> subjects;
    private Dialog dialog;

    private String urlPicture;

    private String subject;

    private List<DropDownItem> mSubjectList = new ArrayList<DropDownItem>();

    private WorkSingleList singleList;
    private ToggleButton workToAnswer;

    private MyGridView gvImageView;

    /**
     * Picker columns and their parallel value lists. WeeksList, MonthDayList, Year, Month and Day
     * share one index per day. HourMinList, Hour and Minute share one index per half-hour slot.
     * getDeadTime reads them through these shared indexes.
     */
    private ArrayList<String> WeeksList = new ArrayList<>();
    private ArrayList<String> MonthDayList = new ArrayList<>();
    private ArrayList<String> HourMinList = new ArrayList<>();
    private ArrayList<String> Year = new ArrayList<>();
    private ArrayList<String> Month = new ArrayList<>();
    private ArrayList<String> Day = new ArrayList<>();
    private ArrayList<String> Hour = new ArrayList<>();
    private ArrayList<String> Minute = new ArrayList<>();
    private CustomOptionsPopupWindow pwOptions;

    /**
     * Files saved for pictures not yet uploaded, across all pages in page order. The list is
     * rebuilt on each send and uploaded in one batch.
     */
    private List<String> paths = new ArrayList<>();
    private Map<String, List<String>> pictureMap = new HashMap<>();

    /**
     * Row of mSubjectList currently marked selected, or -1 before any row is, so that its flag can
     * be cleared when another row is chosen.
     */
    private int subjectLastRowIndex = -1;

    /**
     * One entry per class the teacher teaches, each with a comma-separated list of course ids.
     * mSubjectSet holds the distinct trimmed ids across all of them.
     */
    private List<TeacherSubjectData> mSpaceList = new ArrayList<>();
    private Set<String> mSubjectSet = new HashSet<>();
    /**
     * classList holds the classes shown for the current subject, and positions in the adapter's
     * selection flags refer to it in checkParams. classLists is only the list the adapter is
     * constructed with before replaceAll supplies classList.
     */
    private List<ClassData> classList = new ArrayList<>();
    private List<ClassData> classLists = new ArrayList<>();
    private String mCurCourseName;
    private TeachEclassAdapter mTeachEclassAdapter;
    private EmojiEditText workContent ;
    /**
     * Classes of the homework being edited, read from the loaded work; bindClassData ticks them.
     * classesIds below is what gets sent: on edit it comes from the intent, and on a new homework
     * it is built from the ticked classes.
     */
    private String classIds;

    /**
     * Maps subject code to display name and is filled from the all-subject request. getCourseName
     * falls back to a fixed label when a code is missing.
     */
    private HashMap<String, String> setSubject = new HashMap<>();
    private String classesIds;
    /**
     * 1 when the activity was opened with a homework to edit, 0 otherwise. It chooses update or
     * add requests, disables the subject menu and is passed to the class adapter.
     */
    private int tag = 0;

    /**
     * Set when an edited homework's stored deadline can't be shown in the picker and the default
     * was put in its place; publishHomework then asks for confirmation first. Choosing a time in
     * the picker clears it.
     */
    private boolean timeStatus = false;

    final List<String> list_big = Arrays.asList(months_big);
    final List<String> list_little = Arrays.asList(months_little);

    /**
     * Per-page arrays rebuilt on each send, all of length listfragment.size(). They hold the
     * content text, the final picture string, and a "start,end" range into paths.
     */
    private String[] pictures;

    private String[] contents;

    private String[] pictureCounts;

    private TextView workSequence;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.arrangement_work);
        // Clears album selection state left over from an earlier screen before any page is
        // created.
        picclearOld();
        // intentData must run before initview, because it sets tag, and tag decides whether the
        // subject row gets a click listener.
        intentData();
        initview();
        // The date menu is built after initview because defaultTime writes into tvHomeworkEndTime.
        initDatePopMenu();
        // Edit mode loads only the saved homework; a new homework loads subjects and then classes.
        if (homeworkContent != null) {
            workContent();
        } else {
            loadAllSubject();
        }
    }

    private void picclearOld() {
        AlbumConfig.removeAll();
    }
    /**
     * Starts the chain for a new homework: the subject table first, then loadSubjectInfo, so
     * getCourseName can already map codes when the menu is built. The progress shown here stays up
     * until loadSubjectInfo answers or either request fails.
     */
    private void loadAllSubject() {
        showProgress();
        String url = NewNetConfig.NewApiUrl.ALL_SUBJECT;
        RequestParams params = new RequestParams();
        params.add("key", "subject");
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                ArrayList<AllSubject> list = (ArrayList) GsonHelper.fromJsonArray(responsString, AllSubject.class);
                subjects = list;
                setttingSubject();
                loadSubjectInfo();
            }

            @Override
            public void onFailure() {
                // On failure the progress is closed and loadSubjectInfo is never called, so the
                // subject menu and class grid stay empty.
                super.onFailure();
                displayProgress();

            }
        });
    }

    /**
     * Rebuilds the code-to-name map. A null or empty subject list leaves it empty, so every course
     * later shows the fallback name; a repeated code keeps the last name.
     */
    private void setttingSubject(){
        setSubject.clear();

        if(subjects != null && subjects.size()>0){
            for(int i = 0; i < subjects.size(); i++){
                setSubject.put(subjects.get(i).getCode(),subjects.get(i).getName());
            }
        }
    }

    /**
     * Only a HomeWorkContent extra switches to edit mode. Its subject and class ids are kept as
     * the values to send, since the subject menu is not offered when editing.
     */
    private void intentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            homeworkContent = (HomeWorkContent) bundle.getSerializable("homeworkContent");
            if(homeworkContent!=null){
                tag = 1;
                titleBar = (TitleBar) findViewById(R.id.titlebar);
                titleBar.setTitleText("修改作业");
                subject = homeworkContent.getSubject();
                classesIds = homeworkContent.getClassesId();
            }
        }
    }

    /**
     * Asks for the classes and courses of the signed-in teacher, using ids stored through
     * ConfigUtils. A null parse result leaves mSpaceList and the menus as they were.
     */
    private void loadSubjectInfo() {
        String token = ConfigUtils.getString(getApplicationContext(),
                "access_token");
        String teacherid = ConfigUtils.getString(getApplicationContext(),
                "person_id");
        String organizeid = ConfigUtils.getString(getApplicationContext(),
                "organizeId");
        String url = NewNetConfig.NewApiUrl.TEACHER_TEACHING_SUBJECT;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("teacherId", teacherid);
        params.add("organizeId", organizeid);

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                displayProgress();
                List<TeacherSubjectData> list = GsonHelper.getObjectListFromStr(responsString, TeacherSubjectData.class);
                if (list != null) {
                    mSpaceList.clear();
                    mSpaceList.addAll(list);
                    bindSpaceData();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                displayProgress();
            }
        });
    }

    /**
     * Example: classes with courses "01, 02" and "02" give the set {01, 02}. Each id becomes a
     * menu item keyed by the id and labelled by its name. After sorting, the first item is
     * selected, shown and used as the subject, and the class grid is filled for it. If no class
     * has courses, nothing changes.
     */
    private void bindSpaceData() {
        mSubjectSet.clear();
        for (int i = 0; i < mSpaceList.size(); i++) {
            TeacherSubjectData data = mSpaceList.get(i);
            if (TextUtils.isEmpty(data.getTeachingCourses()))
                continue;
            String[] courses = data.getTeachingCourses().split(",");
            for (String course : courses)
                mSubjectSet.add(course.trim());
        }
        if (mSubjectSet.size() > 0) {
            mSubjectList.clear();
            List<String> subjectList = new ArrayList<>(mSubjectSet);
            for (int i = 0; i < subjectList.size(); i++) {
                String couresId = subjectList.get(i);
                mSubjectList.add(new DropDownItem(couresId.trim(), getCourseName(couresId.trim())));
            }
            Collections.sort(mSubjectList, new CourseComparator());
            mSubjectList.get(0).setSelected(true);
            subjectLastRowIndex = 0;
            mCurCourseName = mSubjectList.get(0).getValue();
            tvHomeworkSubject.setText(mSubjectList.get(0).getValue());
            subject = mSubjectList.get(0).getKey();
            bindClassData();
        }
    }

    private void bindClassData() {

        classList.clear();
        for (int i = 0; i < mSpaceList.size(); i++) {
            TeacherSubjectData data = mSpaceList.get(i);
            // A class is listed when one of its comma-separated course ids equals the current
            // subject key. Classes named in classIds start out ticked.
            if (TextUtils.isEmpty(data.getTeachingCourses()))
                continue;
            List<String> courses = new ArrayList<>();
            for (String course : data.getTeachingCourses().split(","))
                courses.add(course.trim());
            if (courses.contains(subject)) {
                // Wrapping both sides in commas makes the match whole-id only. With classIds "3,
                // 12" the text becomes ",3,12,", which contains ",12," but not ",1,".
                if(!Tools.isEmpty(classIds) && ("," + classIds.replace(" ", "") + ",").contains("," + data.getClassesId() + ",")){
                    classList.add(new ClassData(data.getClassesName(), data.getClassesId(),
                            true));
                }else{
                    classList.add(new ClassData(data.getClassesName(), data.getClassesId(),
                            false));
                }
            }
        }
        // The adapter is created once and reused; later calls only replace its contents.
        if (mTeachEclassAdapter == null) {
            mTeachEclassAdapter = new TeachEclassAdapter(this, classLists);
            mTeachEclassAdapter.setTag(tag);
            gvSelectClass.setAdapter(mTeachEclassAdapter);
        }
        mTeachEclassAdapter.replaceAll(classList);
    }

    /**
     * Unknown codes get the generic label rather than null, so a menu item always has text.
     */
    private String getCourseName(String courseId) {
        return setSubject.containsKey(courseId) ? setSubject.get(courseId) : "科目";

    }

    private String getCourseId(String courseName) {
        return setSubject.containsKey(courseName) ? setSubject.get(courseName) : "00";

    }

    /**
     * The picker's three columns are the day label, the month-day text and the half-hour slot, and
     * only the time column scrolls cyclically. After the listener is set, defaultTime picks
     * tomorrow at 05:00.
     */
    private void initDatePopMenu() {
        dataTimeCreate();
        pwOptions = new CustomOptionsPopupWindow(this);
        pwOptions.setPicker(WeeksList, MonthDayList, HourMinList, true);
        pwOptions.setLabels("", "", "");
        pwOptions.setSelectOptions(0, 0, 0);//按照默认从第几个位置开始
        pwOptions.setCyclic(false, false, true);//设置每一列是否循环显示
        pwOptions.setOnoptionsSelectListener(new CustomOptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = WeeksList.get(options1)
                        + " "
                        + MonthDayList.get(option2)
                        + " "
                        + HourMinList.get(options3);
                mDeadTime = getDeadTime(options1, option2, options3);//选中后的时间
                tvHomeworkEndTime.setText(tx);
                // A time the user chose replaces any default, so no confirmation is needed on
                // send.
                timeStatus = false;
            }
        });
        defaultTime();
    }

    /**
     * Index 1 is tomorrow in both day columns. HourMinList always has 48 consecutive half-hour
     * slots, which cover every slot of the day once, so "05:00" is always found.
     */
    private void defaultTime() {
        int options3 = HourMinList.indexOf("05:00");
        String tx =WeeksList.get(1) + " " + MonthDayList.get(1) + " " + HourMinList.get(options3);
        mDeadTime =  getDeadTime(1, 1, options3);
        tvHomeworkEndTime.setText(tx);
        if (pwOptions != null)
            pwOptions.setSelectOptions(1, 1, options3);

    }


    /**
     * 获取默认时间（明天05:00）
     */
    private String getDefaultTime(){

        // Builds tomorrow at 05:00:00 from the parallel lists at index 1 and returns it in the
        // same pattern used for the request's limiteTime.
        StringBuffer sb = new StringBuffer();
        sb.append(Year.get(1)).append("-").append(Month.get(1)).append("-").append(Day.get(1)).append(" ").append("05").append(":").append("00").append(":").append("00");
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = dateFormat.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateFormat.format(date);

    }

    /*获取选中时间*/
    private String getDeadTime(int options1, int option2, int options3) {

        // The date comes from the month-day column index and the time from the slot index. The
        // week column index is not read because it shares the month-day index. Minute holds "0" or
        // "30", so the text can end in "05:0:00"; parsing and then formatting gives the two-digit
        // "05:00:00".
        StringBuffer sb = new StringBuffer();
        sb.append(Year.get(option2)).append("-").append(Month.get(option2)).append("-").append(Day.get(option2)).append(" ").append(Hour.get(options3)).append(":").append(Minute.get(options3)).append(":").append("00");
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(date);
    }

    /*得到时间列表数据*/
    private void dataTimeCreate() {
        // Fills the day lists from the current date forward for Length days, and fills the slot
        // lists with 48 half-hour slots starting at the first slot after now.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        int maxDay = getMaxDay(year, month);

        StringBuffer sbDate = new StringBuffer();
        // The first day is labelled as today, but week still advances on every pass, so entry i
        // names the weekday i days ahead. Example: on a Wednesday (DAY_OF_WEEK 4) entry 1 uses
        // weeks[5], Thursday, and after Saturday (7) the count wraps to Sunday (1).
        boolean weekFirstAdd = true;
        for (int i = 0; i < Length; i++) {
            //weekList
            if (weekFirstAdd) {
                weekFirstAdd = false;
                WeeksList.add(weeks[0]);
            } else {
                WeeksList.add(weeks[week]);
            }
            if (week + 1 > 7)
                week = 1;
            else
                week++;

            //month-day List
            if (sbDate.length() > 0)
                sbDate.delete(0, sbDate.length());
            String months;
            String days;
            // Month and day are zero-padded to two digits so that MonthDayList matches the text
            // showData builds from a stored time, and so that Month and Day parse as MM and dd.
            if (month < 10)
                months = "0" + month;
            else
                months = month + "";

            if (day < 10)
                days = "0" + day;
            else
                days = day + "";

            sbDate.append(months).append("月").append(days).append("日");
            MonthDayList.add(sbDate.toString());

            //year-month-day
            Year.add(String.valueOf(year));
            Month.add(months);
            Day.add(days);

            // Past the month's last day, the date moves to day 1 of the next month. Past day 31 of
            // month 12, it moves to day 1 of month 1 of the next year. maxDay is recomputed for
            // the new month in both cases.
            if (day + 1 > maxDay && month + 1 > 12) {
                year++;
                day = 1;
                month = 1;
                maxDay = getMaxDay(year, month);
            } else if (day + 1 > maxDay) {
                month++;
                day = 1;
                maxDay = getMaxDay(year, month);
            } else {
                day++;
            }
        }


        // Picks the first slot strictly after now. Example: 14:10 starts at "14:30", 14:40 starts
        // at "15:00", and 23:40 wraps to "00:00" with min left at 0.
        int min = 0;
        if (minute < 30)
            min = 1;
        else if (hours + 1 < 24) {
            hours++;
            min = 0;
        } else
            hours = 0;

        for (int i = 0; i < 48; i++) {
            if (sbDate.length() > 0)
                sbDate.delete(0, sbDate.length());
            String hourstr;
            if (hours < 10)
                hourstr = "0" + hours;
            else
                hourstr = "" + hours;
            sbDate.append(hourstr)
                    .append(minutes[min]);
            HourMinList.add(sbDate.toString());

            Hour.add(hourstr);
            Minute.add(String.valueOf(minutesInt[min]));


            // After a half-past slot the next slot is the following full hour, wrapping 23 to 0,
            // so the 48 slots span exactly one day.
            if (min + 1 > 1) {
                min = 0;
                if (hours + 1 < 24)
                    hours++;
                else
                    hours = 0;
            } else
                min++;
        }
    }

    /**
     * Months 1, 3, 5, 7, 8, 10 and 12 have 31 days, and 4, 6, 9 and 11 have 30. Month 2 has 29 in
     * a Gregorian leap year (divisible by 4 but not by 100, or divisible by 400) and 28 otherwise,
     * so a year divisible by 100 but not by 400 gives 28.
     */
    private int getMaxDay(int year, int month) {
        int maxDay;
        if (list_big.contains(String.valueOf(month))) {
            maxDay = 31;
        } else if (list_little.contains(String.valueOf(month))) {
            maxDay = 30;
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                maxDay = 29;
            else
                maxDay = 28;
        }
        return maxDay;
    }


    /**
     * Binds the views and the question pager, and starts with one question page numbered 1.
     */
    private void initview() {
        // AlbumConfig.MAX is a static setting written before any page is created, so each page
        // sees the value 5.
        AlbumConfig.MAX = 5;
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        btnSend = (TextView) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        rlytSelectSubject = (RelativeLayout) findViewById(R.id.arrangement_select_subject);
        // Edit mode leaves the subject row without a listener, so the subject can't be changed;
        // this relies on intentData having already set tag.
        if (tag != 1) {
            rlytSelectSubject.setOnClickListener(this);
        }
        rlytSelectEndTime = (RelativeLayout) findViewById(R.id.arrangement_homework_end_time);
        rlytSelectEndTime.setOnClickListener(this);
        tvHomeworkSubject = (TextView) findViewById(R.id.tv_homework_subject);
        etHomeworkName = (EmojiEditText) findViewById(R.id.et_homework_name);
        tvHomeworkEndTime = (TextView) findViewById(R.id.tv_homework_end_time);
        gvSelectClass = (MyGridView) findViewById(R.id.gv_select_class);
        addView = (ImageView) findViewById(R.id.add_view_image);
        workToAnswer = (ToggleButton) findViewById(R.id.work_toanswer);
        workToAnswer.setOnCheckedChangeListener(instance);
        addView.setOnClickListener(instance);
        arrangementList = (CustomViewPager) findViewById(R.id.arrangement_work_list);
        mAdapter = new ArrangementWorkAdapter(getSupportFragmentManager(), instance);
        arrangementList.setAdapter(mAdapter);
        // Pages are numbered from 1 by their list position at creation time.
        listfragment.add(createFragment(listfragment.size() + 1));
        mAdapter.refreshValue(listfragment, 1);

        // Keeps curPos on the visible page for onActivityResult and deleteFragment.
        arrangementList.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                curPos = position;
                arrangementList.setCurrentItem(position);
            }
        });

        inputMethodManager.hideSoftInputFromWindow(etHomeworkName.getWindowToken(), 0);
    }

    private void intClassData() {
        String classIds = ConfigUtils.getString(this, "school_class_id");
        String classNames = ConfigUtils.getString(this, "school_class_name");
        if (TextUtils.isEmpty(classIds) || TextUtils.isEmpty(classNames))
            return;
        classList.clear();

        String[] ids = classIds.split(",");
        String[] names = classNames.split(",");

        for (int i = 0; i < ids.length; i++) {
            ClassData classData = new ClassData(names[i], ids[i]);
            classList.add(classData);
        }

        mTeachEclassAdapter = new TeachEclassAdapter(this, classList);
        mTeachEclassAdapter.setTag(tag);
        gvSelectClass.setAdapter(mTeachEclassAdapter);
    }


    /**
     * Toggles the subject menu. A visible menu is closed; otherwise the menu is created once or
     * given the current list, then shown under the subject label.
     */
    private void showSubjectPopMenu() {
        hideIMM();
        if (subjectPopMenu != null && subjectPopMenu.isShowing())
            subjectPopMenu.dismiss();
        else {
            if (subjectPopMenu == null) {
                subjectPopMenu = new PopListMenu2(this, mSubjectList);
                subjectPopMenu.setWidth(DensityUtil.dip2px(this, 210));
            } else {
                subjectPopMenu.setList(mSubjectList);
            }
            subjectPopMenu.showAsDropDown(tvHomeworkSubject);
            // On a pick, the old row's flag is cleared and the new one set, the subject key
            // changes, and the class grid is rebuilt for that subject.
            subjectPopMenu.setmOnMenuSelectedListener(new OnMenuSelectedListener() {

                @Override
                public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                    mCurCourseName = mSubjectList.get(RowIndex).getValue();
                    tvHomeworkSubject.setText(mCurCourseName);
                    subject = mSubjectList.get(RowIndex).getKey();
                    if (subjectLastRowIndex != -1)
                        mSubjectList.get(subjectLastRowIndex).setSelected(false);
                    mSubjectList.get(RowIndex).setSelected(true);
                    subjectLastRowIndex = RowIndex;
                    bindClassData();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                publishHomework();
                break;
            case R.id.arrangement_select_subject:
                showSubjectPopMenu();
                break;
            case R.id.arrangement_homework_end_time:
                if (pwOptions != null) {
                    hideIMM();
                    pwOptions.showAtLocation(tvHomeworkEndTime, Gravity.BOTTOM, 0, 0);
                }
                break;
            // Adds a question page numbered after the last one.
            case R.id.add_view_image:
                if (mAdapter != null) {
                    listfragment.add(createFragment(listfragment.size() + 1));
                    mAdapter.refreshValue(listfragment,1);
                }
                break;
        }
    }


    /**
     * When the stored deadline was replaced by the default, the user must confirm the change in a
     * dialog before the check runs; otherwise the check runs at once. tag picks the edit or
     * new-homework check.
     */
    private void publishHomework() {
        if (timeStatus) {
            DialogEntity entity = new DialogEntity();
            entity.setTitle("提示");
            entity.setContent("作业结束时间将修改为明天早上05：00");
            entity.setConfirmCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeStatus = false;
                    dialog.dismiss();
                    if (tag == 1) {
                        checkUpateParams();
                    } else {
                        checkParams();
                    }
                }
            });
            dialog = DialogUtils.initConfirmDialog(instance, entity);
            dialog.show();
        } else {
            if (tag == 1) {
                checkUpateParams();
            } else {
                checkParams();
            }

        }
    }

    /**
     * Edit-mode check. Only the name and the pages are checked, since the subject and class ids
     * came with the homework being edited. An empty deadline falls back to tomorrow at 05:00.
     */
    private void checkUpateParams() {
            homeworkName = etHomeworkName.getText().toString().trim();
            if (TextUtils.isEmpty(homeworkName)) {
                showLog(getString(R.string.tip_input_homework_name));
            } else {
                if (Tools.isEmpty(mDeadTime)) {
                    mDeadTime = getDefaultTime();
                }
                // For each page, the content is taken, and each picture with no pathurl but with a
                // localpath is saved as a file and queued in paths. A page that fails its own
                // check stops the send with a message, and nothing is posted.
                if (listfragment != null && listfragment.size() > 0) {
                    pictures = new String[listfragment.size()];
                    contents = new String[listfragment.size()];
                    pictureCounts = new String[listfragment.size()];
                    pictureMap.clear();
                    int size = 0;
                    paths.clear();
                    for (int i = 0; i < listfragment.size(); i++) {
                        ArrangementPageViewFragment fragment = (ArrangementPageViewFragment) listfragment.get(i);
                        boolean isOk = fragment.checkHomeworkData();
                        if (isOk) {
                            contents[i] = fragment.getHomeworkContent();
                            List<PictureData> picturelist = fragment.getPicdatas();
                            if (picturelist != null && picturelist.size() > 0) {
                                for (PictureData data : picturelist) {
                                    if (Tools.isEmpty(data.getPathurl())) {
                                        if (!Tools.isEmpty(data.getLocalpath())) {
                                            Bitmap bitmap;
                                            try {
                                                bitmap = ImageCacheManager.getInstance().getMemoryLoaclBitmap(data.getLocalpath());
                                                if (bitmap == null) {
                                                    bitmap = AlbumConfig.cropBitmap(data.getLocalpath());
                                                }
                                                String localurl = FileUtils.saveBitmap(bitmap);
                                                paths.add(localurl);
                                            } catch (IOException e) {
                                                // If the bitmap cannot be saved, the send stops
                                                // and the user is told.
                                                e.printStackTrace();
                                                showLog("图片保存失败");
                                                return;
                                            }

                                        }

                                    }
                                }
                            }
                            // Records this page's new files as a half-open range into paths.
                            // Example: pages with 2, 0 and 1 new pictures get "0,2", "2,2" and
                            // "2,3"; getPicPath later uses these ranges to pick each page's share
                            // of the uploaded ids.
                            pictureCounts[i] = size + "," + paths.size();
                            size = paths.size();
                        } else {
                            showLog("题目内容不能为空");
                            return;
                        }
                    }
                    publishHomeworkData();
                }
            }
    }

    /**
     * New-homework check, in this order: subject label, at least one ticked class, name, then the
     * same page and picture pass as in edit mode.
     */
    private void checkParams() {
        String subjectStr = tvHomeworkSubject.getText().toString().trim();
        if (TextUtils.isEmpty(subjectStr)) {
            showLog(getString(R.string.tip_select_subject));
        } else {
            StringBuilder classesIdsBuilder = new StringBuilder();
            // Selection flags are matched to classList by position, so they rely on the adapter
            // holding classList in the same order in which replaceAll gave it.
            boolean[] isEClassSelected = mTeachEclassAdapter.getIsEClassSelected();
            for (int i = 0; i < isEClassSelected.length; i++) {
                if (isEClassSelected[i]) {
                    classesIdsBuilder.append(classList.get(i).getClassid());
                    classesIdsBuilder.append(",");
                }
            }
            // The trailing comma is removed; for example, ticked ids 3 and 12 give "3,12".
            if (classesIdsBuilder.length() > 0) {
                classesIdsBuilder.deleteCharAt(classesIdsBuilder.length() - 1);
                classesIds = classesIdsBuilder.toString();
                homeworkName = etHomeworkName.getText().toString().trim();
                if (TextUtils.isEmpty(homeworkName)) {
                    showLog(getString(R.string.tip_input_homework_name));
                } else {
                    if (Tools.isEmpty(mDeadTime)) {
                        mDeadTime = getDefaultTime();
                    }
                    if (listfragment != null && listfragment.size() > 0) {
                        pictures = new String[listfragment.size()];
                        contents = new String[listfragment.size()];
                        pictureCounts = new String[listfragment.size()];
                        pictureMap.clear();
                        int size = 0;
                        paths.clear();
                        for (int i = 0; i < listfragment.size(); i++) {
                            ArrangementPageViewFragment fragment = (ArrangementPageViewFragment) listfragment.get(i);
                            boolean isOk = fragment.checkHomeworkData();
                            if (isOk) {
                                contents[i] = fragment.getHomeworkContent();
                                List<PictureData> picturelist = fragment.getPicdatas();
                                if (picturelist != null && picturelist.size() > 0) {
                                    for (PictureData data : picturelist) {
                                        if (Tools.isEmpty(data.getPathurl())) {
                                            if (!Tools.isEmpty(data.getLocalpath())) {
                                                Bitmap bitmap;
                                                try {
                                                    bitmap = ImageCacheManager.getInstance().getMemoryLoaclBitmap(data.getLocalpath());
                                                    if (bitmap == null) {
                                                        bitmap = AlbumConfig.cropBitmap(data.getLocalpath());
                                                    }
                                                    String localurl = FileUtils.saveBitmap(bitmap);
                                                    paths.add(localurl);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    showLog("图片保存失败");
                                                    return;
                                                }

                                            }
                                        }
                                    }
                                }
                                // Same range bookkeeping as in the edit path.
                                pictureCounts[i] = size + "," + paths.size();
                                size = paths.size();
                            } else {
                                showLog("题目内容不能为空");
                                return;
                            }
                        }
                        publishHomeworkData();
                    }
                }
            } else {
                showLog(getString(R.string.tip_select_class));
            }
        }
    }


    /**
     * With new files, the request waits for the upload and gets the returned ids; with none, it
     * posts at once with an empty id string. The progress shown here is closed by the request's
     * callbacks or by an upload failure.
     */
    private void publishHomeworkData() {
        showProgress();
        if (paths.size() > 0) {
            doUploadFilesWithManager(paths);
        } else {
            if (tag == 1) {
                doUpdateHomework("");
            } else {
                doAddHomework("");
            }
        }
    }


    /**
     * Uploads all queued files in one call, with the token and a target folder. The listener's
     * response is passed on as the id string, which the send methods split on commas and index
     * with the ranges in pictureCounts, so its order must follow paths.
     */
    private void doUploadFilesWithManager(List<String> paths) {
        LoadingCompleteListener completeListener = new LoadingCompleteListener() {

            @Override
            public void result(boolean isSuccess, String response, String path,
                               String error) {
                if (isSuccess) {
                    if (tag == 1) {
                        doUpdateHomework(response);

                    } else {
                        doAddHomework(response);
                    }
                } else {
                    showLog("图片上传失败");
                    displayProgress();
                }
            }
        };
        ArrayList<File> file = new ArrayList<File>();
        for (int i = 0; i < paths.size(); i++) {
            file.add(new File(paths.get(i)));
        }

        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        Map<String,String> map = new HashMap<>();
        map.put("access_token",token);
        map.put("path","rrt/topic");

        UploadImageManager imageManager = new UploadImageManager(this);
        imageManager.upload(file, NewNetConfig.NewApiUrl.UPLOAD_SINGLE, map,completeListener);
    }


    /**
     * Posts the edit with one indexed list entry per page: list[i].content, picture, needReply and
     * id. The reply switch applies to every page, and both success and failure leave the screen
     * through goBack.
     */
    private void doUpdateHomework(String ids) {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        HashMap<String,String> map = new HashMap<>();
        map.put("access_token",token);
        map.put("id",homeworkContent.getId());
        map.put("classesIds",classesIds);    //修改班级ids
        map.put("limiteTime", mDeadTime);//修改结束时间
        map.put("name", homeworkName); //修改作业名
        map.put("subject",subject);
        for(int i=0;i<contents.length;i++) {
            map.put("list["+i+"].content",contents[i]);
            if(!TextUtils.isEmpty(ids)) {
                String[] allPicPaths = ids.split(",");
                pictures[i] = getPicPath(i, allPicPaths);
            }else {
                pictures[i] = getPicPath(i, new String[]{});
            }
            map.put("list["+i+"].picture",pictures[i]);
            if(workToAnswer.isChecked()){
                map.put("list["+i+"].needReply","1");
            }else {
                map.put("list["+i+"].needReply","0");
            }
            // 每页记着自己题目的 id，新加的页为空
            map.put("list["+i+"].id",((ArrangementPageViewFragment) listfragment.get(i)).getQuestionId());
        }
        String url  = NewNetConfig.NewApiUrl.HOMEWORK_UPDATE;

        AsyncClientHelper.getIntance(getApplication()).post(url, map, new AsyNewJsonResponseHandler(instance, url, map) {

            @Override
            public void onSuccessReturn(String responsString) {
                displayProgress();
                AlbumConfig.removeAll();
                showLog(R.string.edit_success);
                goBack();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                displayProgress();
                goBack();
            }
        });
    }

    /**
     * Posts a new homework with the school id. Each page's picture string is built from the
     * uploaded ids plus any already uploaded pictures, or is empty when no upload ran. No question
     * ids are sent, and both outcomes return through goBack.
     */
    private void doAddHomework(String ids) {
        HashMap<String,String> map = new HashMap<>();
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        map.put("access_token",token);
        map.put("name",homeworkName);
        map.put("classesIds",classesIds);
        map.put("limiteTime",mDeadTime);
        map.put("subject",subject);
        map.put("schoolId",ConfigUtils.getString(this,"school_id"));
        for(int i=0;i<contents.length;i++) {
            map.put("list["+i+"].content",contents[i]);
            if(!TextUtils.isEmpty(ids)) {
                String[] allPicPaths = ids.split(",");
                pictures[i] = getPicPath(i, allPicPaths);
            }else {
                pictures[i] = "";
            }
            map.put("list["+i+"].picture",pictures[i]);
            if(workToAnswer.isChecked()){
                map.put("list["+i+"].needReply","1");
            }else {
                map.put("list["+i+"].needReply","0");
            }
        }
        String url  = NewNetConfig.NewApiUrl.HOMEWORK_ADDALL;

        AsyncClientHelper.getIntance(getApplication()).post(url, map, new AsyNewJsonResponseHandler(this, url, map) {

            @Override
            public void onSuccessReturn(String responsString) {
                displayProgress();
                    showLog(R.string.announcement_send_ok);
                    goBack();
            }
            @Override
            public void onFailure() {
                super.onFailure();
                displayProgress();
                goBack();

            }
        });

    }

   /**
    * Joins page num's slice of uploaded ids, allPicPaths[start..end), with the page's already
    * uploaded pictures from getUrlPicture, and drops the final comma. Example: range "2,3" with
    * ids a,b,c and one uploaded picture u gives "c,u". With no range recorded, only the uploaded
    * pictures are used.
    */
   private String getPicPath(int num,String[] allPicPaths){
       StringBuilder sbuilder = new StringBuilder();

       if(pictureCounts[num] == null) {
           String pictures = getUrlPicture(num);
           sbuilder.append(pictures);
           if (sbuilder.length() > 0)
               sbuilder.deleteCharAt(sbuilder.length() - 1);
           return sbuilder.toString();
       }else{
           String[] array = pictureCounts[num].split(",");
           int start = Integer.parseInt(array[0]);
           int end = Integer.parseInt(array[1]);
           for(int i=start;i < end;i++){
               sbuilder.append(allPicPaths[i]);
               sbuilder.append(",");
           }
           String pictures = getUrlPicture(num);
           sbuilder.append(pictures);
           if (sbuilder.length() > 0)
               sbuilder.deleteCharAt(sbuilder.length() - 1);
           return sbuilder.toString();
       }

   }

    /**
     * Public way to add another page, numbered the same way as with the add button.
     */
    public void addView() {
        if (mAdapter != null) {
            listfragment.add(createFragment(listfragment.size() + 1));
            mAdapter.refreshValue(listfragment,1);
        }
    }

    private ArrangementPageViewFragment createFragment(int num) {
        ArrangementPageViewFragment fragment = ArrangementPageViewFragment.getInstance(num);
        return fragment;
    }

    /**
     * Hides the keyboard tied to the name field's window before a popup opens.
     */
    private void hideIMM() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etHomeworkName.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the activity and are forwarded to the page at curPos, the page last
        // selected.
        listfragment.get(curPos).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs after both success and failure of a send. It clears album state, calls the base goBack,
     * clears each page's stored data, then opens CheckHomeworkActivity.
     */
    @Override
    public void goBack() {
        AlbumConfig.removeAll();
        super.goBack();
        clearOld();
        ActivityHelper.jump(instance, CheckHomeworkActivity.class,2);
    }

    private void clearOld() {
        if (listfragment != null && listfragment.size() > 0) {
            for (Fragment fragment : listfragment) {
                ((ArrangementPageViewFragment) fragment).clearOld();
            }
        }

    }

    /**
     * Moves the pager to the last page.
     */
    public void setCurrent() {
        if (arrangementList != null) {
            arrangementList.setCurrentItem(listfragment.size() - 1);
        }
    }

    /**
     * Removes the page at curPos and refreshes the adapter; curPos itself is not changed here.
     */
    public void deleteFragment() {
        if (mAdapter != null) {
            listfragment.remove(curPos);
            mAdapter.refreshValue(listfragment, 2);
        }
    }

    private void updateWork() {

        if (homeworkContent != null) {
            workContent();
        }
    }

    /**
     * Edit mode only: loads the saved questions for the homework id, and then showData fills the
     * screen.
     */
    private void workContent(){
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.HOMEWORK_SUBJECT_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token",token);
        params.add("workId",homeworkContent.getId());
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance,true,url,params) {

            @Override
            public void onSuccessReturn(String responsString) {
                singleList = GsonHelper.getObjectFormStr(responsString,WorkSingleList.class);
                showData();
            }
        });

    }

    /**
     * Fills the form from the loaded work: name, subject label and classes, deadline, reply
     * switch, then one page per question.
     */
    private void showData(){
        if(singleList != null){
            WorkInfo workInfo = singleList.getWork();
            // The reply switch is taken from the first question alone, and on send it applies to
            // all pages.
            WorkAnswerList answerlist = singleList.getList().get(0);
            if(!Tools.isEmpty(workInfo.getName())){
                etHomeworkName.setText(workInfo.getName());
            }
            if(!Tools.isEmpty(workInfo.getSubjectName())){
                // classIds drives the ticks in bindClassData. Here the class grid is filled from
                // the intent's names and ids, all ticked, and only when both lists split into the
                // same count.
                classIds = workInfo.getClassesId();
                tvHomeworkSubject.setText(homeworkContent.getSubjectName());
                classList.clear();
                if(!Tools.isEmpty(homeworkContent.getClassesName()) && !Tools.isEmpty(homeworkContent.getClassesId())){
                    if(homeworkContent.getClassesName().contains(",")){
                        String[] classnames = homeworkContent.getClassesName().split(",");
                        String[] classIds = homeworkContent.getClassesId().split(",");
                        if(classnames.length == classIds.length){
                            for(int i=0;i<classnames.length;i++){
                                classList.add(new ClassData(classnames[i],classIds[i],true));
                            }
                        }
                    }else{
                        classList.add(new ClassData(homeworkContent.getClassesName(),homeworkContent.getClassesId(),true));
                    }
                }
                if (mTeachEclassAdapter == null) {
                    mTeachEclassAdapter = new TeachEclassAdapter(this, classLists);
                    mTeachEclassAdapter.setTag(tag);
                    gvSelectClass.setAdapter(mTeachEclassAdapter);
                }
                mTeachEclassAdapter.replaceAll(classList);
            }
            if(!Tools.isEmpty(workInfo.getCompleteTime())){
                // The stored time is matched back to picker indexes by text: "yyyy-MM-dd HH:mm:ss"
                // becomes "MM月dd日" and "HH:mm".
                String[] times =workInfo.getCompleteTime().split(" ");

                String date = times[0].substring(5).replace("-","月") +"日";
                String hourstr = times[1].substring(0,5);

                int dateposition = MonthDayList.indexOf(date);
                // 月日相同但年份不同（如几年后的同一天）不是同一天
                if (dateposition >= 0 && !Year.get(dateposition).equals(times[0].substring(0, 4))) {
                    dateposition = -1;
                }
                int hourstrposition = HourMinList.indexOf(hourstr);

                // -1 means not found. A stored time is restored when its day is within the 30
                // days offered (today included) and its slot is in the hour list. WeeksList and
                // MonthDayList share indexes, so the same position is used for both columns.
                if (pwOptions != null && dateposition >= 0 && hourstrposition >= 0) {
                    pwOptions.setSelectOptions(dateposition, dateposition, hourstrposition);
                    //返回的分别是三个级别的选中位置
                    String tx = WeeksList.get(dateposition)
                            + " "
                            + MonthDayList.get(dateposition)
                            + " "
                            + HourMinList.get(hourstrposition);
                    mDeadTime = getDeadTime(dateposition, dateposition, hourstrposition);//选中后的时间
                    tvHomeworkEndTime.setText(tx);
                }else{
                    // The stored deadline can't be shown, so the default is used, and timeStatus
                    // makes publishHomework ask the user first. The label keeps the default text
                    // set by defaultTime.
                    timeStatus = true;
                    mDeadTime = getDefaultTime();
                }
            }
            if(!Tools.isEmpty(answerlist.getNeedReply()) && answerlist.getNeedReply().equals("1")){
                workToAnswer.setChecked(true);
            }else{
                workToAnswer.setChecked(false);
            }
            // One page per question: old and current picture lists, the content and the
            // question id go to page i. All pages are kept built so each gets its data now.
            for (int i = listfragment.size(); i < singleList.getList().size(); i++) {
                listfragment.add(createFragment(i + 1));
            }
            arrangementList.setOffscreenPageLimit(Math.max(1, listfragment.size()));
            mAdapter.refreshValue(listfragment, 0);
            for (int i = 0; i < singleList.getList().size(); i++) {
                ArrangementPageViewFragment viewFragment = (ArrangementPageViewFragment) listfragment.get(i);
                viewFragment.showUrlData(singleList.getList().get(i).getOldPicture(),singleList.getList().get(i).getPicture());
                viewFragment.showContentData(singleList.getList().get(i).getContent());
                viewFragment.setQuestionId(singleList.getList().get(i).getId());
            }
        }
    }
    
    private void showSubject(String subject){
        if(mSubjectList != null && mSubjectList.size() >0){
            for(int i = 0;i < mSubjectList.size(); i++){
                if(mSubjectList.get(i).getValue().equals(subject)){
                    mCurCourseName = mSubjectList.get(i).getValue();
                    tvHomeworkSubject.setText(mCurCourseName);
                    if (subjectLastRowIndex != -1)
                        mSubjectList.get(subjectLastRowIndex).setSelected(false);
                    mSubjectList.get(i).setSelected(true);
                    subjectLastRowIndex = i;
                    bindClassData();
                }
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    /**
     * Joins the non-empty pathupload values of page num's pictures, each followed by a comma, for
     * example "u1,u2,"; callers remove the last comma. An empty page list gives "".
     */
    public String getUrlPicture(int num) {
        StringBuilder sbuilder = new StringBuilder();
        if (listfragment != null && listfragment.size() > 0) {
            ArrangementPageViewFragment fragment = (ArrangementPageViewFragment) listfragment.get(num);
            ArrayList<PictureData> lists = fragment.getPicdatas();
            for (int i = 0; i < lists.size(); i++) {
                PictureData data = lists.get(i);
                if (!Tools.isEmpty(data.getPathupload())) {
                    sbuilder.append(data.getPathupload());
                    sbuilder.append(",");
                }
            }
        }
        return sbuilder.toString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Directory cleanup through FileUtils is tied to destroy, not to goBack.
        FileUtils.deleteDir();
    }


}
