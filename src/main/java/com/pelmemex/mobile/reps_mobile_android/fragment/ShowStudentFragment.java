/*
 * Shows a paged, pull-to-refresh list of student event records for one date, fetched from the
 * student-list endpoint and filtered by class name, student name and event. Arguments packed by
 * newInstance give the date, a key that fixes the event filter and whether the event picker shows,
 * and the class name; onActivityCreated reads them, builds the views and requests page 1. The
 * name, event and date pickers each write a filter field and then reload from page 1 through
 * initData, while onLoadMore advances curPageNumber and appends. Loaded rows accumulate in
 * studentdatas, and the name picker's choices are rebuilt from them after each successful load.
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
import com.pelmemex.mobile.reps_mobile_android.common.adapter.StudentDoorGuardAdapter;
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

public class ShowStudentFragment extends Fragment implements
        XListView.IXListViewListener, CommonDoorGuardPopupWindow.CommonOnClick, View.OnClickListener {
    /**
     * Inflated once and kept across view re-creation; onCreateView detaches it from any old parent
     * before returning it.
     */
    private View view;
    private Dialog calendarDialog;

    /**
     * Year and month seed the calendar dialog; day is only set when no date argument was given.
     */
    private int year;
    private int month;
    private int day;
    private TextView chooseDate;
    private XListView doorGuardList;
    private TextView chooseName;
    private RelativeLayout nameRelative;
    private RelativeLayout dateRelative;
    private RelativeLayout incidentRelative;
    private TextView chooseIncident;
    private Activity context;
    private CommonDoorGuardPopupWindow commonWindow;
    private ShowStudentFragment instance;
    private StudentDoorGuardAdapter mAdapter;
    /**
     * Handed to the adapter at construction; later rows reach the adapter through refreshValue
     * instead.
     */
    private ArrayList<StudentNumData> datas = new ArrayList<StudentNumData>();
    /**
     * Date argument expected as three dash-separated numeric parts, year-month-day; an empty value
     * means today.
     */
    private String candler;
    /**
     * Numeric key from the arguments; keyChangeView maps 0, 2 and 4 to an event filter and picker
     * visibility.
     */
    private String key;
    private String deptName;
    /**
     * 1-based; every filter change resets it to 1, and a failed load-more rolls it back.
     */
    private int curPageNumber = 1;// 页码
    /**
     * Also the load-more threshold: only a page with exactly this many rows keeps load-more
     * enabled.
     */
    private int pageSize = 20;// 页条数
    private TextView tvNoData;
    /**
     * All rows loaded so far for the current filters; cleared when a page-1 response arrives and
     * appended to for later pages.
     */
    private ArrayList<StudentNumData> studentdatas = new ArrayList<StudentNumData>();
    /**
     * Distinct employee names taken from studentdatas, with "全部学生" in front once any name exists;
     * an empty list means it must be rebuilt.
     */
    private ArrayList<String> allStudentNameList = new ArrayList<String>();
    /**
     * Null or empty means no employeeName parameter is sent.
     */
    private String mSlectedName;
    private ArrayList<String> allEventList = new ArrayList<String>();
    /**
     * Sent as the event parameter; set from key and from the event picker, and an empty value
     * sends none.
     */
    private String mSelectedEvent;
    /**
     * Date sent as eventTime, as formatted by TimeUtils.getFormatDate.
     */
    private String scheduleCandler;
    private String classId;

    public ShowStudentFragment() {

    }

    /**
     * Packs the arguments into a Bundle so they survive fragment re-creation; intentData reads
     * them back under the same keys.
     */
    public static ShowStudentFragment newInstance(String key, String candler,
                                                  String deptname, String classId) {
        ShowStudentFragment fragment = new ShowStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("candler", candler);
        bundle.putString("deptname", deptname);
        bundle.putString("classId", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = View.inflate(getActivity(), R.layout.student_guard_item,
                    null);
        } else {
            // A View can have only one parent, so the kept view must leave its old container
            // before the framework adds it to the new one, or adding it would throw.
            ViewParent p = view.getParent();
            if (p != null && p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: intentData reads the arguments and sets the date label, initview then
        // uses key to set the event filter, and initData needs both the date and that filter for
        // its first request.
        context = getActivity();
        instance = this;
        intentData();
        initview();
        initData();
    }

    private void intentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            candler = bundle.getString("candler");
            key = bundle.getString("key");
            deptName = bundle.getString("deptname");
            classId = bundle.getString("classId");
        }
        chooseDate = (TextView) view.findViewById(R.id.choose_date);
        if (!Tools.isEmpty(candler)) {
            String[] candlers = candler.split("-");
            // Only a value with exactly three parts is used; otherwise year, month and the date
            // label stay unset and scheduleCandler stays null.
            if (candlers.length > 0 && candlers.length == 3) {
                year = Integer.parseInt(candlers[0]);
                month = Integer.parseInt(candlers[1]);

                // The parts are parsed to int for formatting, while the label uses the raw parts,
                // so leading zeros in the argument show up in it.
                scheduleCandler = TimeUtils.getFormatDate(
                        Integer.parseInt(candlers[0]),
                        Integer.parseInt(candlers[1]),
                        Integer.parseInt(candlers[2]));
                chooseDate.setText(candlers[0] + "年" + candlers[1] + "月"
                        + candlers[2] + "日");
            }
        } else {
            year = TimeUtils.getCurrentYear();
            month = TimeUtils.getCurrentMonth();
            day = TimeUtils.getCurrentDay();
            scheduleCandler = TimeUtils.getFormatDate(year, month, day);
            chooseDate.setText(year + "年" + month + "月" + day + "日");
        }
    }

    private void initview() {
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        doorGuardList = (XListView) view
                .findViewById(R.id.student_doorguard_list);
        nameRelative = (RelativeLayout) view
                .findViewById(R.id.choose_name_relative);
        dateRelative = (RelativeLayout) view
                .findViewById(R.id.choose_date_relative);
        incidentRelative = (RelativeLayout) view
                .findViewById(R.id.choose_incident_relative);
        chooseIncident = (TextView) view.findViewById(R.id.choose_incident);
        chooseName = (TextView) view.findViewById(R.id.choose_name);
        // The name and date rows always get listeners; the event row gets one only in
        // keyChangeView, for key 4.
        nameRelative.setOnClickListener(instance);
        dateRelative.setOnClickListener(instance);
        mAdapter = new StudentDoorGuardAdapter(context, datas);
        doorGuardList.setAdapter(mAdapter);
        // Load-more starts off and is switched on only by a response holding a full page.
        doorGuardList.setPullLoadEnable(false);
        doorGuardList.setPullRefreshEnable(true);
        doorGuardList.setXListViewListener(instance);
        keyChangeView();
    }

    /**
     * 根据key值查看：由key值来控制view显示
     */
    private void keyChangeView() {
        // Keys 0 and 2 hide the event row and lock the filter to one event; key 4 starts filtered
        // to "无效卡号" but shows the picker, whose "全部事件" choice drops the filter. Any other number
        // leaves mSelectedEvent unset.
        if (!Tools.isEmpty(key)) {
            switch (Integer.parseInt(key)) {
                case 0:
                    incidentRelative.setVisibility(View.GONE);
                    mSelectedEvent = "进门";
                    break;

                case 2:
                    incidentRelative.setVisibility(View.GONE);
                    mSelectedEvent = "出门";
                    break;

                case 4:
                    mSelectedEvent = "无效卡号";
                    incidentRelative.setVisibility(View.VISIBLE);
                    incidentRelative.setOnClickListener(instance);
                    initEventList();
                    break;
            }
        }
    }

    private void initData() {
        // Without a class name argument, falls back to the value stored under school_class_name.
        if (Tools.isEmpty(deptName)) {
            deptName = ConfigUtils.getString(context.getApplicationContext(),
                    "school_class_name");
        }

        String url = NewNetConfig.NewApiUrl.STUDENT_LIST;
        String token = ConfigUtils.getString(context.getApplicationContext(),
                "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        if (Tools.isEmpty(deptName)) {
            deptName = ConfigUtils.getString(context.getApplicationContext(),
                    "school_class_name");
        }
        // Name and event are sent only when non-empty, so a cleared filter ("") asks for every
        // row.
        if (!Tools.isEmpty(mSlectedName)) {
            params.add("employeeName", mSlectedName);
        }
        if (!Tools.isEmpty(mSelectedEvent)) {
            params.add("event", mSelectedEvent);
        }
        params.add("eventTime", scheduleCandler);

        params.add("deptName", deptName);
        params.add("curPageNumber", "" + curPageNumber);
        params.add("pageSize", "" + pageSize);
        boolean isShow = false;
        // The handler gets true for this flag only when loading the first page; later pages pass
        // false.
        if (curPageNumber == 1) {
            isShow = true;
        }
        // Captured for the failure handler, because curPageNumber may change before the response
        // arrives.
        final int requestedPage = curPageNumber;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,
                params,
                new AsyNewJsonResponseHandler(context, isShow, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // A page-1 response replaces the accumulated rows; later pages append to
                        // them.
                        if (curPageNumber == 1) {
                            studentdatas.clear();
                        }
                        doorGuardList.stopLoadMore();
                        doorGuardList.stopRefresh();
                        if (!Tools.isEmpty(responsString)) {
                            ArrayList<StudentNumData> studentNumDatas = (ArrayList<StudentNumData>) GsonHelper
                                    .fromJsonArray(responsString, "data",
                                            StudentNumData.class);
                            // An empty page 1 shows the no-data text and clears the adapter, while
                            // an empty later page keeps earlier rows; either way load-more is
                            // turned off.
                            if (studentNumDatas == null
                                    || studentNumDatas.size() <= 0) {
                                if (curPageNumber == 1) {
                                    tvNoData.setVisibility(View.VISIBLE);
                                    mAdapter.refreshValue(null);
                                }
                                doorGuardList.setPullLoadEnable(false);
                            } else {
                                if (mAdapter != null) {
                                    tvNoData.setVisibility(View.GONE);
                                    studentdatas.addAll(studentNumDatas);
                                    mAdapter.refreshValue(studentdatas);
                                    if (allStudentNameList.size() == 0) {
                                        initStudentNameList();
                                    }
                                    // With pageSize 20, a 20-row page keeps load-more on and a
                                    // 13-row page turns it off.
                                    doorGuardList
                                            .setPullLoadEnable(studentNumDatas
                                                    .size() == pageSize);
                                }
                            }
                        }
                        // Covers responses with no rows or no body; refresh and onLoadMore clear
                        // the list first, so it is rebuilt from every loaded row, not just the
                        // latest page.
                        if (allStudentNameList.size() == 0) {
                            initStudentNameList();
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // Rolls back a failed load-more so the next pull asks for the same page: a
                        // failed page 3 sets curPageNumber back to 2, and onLoadMore then requests
                        // 3 again. Skipped when a refresh or filter change has moved the page
                        // since.
                        if (requestedPage > 1 && curPageNumber == requestedPage) {
                            curPageNumber = requestedPage - 1;
                        }
                        doorGuardList.stopLoadMore();
                        doorGuardList.stopRefresh();
                    }
                });
    }

    private void initEventList() {
        // Rebuilds the choices from scratch so repeated calls never duplicate them; picking "全部事件"
        // clears the filter in success.
        if (allEventList != null && allEventList.size() > 0) {
            allEventList.clear();
        }
        if (allEventList != null) {
            allEventList.add("全部事件");
            allEventList.add("无效卡号");
        }
    }

    private void initStudentNameList() {
        // Names are kept in row order, each added once; "全部学生" goes in at index 0 only when at
        // least one name was found, so with no names the name picker stays closed.
        for (int i = 0; i < studentdatas.size(); i++) {
            String name = studentdatas.get(i).getEmployeeName();
            if (!Tools.isEmpty(name) && !allStudentNameList.contains(name)) {
                allStudentNameList.add(name);
            }
        }
        if (allStudentNameList.size() > 0) {
            allStudentNameList.add(0, "全部学生");
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The name list is cleared so the success handler rebuilds it with the new page's names
        // included.
        curPageNumber++;
        allStudentNameList.clear();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_date_relative:
                // Hides the soft keyboard before the calendar dialog opens.
                InputMethodManager inputmanger = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(chooseDate.getWindowToken(),
                        0);
                showCalendar();
                break;
            case R.id.choose_name_relative:
                // Opens only once names are known; the tag 4 given to the window comes back in
                // success to mark a name choice.
                if (allStudentNameList.size() > 0) {
                    ArrayList<String> studentName = allStudentNameList;
                    commonWindow = new CommonDoorGuardPopupWindow(context, 4);
                    commonWindow.replaceAll(studentName);
                    commonWindow.setCommonOnClick(instance);
                    commonWindow.showdialog(chooseName);
                }
                break;
            case R.id.choose_incident_relative:
                if (allEventList.size() > 0) {
                    ArrayList<String> incidentList = allEventList;
                    // Tag 3 marks an event choice when success is called back.
                    commonWindow = new CommonDoorGuardPopupWindow(context, 3);
                    commonWindow.replaceAll(incidentList);
                    commonWindow.setCommonOnClick(instance);
                    commonWindow.showdialog(chooseIncident);
                }
                break;
        }
    }

    private void showCalendar() {
        DialogEntity entity = new DialogEntity();
        entity.setYear(year);
        entity.setMonth(month);
        // The callback ignores an empty selection; calendarDialog is assigned below, before the
        // user can pick a date.
        entity.setOnClickNameValue(new DialogUtils.OnClickNameValue() {

            @Override
            public void onValue(String name) {
                if (!Tools.isEmpty(name)) {
                    callBackCalendar(name);
                    calendarDialog.dismiss();
                }
            }
        });
        calendarDialog = DialogUtils.initCalendarDialog(context, entity);
    }

    /**
     * 选择日期以后回调更新页面
     */
    private void callBackCalendar(String date) {
        // Expects the date as dash-separated year-month-day. Calendar months are 0-based, hence
        // the -1, while getFormatDate receives the 1-based month. Clears CalendarConfigInfo.dates
        // and stores the label in CalendarConfigInfo.day, both static state shared with the
        // calendar code.
        CalendarConfigInfo.dates.clear();
        Calendar calend = Calendar.getInstance();
        String[] data = date.split("-");
        calend.set(Integer.parseInt(data[0]), Integer.parseInt(data[1]) - 1,
                Integer.parseInt(data[2]));
        scheduleCandler = TimeUtils.getFormatDate(
                Integer.parseInt(data[0]), Integer.parseInt(data[1]),
                Integer.parseInt(data[2]));
        CalendarConfigInfo.day = Integer.parseInt(data[0]) + "年"
                + Integer.parseInt(data[1]) + "月" + Integer.parseInt(data[2])
                + "日";

        chooseDate.setText(CalendarConfigInfo.day);
        // 刷新页面
        curPageNumber = 1;
        // Unlike refresh, this leaves the name list alone, so it keeps the names gathered before
        // the date change.
        initData();
    }

    @Override
    public void success(Object obj, int tag) {
        // tag tells which popup answered: 3 is the event window and 4 the name window, as set in
        // onClick. Any event other than "全部事件" maps to "无效卡号", the only specific event in that
        // list, and both all-choices store "" so initData sends no filter. Each accepted choice
        // reloads from page 1.
        String name = obj.toString();
        if (!Tools.isEmpty(name) && !Tools.isEmpty(tag)) {
            switch (tag) {
                case 3:
                    if (!Tools.isEmpty(name) && !name.equals("全部事件")) {
                        mSelectedEvent = "无效卡号";
                    } else {
                        mSelectedEvent = "";
                    }
                    chooseIncident.setText(name);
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
     * Clears the name list so it is rebuilt from the new results, and restarts at page 1; used by
     * pull-to-refresh and by picker choices.
     */
    private void refresh() {
        allStudentNameList.clear();
        curPageNumber = 1;
        initData();
    }

}
