/*
 * Shows a paged list of one class's students for a given date, optionally filtered by an
 * attendance event, and fetches the list from a server endpoint. onActivityCreated reads the
 * newInstance arguments, sets the date, builds the views, maps the key to an event label and sends
 * the first request, in that order. Pull-to-refresh, the date dialog and the popup selection
 * callback all go through refresh, which returns to page 1. Load-more advances the page instead.
 * Each successful response either replaces (page 1) or extends studentdatas, which the adapter
 * displays.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.CalendarConfigInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentNumData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.StudentAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.CommonDoorGuardPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fragment registers itself, through the instance field, as the list's refresh/load-more
 * listener, the date row's click listener and the popup's selection callback.
 */
public class ShowOtherStudentFragment extends Fragment implements XListView.IXListViewListener, CommonDoorGuardPopupWindow.CommonOnClick, View.OnClickListener {
    private Activity context;
    private View view;
    private XListView doorGuardList;
    private CommonDoorGuardPopupWindow commonWindow;
    /**
     * Holds this, and is set in onActivityCreated before initview passes it as the listener.
     * Registering listeners any earlier would pass null.
     */
    private ShowOtherStudentFragment instance;
    private RelativeLayout nameRelative, dateRelative;
    private TextView chooseName, chooseDate;

    /**
     * The raw date argument, expected as three hyphen-separated numbers (year-month-day).
     */
    private String candler;
    private String key;
    private String deptName;
    private Dialog calendarDialog;
    /**
     * The formatted date sent as eventTime. It is set by intentData at start and by
     * callBackCalendar after each pick.
     */
    private String scheduleCandler;

    private String classId;
    private String mSelectedEvent;
    private String mSlectedName;
    private TextView tvNoData;
    private StudentAdapter mstuAdapter;

    private QuickAdapter<StudentNumData> mAdapter;
    /**
     * One-based page index. Page 1 makes the success handler clear the accumulated list and makes
     * the request show its loading indicator.
     */
    private int curPageNumber = 1;
    private int pageSize = 20;
    private ArrayList<StudentNumData> datas = new ArrayList<StudentNumData>();
    /**
     * Accumulates every page received since the last page-1 request. The adapter is refreshed with
     * this list, not with datas.
     */
    private ArrayList<StudentNumData> studentdatas = new ArrayList<StudentNumData>();//学生信息
    /**
     * Distinct student names with "全部学生" at index 0, built once from the first non-empty response.
     */
    private ArrayList<String> allStudentNameList = new ArrayList<String>();
    private ArrayList<String> allEventList = new ArrayList<String>();

    /**
     * year and month seed the calendar dialog. day is only assigned when no date argument was
     * passed.
     */
    private int year, month, day;

    /**
     * key is later parsed with Integer.parseInt, so it must be numeric or empty. A non-numeric key
     * throws NumberFormatException in keyChangeView.
     */
    public static ShowOtherStudentFragment newInstance(String key, String candler, String deptname, String classId) {
        ShowOtherStudentFragment studentOtherFragment = new ShowOtherStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("candler", candler);
        bundle.putString("deptname", deptname);
        bundle.putString("classId", classId);
        studentOtherFragment.setArguments(bundle);
        return studentOtherFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once. On later calls it is detached from its old parent,
        // because adding a view that already has a parent throws IllegalStateException.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.student_guard_item_other, null);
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
        context = getActivity();
        instance = this;
        // intentData must run before initData because it produces scheduleCandler, and
        // keyChangeView (via initview) produces mSelectedEvent, which the request reads.
        intentData();
        initview();
        initData(); //获取学生数据
    }

    /**
     * 接收跳转的数据
     */
    private void intentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            candler = bundle.getString("candler");
            key = bundle.getString("key");
            deptName = bundle.getString("deptname");
            classId = bundle.getString("classId");
        }
        // Looked up here rather than in initview because the date label is written just below.
        chooseDate = (TextView) view.findViewById(R.id.choose_date);
        if (!Tools.isEmpty(candler)) {
            String[] candlers = candler.split("-");
            // Only exactly three parts are accepted. Any other count leaves year and month at 0
            // and scheduleCandler null. A non-numeric part throws NumberFormatException.
            if (candlers.length > 0 && candlers.length == 3) {
                year = Integer.parseInt(candlers[0]);
                month = Integer.parseInt(candlers[1]);
                scheduleCandler = TimeUtils.getFormatDate(Integer.parseInt(candlers[0]), Integer.parseInt(candlers[1]), Integer.parseInt(candlers[2]));
                chooseDate.setText(candlers[0] + "年" + candlers[1] + "月" + candlers[2] + "日");
            }
        } else {
            // With no date argument the list defaults to today, and the label shows it in
            // year年month月day日 form.
            year = TimeUtils.getCurrentYear();
            month = TimeUtils.getCurrentMonth();
            day = TimeUtils.getCurrentDay();
            scheduleCandler = TimeUtils.getFormatDate(year, month, day);
            chooseDate.setText(year + "年" + month + "月" + day + "日");
        }
    }

    private void initview() {
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        doorGuardList = (XListView) view.findViewById(R.id.student_doorguard_list);
        nameRelative = (RelativeLayout) view.findViewById(R.id.choose_name_relative);
        dateRelative = (RelativeLayout) view.findViewById(R.id.choose_date_relative);
        chooseName = (TextView) view.findViewById(R.id.choose_name);
        // Only the date row receives a click listener, and the name row is hidden.
        nameRelative.setVisibility(View.GONE);
        dateRelative.setOnClickListener(instance);
        // Load-more starts disabled, and the success handler keeps it disabled. Pull-to-refresh is
        // the enabled gesture.
        doorGuardList.setPullLoadEnable(false);
        doorGuardList.setPullRefreshEnable(true);
        doorGuardList.setXListViewListener(instance);
        adapter();
        keyChangeView();
    }

    /**
     * listview适配器
     */
    private void adapter() {
        // Created once with the empty datas list. Data later reaches it only through refreshValue.
        if (mstuAdapter == null) {
            mstuAdapter = new StudentAdapter(datas, getActivity());
            doorGuardList.setAdapter(mstuAdapter);
        }
    }

    /**
     * 切换view属性
     */
    private void keyChangeView() {
        if (!Tools.isEmpty(key)) {
            // Key 1 filters by "未到校" and key 3 by "未离校". Any other number leaves mSelectedEvent
            // unset, so no event parameter is sent.
            switch (Integer.parseInt(key)) {
                case 1:
                    mSelectedEvent = "未到校";
                    break;
                case 3:
                    mSelectedEvent = "未离校";
                    break;
            }
        }
    }

    /**
     * 获取数据
     */
    private void initData() {
        // Without a deptname argument, the class name and id come from stored config. This also
        // overwrites any classId argument.
        if (Tools.isEmpty(deptName)) {
            deptName = ConfigUtils.getString(context.getApplicationContext(), "school_class_name");
            classId = ConfigUtils.getString(context.getApplicationContext(), "school_class_id");
        }

        String token = ConfigUtils.getString(context.getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.STUDENT_LIST_BYEVENT;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        // Optional filters are left out of the request when empty rather than sent as blank
        // values.
        if (!Tools.isEmpty(mSelectedEvent)) {
            params.add("event", mSelectedEvent);
        }
        if (!Tools.isEmpty(classId)) {
            params.add("classesId", classId);
        }
        params.add("eventTime", scheduleCandler);
        params.add("curPageNumber", "" + curPageNumber);
        params.add("pageSize", "" + pageSize);
        boolean isShow = true;
        // The handler shows its loading indicator only for the first page. Later pages load
        // quietly.
        if (curPageNumber == 1) {
            isShow = true;
        } else {
            isShow = false;
        }
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(context, isShow, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // Clearing on page 1 makes refresh replace the list, while later pages append to
                // it.
                if (curPageNumber == 1) {
                    studentdatas.clear();
                }
                doorGuardList.stopLoadMore();
                doorGuardList.stopRefresh();
                // An empty response string leaves the list untouched and only stops the refresh
                // and load indicators.
                if (!Tools.isEmpty(responsString)) {
                    // Parses the "data" JSON array into StudentNumData objects.
                    ArrayList<StudentNumData> studentNumDatas = (ArrayList<StudentNumData>) GsonHelper.fromJsonArray(responsString, "data", StudentNumData.class);
                    if (studentNumDatas != null && studentNumDatas.size() > 0) {
                        if (mstuAdapter != null) {
                            tvNoData.setVisibility(View.GONE);
                            studentdatas.addAll(studentNumDatas);
                            // The name list is built only while it is empty, so it reflects the
                            // first non-empty response. Names from later pages are not added.
                            mstuAdapter.refreshValue(studentdatas);
                            //初始化学生名字
                            if (allStudentNameList.size() == 0) {
                                initStudentNameList(); //初始化学生名单
                            }
                            doorGuardList.setPullLoadEnable(false);
                        }
                    } else {
                        // A missing or empty data array shows the no-data label and passes null to
                        // the adapter.
                        tvNoData.setVisibility(View.VISIBLE);
                        mstuAdapter.refreshValue(null);
                        doorGuardList.setPullLoadEnable(false);
                    }
                }
            }
        });
    }

    private void initStudentName() {
        if (allStudentNameList != null) {
            allStudentNameList.clear();
            allStudentNameList.add("全部学生");
            allStudentNameList.add("李明");
        }
    }

    /**
     * 初始化学生名单
     */
    private void initStudentNameList() {
        // Blank names are skipped and duplicates are dropped with contains. For example, names A,
        // B, A give ["全部学生", A, B] after the header insert below.
        for (int i = 0; i < studentdatas.size(); i++) {
            String name = studentdatas.get(i).getStuName();
            if (!Tools.isEmpty(name)) {
                if (!allStudentNameList.contains(name)) {
                    allStudentNameList.add(name);
                }
            }
        }
        // The "全部学生" header is inserted only when at least one name was collected, so an empty
        // list stays empty.
        if (allStudentNameList.size() > 0) {
            allStudentNameList.add(0, "全部学生");
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so its response is appended to studentdatas
        // rather than replacing it.
        ++curPageNumber;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_date_relative:
                // Hides the soft keyboard before the calendar dialog opens.
                InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(chooseDate.getWindowToken(), 0);
                showCalendar();
                break;
            case R.id.choose_name_relative:
                ArrayList<String> studentName;
                // The popup opens only when names exist. Tag 4 identifies this popup in the
                // success callback.
                if (allStudentNameList.size() > 0) {
                    studentName = allStudentNameList;
                    commonWindow = new CommonDoorGuardPopupWindow(context, 4);
                    commonWindow.replaceAll(studentName);
                    commonWindow.setCommonOnClick(instance);
                    commonWindow.showdialog(chooseName);
                }
                break;
        }
    }

    /**
     * Opens the calendar at the current year and month. A non-empty picked date goes to
     * callBackCalendar, then the dialog is dismissed.
     */
    private void showCalendar() {
        DialogEntity entity = new DialogEntity();
        entity.setYear(year);
        entity.setMonth(month);
        entity.setOnClickNameValue(new DialogUtils.OnClickNameValue() {
            @Override
            public void onValue(String name) {
                if (!Tools.isEmpty(name)) {
                    callBackCalendar(name);
                    // calendarDialog is assigned below when the dialog is created, so it is set by
                    // the time a date can be picked.
                    calendarDialog.dismiss();
                }
            }
        });
        calendarDialog = DialogUtils.initCalendarDialog(context, entity);
    }

    private void callBackCalendar(String date) {
        // CalendarConfigInfo holds static state shared outside this class. Its dates are cleared
        // and its day label is overwritten on every pick.
        CalendarConfigInfo.dates.clear();
        Calendar calend = Calendar.getInstance();
        String[] data = date.split("-");
        // Calendar months are zero-based, so a picked month part of 3 is stored as 2.
        calend.set(Integer.parseInt(data[0]), Integer.parseInt(data[1]) - 1, Integer.parseInt(data[2]));
        // The parts are re-parsed as numbers, so a part with a leading zero such as 09 becomes 9
        // in the label.
        scheduleCandler = TimeUtils.getFormatDate(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]));
        CalendarConfigInfo.day = Integer.parseInt(data[0]) + "年" + Integer.parseInt(data[1]) + "月" + Integer.parseInt(data[2]) + "日";
        chooseDate.setText(CalendarConfigInfo.day);
        // refresh also resets the page, so the list reloads from page 1 for the new date.
        curPageNumber = 1;
        refresh();
    }

    @Override
    public void success(Object obj, int tag) {
        // Tag 3 sets the event filter, and "全部" clears it. Tag 4 stores the student name, clears
        // it on "全部学生" and always updates the label. Any non-empty selection then reloads from
        // page 1.
        String name = obj.toString();
        if (!Tools.isEmpty(name) && !Tools.isEmpty(tag)) {
            switch (tag) {
                case 3:
                    if (!Tools.isEmpty(name) && !name.equals("全部")) {
                        mSelectedEvent = name;
                    } else {
                        mSelectedEvent = "";
                    }
                    break;
                case 4:
                    if (!Tools.isEmpty(name) && !name.equals("全部学生")) {
                        mSlectedName = name;
                    } else {
                        mSlectedName = "";
                    }
                    chooseName.setText(name);
                    break;
            }
            refresh();
        }
    }

    /**
     * Resetting to page 1 makes the next success replace, rather than extend, the displayed list.
     */
    private void refresh() {
        curPageNumber = 1;
        initData();
    }
}
