/*
 * Shows school safety records from the bundled JSON asset "paxt.json" and lets the user narrow
 * them by county and by school name. The full parsed list is kept in safetydatas, and each filter
 * change rebuilds a filtered copy that goes to the list adapter and, once it exists, to the school
 * search popup. City and county choices for the district popup come from two chained network
 * requests: the county request for the first city starts only after the city list has parsed.
 * Filtering state lives in county and schoolName, which the popup callbacks set before re-running
 * selectCountys.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.JsonReader;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.CalendarConfigInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SchoolSafetyData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.SchoolSafetyAdapter;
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
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.DropDownItem;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 平安校园
 *
 */
public class SchoolSafetyActivity extends BaseActivity implements View.OnClickListener, ChooseCityPopupWindow.OnItemSelectedListener, SelectSchoolPopupWindow.SelectSchoolListener, XListView.IXListViewListener {

    private XListView schoolList;
    /**
     * Full unfiltered record list from data(); every filter starts from it, and selectCountys does
     * nothing while it is null.
     */
    private ArrayList<SchoolSafetyData> safetydatas;
    /**
     * Initial backing list handed to the adapter; later contents arrive through refreshValue.
     */
    private ArrayList<SchoolSafetyData> listdatas = new ArrayList<SchoolSafetyData>();
    private TitleBar titlebar;
    private SchoolSafetyAdapter mAdapter;
    /**
     * Set to this in onCreate and used as context and listener everywhere below.
     */
    private SchoolSafetyActivity instance;

    /* 行政区点击 */
    private RelativeLayout adminstraticeRelative;
    /* 选择日期 */
    private RelativeLayout dateRelative;
    /* 选择学校 */
    private RelativeLayout selectRelative;
    private TextView chooseAdminstrative;
    private TextView chooseDate;
    private TextView selectSchoolName;
    private Dialog calendarDialog;
    /**
     * Selected date formatted by TimeUtils.getFormatDate, first today's date and then each
     * calendar pick.
     */
    private String scheduleCandler;
    /**
     * year, month and day are set only in initdata, so the calendar dialog always opens at the
     * start month.
     */
    private int year;
    private int month;
    private int day;

    /**
     * The popup holds these same list objects, so they are refilled with clear/addAll and never
     * replaced.
     */
    private List<DropDownItem> mCityList = new ArrayList<>();
    private List<DropDownItem> mCountyList = new ArrayList<>();
    private ChooseCityPopupWindow popupWindow;
    /**
     * Starts as "0", the key loadCountyData gives to the "all counties" entry.
     */
    private String mSelectedDistrict = "0";
    /**
     * Null or empty means no county filter in selectCountys.
     */
    private String county; // 区县
    private String schoolName; // 学校名称搜索
    private SelectSchoolPopupWindow selectPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initview, which passes instance to the adapter and listeners.
        instance = this;
        setContentView(R.layout.school_safety);
        // initview has to run before initdata because initdata writes into chooseDate, which
        // initview looks up.
        initview();
        initdata();
        loadCityData();
    }

    private void initdata() {

        year = TimeUtils.getCurrentYear();
        month = TimeUtils.getCurrentMonth();
        day = TimeUtils.getCurrentDay();
        scheduleCandler = TimeUtils.getFormatDate(year, month, day);
        chooseDate.setText(year + "年" + month + "月" + day + "日");

    }

    private void initview() {
        schoolList = (XListView) findViewById(R.id.school_safety_list);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        // A local variable that hides the schoolName field; it only picks the title.
        String schoolName = ConfigUtils.getString(getApplicationContext(), "schoolName");
        if(!Tools.isEmpty(schoolName)){
            titlebar.setTitleText(schoolName);
        }else{
            titlebar.setTitleText(getResources().getString(R.string.myresource_safetyschool));
        }
        adminstraticeRelative = (RelativeLayout) findViewById(R.id.choose_adminstrative_relative);
        dateRelative = (RelativeLayout) findViewById(R.id.choose_date_relative);
        selectRelative = (RelativeLayout) findViewById(R.id.select_schoolname_relative);
        mAdapter = new SchoolSafetyAdapter(instance, listdatas);
        schoolList.setAdapter(mAdapter);
        // Only pull-to-refresh is enabled; onRefresh stops the spinner without reloading.
        schoolList.setPullLoadEnable(false);
        schoolList.setPullRefreshEnable(true);
        schoolList.setXListViewListener(instance);

        chooseAdminstrative = (TextView) findViewById(R.id.choose_adminstrative);
        chooseDate = (TextView) findViewById(R.id.choose_date);
        selectSchoolName = (TextView) findViewById(R.id.select_schoolname);

        adminstraticeRelative.setOnClickListener(instance);
        dateRelative.setOnClickListener(instance);
        selectRelative.setOnClickListener(instance);

        // Runs after mAdapter is created, because data() fills safetydatas only when the adapter
        // exists.
        data();
    }

    /**
     * 加载城市下拉列表， 默认第一个城市为选中
     */
    private void loadCityData() {

        // The spinner is hidden by the county request's callbacks or by this request's failure, so
        // it stays up across both calls.
        showCricleProgress();
        final String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GET_CITY_URL;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, false, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {

                // The body is read as one flat JSON object whose names become item keys and whose
                // string values become labels.
                JsonReader reader = new JsonReader(new InputStreamReader(
                        new ByteArrayInputStream(responsString.getBytes())));

                try {
                    // Items are collected in a temporary list first, so an IOException partway
                    // through leaves the shared list as it was.
                    List<DropDownItem> cityListTemp = new ArrayList<>();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // The province prefix "湖北省" is removed from each label, which shortens
                        // what the popup shows.
                        cityListTemp.add(new DropDownItem(reader.nextName(), reader
                                .nextString().replace("湖北省", "")));
                    }
                    mCityList.clear();
                    mCityList.addAll(cityListTemp);
                    reader.endObject();
                    // Needs at least one city; with an empty object, get(0) throws. The first
                    // city's id picks the counties to load.
                    loadCountyData(mCityList.get(0).getKey());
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
                displaycricleProgress();
            }
        });
    }

    /**
     * 根据城市id加载县区信息
     */
    private void loadCountyData(String cityId) {
        final String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        // The city id is sent as a path segment between slashes after the base county URL.
        String url = NewNetConfig.NewApiUrl.GET_COUNTY_URL + "/" + cityId + "/";
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, false, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                // Hides the spinner that loadCityData started.
                displaycricleProgress();
                JsonReader reader = new JsonReader(new InputStreamReader(
                        new ByteArrayInputStream(responsString.getBytes())));

                try {
                    List<DropDownItem> countyListTemp = new ArrayList<>();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // Labels have the province and city prefix "湖北省黄冈市" removed.
                        countyListTemp.add(new DropDownItem(reader.nextName(), reader
                                .nextString().replace("湖北省黄冈市", "")));
                    }

                    mCountyList.clear();
                    // The "全部区县" entry has key "0" and is always first; onItemSelected clears the
                    // county filter when it is chosen.
                    mCountyList.add(new DropDownItem("0", "全部区县"));
                    mCountyList.addAll(countyListTemp);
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
                displaycricleProgress();
            }
        });
    }

    /**
     * 获取全部数据
     */
    private void data() {

        // 使用gson
        String data = this.getJson("paxt.json");
        // 格式化
        ArrayList<SchoolSafetyData> datas = (ArrayList<SchoolSafetyData>) GsonHelper
                .fromJsonArray(data, SchoolSafetyData.class);

        if (mAdapter != null) {
            // The adapter shows the whole list at once, and safetydatas gets its own copy of the
            // same records for later filtering.
            mAdapter.refreshValue(datas);

            if (null != safetydatas) {
                safetydatas.clear();
                safetydatas.addAll(datas);
            } else {
                safetydatas = new ArrayList<SchoolSafetyData>();
                safetydatas.addAll(datas);
            }
        }

    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_date_relative:
                showCalendar();
                break;
            case R.id.choose_adminstrative_relative:

                // The district popup is built once; later clicks pass it the current lists, which
                // may have filled in after the first open because the requests are asynchronous.
                if (popupWindow == null) {
                    popupWindow = new ChooseCityPopupWindow(instance, mCityList,
                            mCountyList);
                    popupWindow.setOnItemSelectedListener(this);
                } else {
                    popupWindow.setList(mCityList, mCountyList);
                }
                popupWindow.showdialog(chooseAdminstrative);

                break;
            case R.id.select_schoolname_relative:

                // A new search popup is built on every click and replaces the reference that
                // selectCountys updates.
                selectPopupWindow = new SelectSchoolPopupWindow(instance);
                selectPopupWindow.showdialog(selectSchoolName);
                selectPopupWindow.setSelectSchoolLinstener(instance);
                String schoolname = selectSchoolName.getText().toString();
                // Prefills the popup with the last search only when the schoolName field is set
                // and the label is not the "学校查询" placeholder.
                if (!Tools.isEmpty(schoolName) && !schoolname.equals("学校查询")) {
                    selectPopupWindow.setContent(schoolName);
                }
                break;
            default:
                break;
        }

    }

    private void showCalendar() {
        DialogEntity entity = new DialogEntity();
        entity.setYear(year);
        entity.setMonth(month);
        entity.setOnClickNameValue(new DialogUtils.OnClickNameValue() {

            @Override
            public void onValue(String name) {
                // An empty selection leaves the dialog open.
                if (!Tools.isEmpty(name)) {
                    callBackCalendar(name);
                    calendarDialog.dismiss();
                }

            }
        });
        calendarDialog = DialogUtils.initCalendarDialog(instance, entity);
    }

    private void callBackCalendar(String date) {

        CalendarConfigInfo.dates.clear();
        Calendar calend = Calendar.getInstance();
        // Expects year-month-day joined by "-". Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] data = date.split("-");
        // Calendar months count from zero, so one is taken off the month.
        calend.set(Integer.parseInt(data[0]), Integer.parseInt(data[1]) - 1,
                Integer.parseInt(data[2]));
        scheduleCandler = TimeUtils.getFormatDate(Integer.parseInt(data[0]),
                Integer.parseInt(data[1]), Integer.parseInt(data[2]));

        // The display text goes into the static CalendarConfigInfo.day as well as onto the label.
        CalendarConfigInfo.day = Integer.parseInt(data[0]) + "年"
                + Integer.parseInt(data[1]) + "月" + Integer.parseInt(data[2])
                + "日";

        chooseDate.setText(CalendarConfigInfo.day);
    }

    /**
     * 选择几个县
     */
    private void selectCountys() {
        // Applies the county filter and then the school-name filter to the records those leave.
        if (safetydatas != null) {
            ArrayList<SchoolSafetyData> schoolcounty = new ArrayList<SchoolSafetyData>();
            // 处理选中的县
            if (!Tools.isEmpty(county)) {
                for (SchoolSafetyData data : safetydatas) {
                    // Wrapping the quoted text in ".*" and calling matches() works as a plain
                    // substring test; quote makes regex characters in the name match literally.
                    String pattern = ".*" + Pattern.quote(county) + ".*";
                    Pattern ppp = Pattern.compile(pattern);
                    // County is matched against each record's location text.
                    Matcher mmm = ppp.matcher(data.getLocation());
                    if (mmm.matches()) {
                        schoolcounty.add(data);
                    }
                }
            } else {
                schoolcounty.addAll(safetydatas);
            }

            // 处理搜索文字的学校
            ArrayList<SchoolSafetyData> schoolNames = new ArrayList<SchoolSafetyData>();
            // The name search only runs when there are county matches; otherwise the empty or
            // county-only list is passed through.
            if (!Tools.isEmpty(schoolName) && schoolcounty.size() > 0) {
                for (SchoolSafetyData data : schoolcounty) {
                    String pattern = ".*" + Pattern.quote(schoolName) + ".*";
                    Pattern ppp = Pattern.compile(pattern);
                    Matcher mmm = ppp.matcher(data.getSchool());
                    if (mmm.matches()) {
                        schoolNames.add(data);
                    }
                }
            } else {
                schoolNames.addAll(schoolcounty);
            }

            if (mAdapter != null) {
                mAdapter.refreshValue(schoolNames);
            }
            // 处理查询板块数据
            if (selectPopupWindow != null) {
                // Keeps the search popup's list in step with the filtered records.
                selectPopupWindow.replaceAll(schoolNames);
            }

        }
    }

    /**
     * 选择一个县
     */
    private void selectCounty() {
        // Filters by county alone. With no county, the adapter gets the whole list, even if that
        // is still null.
        if (Tools.isEmpty(county)) {
            if (mAdapter != null) {
                mAdapter.refreshValue(safetydatas);
            }
        } else if (!Tools.isEmpty(county) && safetydatas != null) {
            ArrayList<SchoolSafetyData> schooldatas = new ArrayList<SchoolSafetyData>();
            for (SchoolSafetyData data : safetydatas) {
                if (!Tools.isEmpty(county)) {
                    // Unlike selectCountys, county is not quoted here, so any regex characters in
                    // it act as a pattern.
                    String pattern = ".*" + county + ".*";
                    Pattern ppp = Pattern.compile(pattern);
                    Matcher mmm = ppp.matcher(data.getLocation());
                    if (mmm.matches()) {
                        schooldatas.add(data);
                    }
                } else {
                    schooldatas.add(data);
                }
            }
            if (mAdapter != null) {
                mAdapter.refreshValue(schooldatas);
            }
        }
    }

    @Override
    public void results(String name) {
        // Stored before filtering, because selectCountys reads this field.
        this.schoolName = name;
        // 处理搜索出来的学校
        selectCountys();

        if (!Tools.isEmpty(name)) {
            // Names longer than four characters show their first four plus "...". For example, a
            // six-character name shows four characters and the ellipsis.
            selectSchoolName.setText(name.length() > 4 ? name.substring(0, 4)
                    + "..." : name);
        } else {
            // Restores the placeholder that onClick checks before prefilling the search popup.
            selectSchoolName.setText("学校查询");
        }

    }

    @Override
    public void onRefresh() {
        // Stops the refresh animation at once and loads no new data.
        schoolList.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        schoolList.stopLoadMore();

    }

    @Override
    public void onItemSelected(String key, String region) {
        //筛选数据
        chooseAdminstrative.setText(region.length() > 4 ? region.substring(0, 3) + "..." : region);
        mSelectedDistrict = key;
        // Chosen by label rather than key, so the "all counties" entry clears the county filter.
        if (region.equals("全部区县")) {
            county = null;
        } else {
            county = region;
        }
        // The school-name filter still applies when the county changes.
        selectCountys();
    }
}
