/*
 * Shows a paged list of attendance figures per school for one chosen day, with a pull-to-refresh
 * gesture and optional district and school-name filters. The filters live in the fields
 * scheduleCandler, mSelectedDistrict and schoolName, and the current page lives in curPageNumber.
 * Every filter change or refresh sets the page back to 1 and calls loadSchoolData. loadSchoolData
 * sends all of these values to the school-list endpoint, then replaces the shared schoolnumDatas
 * list on page 1 or appends to it on later pages; mAdapter displays that list. onCreate starts the
 * school query and the city query together, and the city reply starts the county query for the
 * first city. The date comes back from a calendar dialog through callBackCalendar, the district
 * from ChooseCityPopupWindow through onItemSelected, and the school from SelectSchoolPopupWindow
 * through results.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.JsonReader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.CalendarConfigInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SchoolNumData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.DoorGuardAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.ChooseCityPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.SelectSchoolPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.DropDownItem;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 考勤校园电子卫士页面
 *
 */
public class DoorGuardActivity extends BaseActivity implements View.OnClickListener, ChooseCityPopupWindow.OnItemSelectedListener, SelectSchoolPopupWindow.SelectSchoolListener, XListView.IXListViewListener {

    private TextView chooseAdminstrative; //选择行政区域
    private TextView chooseDate;//选择时间

    private RelativeLayout adminstraticeRelative; //选择行政区域RelativeLayout
    private RelativeLayout dateRelative; //选择时间RelativeLayout
    private TextView dataNumber; //数据条数
    private XListView doorGuardList; //列表
    /**
     * Holds this activity, so the anonymous handlers and the listener registrations can pass it
     * without qualifying.
     */
    private DoorGuardActivity instance;
    private RelativeLayout selectRelative;//选择学校查询RelativeLayout
    private TextView selectSchoolName; //选择学校查询TextView
    /**
     * Formatted date from TimeUtils.getFormatDate; it is sent as eventTime and also given to the
     * adapter.
     */
    private String scheduleCandler;
    private String county;
    /**
     * School filter sent with every query; it is filled at start-up only by the role branch in
     * initview, and later by results.
     */
    private String schoolName;
    private SelectSchoolPopupWindow selectPopupWindow; //学校搜索弹框
    private int year;//年
    private int month;//月
    /**
     * Pages count from 1; together with pageSize, this decides whether load-more stays enabled.
     */
    private int curPageNumber = 1;//当前页
    private int pageSize = 20;//每页条数
    private DoorGuardAdapter mAdapter;//考勤电子卫士列表
    private Dialog calendarDialog;
    private int day;//天
    /**
     * The adapter is built on this same list; page 1 replies clear it, later pages append to it.
     */
    private ArrayList<SchoolNumData> schoolnumDatas = new ArrayList<SchoolNumData>();
    private TextView tvNoData;
    private ChooseCityPopupWindow popupWindow;
    /**
     * The city list is filled by loadCityData and the county list by loadCountyData; both are
     * handed to the popup each time it opens.
     */
    private List<DropDownItem> mCityList = new ArrayList<DropDownItem>();
    private List<DropDownItem> mCountyList = new ArrayList<DropDownItem>();
    /**
     * "0" means no district filter, and it matches the key of the all-counties entry that
     * loadCountyData puts at the head of the county list.
     */
    private String mSelectedDistrict = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initview, which passes it to the adapter and to the listeners.
        instance = this;
        setContentView(R.layout.door_guard);
        // Order matters: initview creates mAdapter before initData gives it the date, and initData
        // sets scheduleCandler before loadSchoolData sends it.
        initview();
        initData();
        loadSchoolData();
        loadCityData();
    }

    private void initview() {
        tvNoData = (TextView)findViewById(R.id.tv_no_data);
        doorGuardList = (XListView) findViewById(R.id.doorguard_list);
        dataNumber = (TextView) findViewById(R.id.data_number);
        adminstraticeRelative = (RelativeLayout) findViewById(R.id.choose_adminstrative_relative);
        dateRelative = (RelativeLayout) findViewById(R.id.choose_date_relative);
        selectRelative = (RelativeLayout) findViewById(R.id.select_schoolname_relative);
        chooseAdminstrative = (TextView) findViewById(R.id.choose_adminstrative);
        chooseDate = (TextView) findViewById(R.id.choose_date);
        selectSchoolName = (TextView) findViewById(R.id.select_schoolname);
        mAdapter = new DoorGuardAdapter(schoolnumDatas, instance);
        doorGuardList.setAdapter(mAdapter);
        // Load-more starts off; loadSchoolData turns it on only after it receives a full page.
        doorGuardList.setPullLoadEnable(false);//设置上拉不可用
        doorGuardList.setPullRefreshEnable(true);//设置下拉可用
        doorGuardList.setXListViewListener(instance);
        dateRelative.setOnClickListener(instance);
        adminstraticeRelative.setOnClickListener(instance);
        selectRelative.setOnClickListener(instance);
        // For the stored role codes 31, 32 and 22, the district and school pickers are hidden and
        // the query is fixed to the stored school name.
        String workrole = ConfigUtils.getString(getApplicationContext(), "workrole");
        if (!Tools.isEmpty(workrole)) {
            if (workrole.equals("31") || workrole.equals("32") || workrole.equals("22")) {
                //不需要选择行政区域和学校
                adminstraticeRelative.setVisibility(View.GONE);
                selectRelative.setVisibility(View.GONE);
                schoolName = ConfigUtils.getString(getApplicationContext(), "schoolName");
            }
        }
    }


    private void initData() {
        year = TimeUtils.getCurrentYear();
        month = TimeUtils.getCurrentMonth();
        day = TimeUtils.getCurrentDay();
        // Starts on today's date, both in the query and in the label.
        scheduleCandler = TimeUtils.getFormatDate(year, month, day);
        chooseDate.setText(year + "年" + month + "月" + day + "日");
        if (mAdapter != null) {
            mAdapter.setCandler(scheduleCandler);
        }
    }

    /**
     * 加载考勤学校
     */
    private void loadSchoolData() {
        // The full-screen spinner is shown only for page 1; a load-more request relies on the
        // list's own footer.
        if (curPageNumber == 1) {
            showCricleProgress();
        }
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String organizeId = ConfigUtils.getString(getApplicationContext(), "organizeId");
        String identity = ConfigUtils.getUserString(getApplicationContext(), "identity");
        String url = NewNetConfig.NewApiUrl.SCHOOL_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        // The district parameter is sent only when a real district key is selected.
        if (!mSelectedDistrict.equals("0")) {
            params.add("district", mSelectedDistrict);
        }
        params.add("schoolName", schoolName);
        params.add("orgId", organizeId);
        params.add("identity", identity);
        params.add("eventTime", scheduleCandler);
        params.add("curPageNumber", "" + curPageNumber);
        params.add("pageSize", "" + pageSize);
        // Taken at request time, so the failure handler can tell whether curPageNumber has moved
        // since this request was sent.
        final int requestedPage = curPageNumber;

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // A page 1 reply replaces the rows instead of adding to them, and it closes the
                // spinner opened in loadSchoolData.
                if (curPageNumber == 1) {
                    schoolnumDatas.clear();
                    displaycricleProgress();
                }
                doorGuardList.stopRefresh();
                doorGuardList.stopLoadMore();
                if (!Tools.isEmpty(responsString)) {
                    // Reads the "data" array of the JSON reply as SchoolNumData rows.
                    List<SchoolNumData> schoollist = GsonHelper.fromJsonArray(responsString, "data", SchoolNumData.class);
                    if (schoollist != null && schoollist.size() > 0) {
                        if (mAdapter != null) {
                            tvNoData.setVisibility(View.GONE);
                            schoolnumDatas.addAll(schoollist);
                            mAdapter.refreshValue(schoolnumDatas);
                        }
                        // Load-more stays on only while every page so far came back full. For
                        // example, on page 2 with 40 rows it stays on; with 35 rows it turns off.
                        doorGuardList.setPullLoadEnable(schoolnumDatas.size() == curPageNumber * pageSize);
                    } else {
                        // An empty later page keeps the rows already shown.
                        if (curPageNumber == 1) {
                            mAdapter.refreshValue(null);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                        doorGuardList.setPullLoadEnable(false);
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (curPageNumber == 1) {
                    schoolnumDatas.clear();
                    displaycricleProgress();
                    tvNoData.setVisibility(View.VISIBLE);
                    mAdapter.refreshValue(null);
                }
                // A failed later page moves the counter back, so the next load-more asks for the
                // same page again. For example, a load-more from page 2 to page 3 that fails sets
                // the counter back to 2. Nothing changes if a refresh or a filter change has
                // already reset the counter.
                if (requestedPage > 1 && curPageNumber == requestedPage) {
                    curPageNumber = requestedPage - 1;
                }
                doorGuardList.stopRefresh();
                doorGuardList.stopLoadMore();
                // After any failure, load-more stays off until a later full page turns it back on.
                doorGuardList.setPullLoadEnable(false);
            }
        });
    }


    /**
     * Loads the city choices for the district picker, then starts loading the counties of the
     * first city.
     */
    private void loadCityData() {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GET_CITY_URL;
        RequestParams params = new RequestParams();
        params.add("access_token", token);

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // The reply is read as one flat JSON object whose names are keys and whose string
                // values are display names.
                JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(responsString.getBytes())));
                try {
                    List<DropDownItem> cityList = new ArrayList<DropDownItem>();
                    for (reader.beginObject(); reader.hasNext(); ) {
                        // Each pair is read as name then value; the fixed province prefix is
                        // stripped from each name for display.
                        cityList.add(new DropDownItem(reader.nextName(), reader.nextString().replace("湖北省", "")));
                    }
                    // The list is replaced only after every pair has been read, so an IOException
                    // while reading keeps the earlier list.
                    mCityList.clear();
                    mCityList.addAll(cityList);
                    reader.endObject();

                    if (!mCityList.isEmpty()) {
                        // Counties are fetched only for the first city in the reply.
                        loadCountyData(mCityList.get(0).getKey());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }

    private void loadCountyData(String key) {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        // The city key goes into the URL as a path segment between slashes.
        String url = NewNetConfig.NewApiUrl.GET_COUNTY_URL + "/" + key + "/";
        RequestParams params = new RequestParams();
        params.add("access_token", token);

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, false, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(responsString.getBytes())));
                try {
                    List<DropDownItem> countyList = new ArrayList<DropDownItem>();
                    for (reader.beginObject(); reader.hasNext(); ) {
                        // Strips the fixed province-and-city prefix from each county name.
                        countyList.add(new DropDownItem(reader.nextName(), reader.nextString().replace("湖北省黄冈市", "")));
                    }
                    mCountyList.clear();
                    mCountyList.addAll(countyList);
                    // Puts an all-counties entry with key "0" at the head, matching the no-filter
                    // value of mSelectedDistrict; it is added only when at least one county came
                    // back.
                    if (mCountyList.size() > 0) mCountyList.add(0, new DropDownItem("0", "全部区县"));

                    reader.endObject();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_date_relative://选择日期
                InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(this.chooseDate.getWindowToken(), 0);
                showCalendars();
                break;
            case R.id.choose_adminstrative_relative://选择行政区
                // Until the city list has arrived, a tap on the district picker does nothing.
                if (mCityList.size() == 0) {
                    break;
                } else if (popupWindow == null) {
                    popupWindow = new ChooseCityPopupWindow(instance, mCityList, mCountyList);
                    popupWindow.setOnItemSelectedListener(this);
                } else {
                    // The existing popup is reused and given the current lists.
                    popupWindow.setList(mCityList, mCountyList);
                }
                popupWindow.showdialog(chooseAdminstrative);
                break;
            case R.id.select_schoolname_relative:
                //选择学校查询
                if (selectPopupWindow == null) {
                    selectPopupWindow = new SelectSchoolPopupWindow(instance);
                    selectPopupWindow.setSelectSchoolLinstener(instance);
                }
                selectPopupWindow.showdialog(selectSchoolName);
                // Fills in the search box with the current school filter when one is set and the
                // label does not show the placeholder.
                String schoolname = selectSchoolName.getText().toString();
                if (!Tools.isEmpty(schoolName)) {
                    if (!schoolname.equals("学校查询")) {
                        selectPopupWindow.setContent(schoolName);
                    }
                }
                break;
        }
    }

    /**
     * 显示日历
     */
    private void showCalendars() {
        // The calendar dialog opens on the month held in the year and month fields.
        DialogEntity entity = new DialogEntity();
        entity.setYear(year);
        entity.setMonth(month);
        entity.setOnClickNameValue(new DialogUtils.OnClickNameValue() {

            @Override
            public void onValue(String name) {
                if (!Tools.isEmpty(name)) {
                    callBackCalendar(name);
                    // The dialog closes only after a non-empty date has been picked.
                    calendarDialog.dismiss();
                }
            }
        });
        calendarDialog = DialogUtils.initCalendarDialog(instance, entity);
    }

    /**
     * 选择日历的时间
     *
     * @param date
     */
    private void callBackCalendar(String date) {
        // CalendarConfigInfo holds static fields, so this clears a date set that other screens
        // share.
        CalendarConfigInfo.dates.clear();
        Calendar calend = Calendar.getInstance();
        // The picked date is year-month-day text joined by dashes; Calendar counts months from 0,
        // so month 6 is stored as 5.
        String[] data = date.split("-");
        calend.set(Integer.parseInt(data[0]), Integer.parseInt(data[1]) - 1, Integer.parseInt(data[2]));
        scheduleCandler = TimeUtils.getFormatDate(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]));
        if (mAdapter != null) {
            mAdapter.setCandler(scheduleCandler);
        }
        // The label text is also saved in the static CalendarConfigInfo.day.
        CalendarConfigInfo.day = (Integer.parseInt(data[0]) + "年" + Integer.parseInt(data[1])
                + "月" + (Integer.parseInt(data[2])) + "日");
        chooseDate.setText(CalendarConfigInfo.day);
        curPageNumber = 1;//选择日期后，页码重置为1
        loadSchoolData();
    }


    @Override
    public void goBack() {
        super.goBack();
        finish();
        // The close animation is applied after finish so the exit transition plays.
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    public void results(String name) {
        // An empty name clears the filter and puts the placeholder label back.
        schoolName = name;
        if (!Tools.isEmpty(name)) {
            selectSchoolName.setText(name);
        } else {
            selectSchoolName.setText("学校查询");
        }
        curPageNumber = 1;//学校查询后，页码重置为1
        loadSchoolData();
    }

    @Override
    public void onRefresh() {
        curPageNumber = 1;
        // Load-more is kept off until the page 1 reply decides again whether a full page came
        // back.
        doorGuardList.setPullLoadEnable(false);
        loadSchoolData();
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward before the request; if the request fails, the failure
        // handler moves it back.
        curPageNumber++;
        loadSchoolData();
    }

    @Override
    public void onItemSelected(String key, String value) {
        chooseAdminstrative.setText(value);
        // The key "0" from the all-counties entry removes the district filter.
        mSelectedDistrict = key;
        curPageNumber = 1;
        loadSchoolData();
    }
}
