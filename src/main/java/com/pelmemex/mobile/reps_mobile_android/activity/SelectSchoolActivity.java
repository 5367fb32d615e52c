/*
 * Lets the user pick a school by narrowing down through a city dropdown and then a county
 * dropdown, with an optional keyword search, and returns the chosen school and region ids to the
 * caller as the activity result. The starting selection comes from intent extras if present, or
 * else from stored config, where the "parentOrgXpath" segments are read at depths that depend on
 * the address level. Each network reply goes to bindData to rebuild a dropdown's items, or to
 * bindSchoolData to fill the list. The field parentId tracks the narrowest chosen region, so a
 * keyword search stays inside it. At the "quxianji" level the city row is hidden and counties are
 * loaded with an empty city id.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.OrganizationData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.SchoolAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.DropDownItem;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.OnMenuSelectedListener;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.PopListMenu2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校
 */
public class SelectSchoolActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View divider;
    /**
     * Null means no city is chosen yet, and showPopupWindow will not open the county menu while it
     * is null.
     */
    private String selectedCityId;
    /**
     * Can hold the city id rather than a county id when the "请选择" placeholder row is picked in the
     * county menu.
     */
    private String selectedCountyId;
    /** 点击父层级ID获取子列表 */
    private String parentId;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvCounty;
    private LinearLayout llytProvince;
    private LinearLayout llytCity;
    private LinearLayout llytCounty;
    private EditText etKeywords;
    private ListView lvSchool;
    private PopListMenu2 popListMenu;

    /**
     * Read once in onCreate and compared with "quxianji", "shiji" and "shengji" to decide which
     * rows are shown and which menus can open.
     */
    private String mAddressLevel;

    /**
     * Passed to SchoolAdapter in initView, so it must be set before initView runs.
     */
    private String schoolId;

    private List<DropDownItem> provinceList = new ArrayList<>();
    private List<DropDownItem> cityList = new ArrayList<>();
    private List<DropDownItem> countyList = new ArrayList<>();

    /**
     * The adapter holds this same list instance, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<OrganizationData> schoolList = new ArrayList<>();
    private SchoolAdapter mSchoolAdapter;

    /**
     * Flag values shared by bindData, onClick and showPopupWindow to tell the city menu from the
     * county menu.
     */
    private static final int CITY = 2;
    private static final int COUNTY = 3;

    /**
     * Threshold for bindSchoolData, which keeps only items whose numeric orgType is below this
     * value.
     */
    private static final String COUNTY_ORG_TYPE = "61";

    // 上次点击列表的索引值
    private int cityLastRowIndex = -1;
    /**
     * An index into countyList counted with the placeholder row included; -1 means no row is
     * marked selected.
     */
    private int countyLastRowIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);

        mAddressLevel = ConfigUtils.getString(this, "address_level");

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // These keys are the same ones onItemClick writes, so a caller that passes back an
            // earlier result restores that selection.
            if (bundle != null && bundle.containsKey("select_school_id")) {
                schoolId = bundle.getString("select_school_id");

                selectedCityId = bundle.getString("select_city_id");
                selectedCountyId = bundle.getString("select_county_id");
            } else {
                // With no earlier result, the selection falls back to the stored organization and
                // its parent path.
                initDefaultData();
            }
        }

        initView();
        // At county level there is no city step, so counties are requested with an empty city id
        // and the city request is skipped.
        if(mAddressLevel.equals("quxianji")){
            llytCity.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            loadCountyData("");
        }else{
            llytCity.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            getCityEduData();
        }

        // 传进来，有选中城市时
        if (selectedCityId != null) {
            // Loads the counties of a preselected city so that bindData can mark the preselected
            // county and show its name.
            loadCountyData(selectedCityId);
        }

        // The county wins over the city, so the first school query uses the narrowest known
        // region, and parentId is set to match for later keyword searches.
        if (selectedCountyId != null) {
            parentId = selectedCountyId;
            loadSchoolData(selectedCountyId, "");
        } else if (selectedCityId != null) {
            parentId = selectedCityId;
            loadSchoolData(selectedCityId, "");
        }
    }

    private void initDefaultData() {
        schoolId = ConfigUtils.getString(getApplicationContext(), "organizeId");
        String parentOrgXpath = ConfigUtils.getString(getApplicationContext(), "parentOrgXpath", null);
        if (parentOrgXpath != null) {
            // Splits the path on "/". For example, "a/b/c" gives three segments: at "shiji" the
            // city is "b" and the county is "c", while at "shengji" the same three segments give
            // city "c" and no county.
            String[] parentIds = parentOrgXpath.split("\\/");
            if (mAddressLevel.equals("quxianji")) {
                if (parentIds.length == 2) {
                    selectedCountyId = parentIds[1];
                }
            } else if (mAddressLevel.equals("shiji")) {
                if (parentIds.length == 2) {
                    selectedCityId = parentIds[1];
                } else if (parentIds.length == 3) {
                    selectedCityId = parentIds[1];
                    selectedCountyId = parentIds[2];
                }
            } else if (mAddressLevel.equals("shengji")) {
                if (parentIds.length == 3) {
                    selectedCityId = parentIds[2];
                } else if (parentIds.length == 4) {
                    selectedCityId = parentIds[2];
                    selectedCountyId = parentIds[3];
                }
            }
        }
    }

    /**
     * Requests the city list for the dropdown and hands it to bindData with CITY. It is called
     * only when the address level is not "quxianji".
     */
    private void getCityEduData() {
        String t = ConfigUtils
                .getString(this, "access_token");
        RequestParams requestParams = new RequestParams();
        requestParams.add("access_token", t);
        // 请求接口获取
        AsyncClientHelper.getIntance(getApplication())
                .get(NewNetConfig.NewApiUrl.GET_CITY_EDU_URL, requestParams,
                        new AsyNewJsonResponseHandler(this, true, NewNetConfig.NewApiUrl.ORGANIZATION_LIST, requestParams) {

                            @Override
                            public void onSuccessReturn(String responsString) {
                                List<OrganizationData> list = GsonHelper.fromJsonArray(responsString,
                                        OrganizationData.class);
                                // A null parse result is ignored, so the dropdown keeps whatever
                                // it held before.
                                if (list != null) {
                                    bindData(CITY, list);
                                }
                            }
                        });
    }

    /**
     * The parameter shadows the parentId field and is sent as "cityId". An empty string is passed
     * at the "quxianji" level.
     */
    private void loadCountyData(String parentId) {
        String t = ConfigUtils
                .getString(this, "access_token");
        RequestParams requestParams = new RequestParams();
        requestParams.add("access_token", t);
        requestParams.add("cityId", parentId);
        // 请求接口获取
        AsyncClientHelper.getIntance(getApplication())
                .get(NewNetConfig.NewApiUrl.GET_COUNTY_EDU_URL, requestParams,
                        new AsyNewJsonResponseHandler(this, true, NewNetConfig.NewApiUrl.ORGANIZATION_LIST, requestParams) {

                            @Override
                            public void onSuccessReturn(String responsString) {
                                List<OrganizationData> list = GsonHelper.fromJsonArray(responsString,
                                        OrganizationData.class);
                                if (list != null) {
                                    bindData(COUNTY, list);
                                }
                            }
                        });
    }

    /**
     * 查询学校
     *
     * @param parentId
     * @param keywords
     */
    private void loadSchoolData(String parentId, String keywords) {
        String t = ConfigUtils
                .getString(this, "access_token");
        RequestParams requestParams = new RequestParams();
        requestParams.add("access_token", t);

        // With no parentId the query is not limited to a region, while "name" is always sent, even
        // when it is empty.
        if (!TextUtils.isEmpty(parentId)) {
            requestParams.add("parentId", parentId);
        }
        requestParams.add("name", keywords);

        // 请求接口获取
        AsyncClientHelper.getIntance(getApplication())
                .get(NewNetConfig.NewApiUrl.ORGANIZATION_LIST, requestParams,
                        new AsyNewJsonResponseHandler(this, true, NewNetConfig.NewApiUrl.ORGANIZATION_LIST, requestParams) {

                            @Override
                            public void onSuccessReturn(String responsString) {
                                // School replies are read from a "list" property, unlike city and
                                // county replies, which are parsed as a bare array.
                                List<OrganizationData> list = GsonHelper.fromJsonArray(responsString, "list",
                                        OrganizationData.class);
                                if (list != null) {
                                    bindSchoolData(list);
                                }
                            }
                        });
    }

    /**
     * 绑定学校列表
     *
     * @param list
     */
    private void bindSchoolData(List<OrganizationData> list) {
        // Appends without clearing, so every caller empties schoolList first to avoid duplicates.
        for (OrganizationData item : list) {
            /** 去除区级学校 */
            if (Integer.parseInt(item.getOrgType()) < Integer.parseInt(COUNTY_ORG_TYPE)) {
                schoolList.add(item);
            }
        }
        mSchoolAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定PopMenu
     *
     * @param flag
     * @param list
     */
    private void bindData(int flag, List<OrganizationData> list) {
        // Rebuilds the item list for one dropdown and marks the row whose id matches the current
        // selection, also showing its name in the header text.
        switch (flag) {
            case CITY:
                cityList.clear();
                for (int i = 0; i < list.size(); i++) {
                    OrganizationData item = list.get(i);
                    DropDownItem ddi = new DropDownItem(item.getId(), item.getName());
                    if (selectedCityId != null && selectedCityId.equals(item.getId())) {
                        ddi.setSelected(true);
                        // cityLastRowIndex changes only when a row matches, and it is not reset
                        // here.
                        cityLastRowIndex = i;
                        tvCity.setText(item.getName());
                    }
                    cityList.add(ddi);
                }
                break;
            case COUNTY:
                countyList.clear();
                // Reset because any earlier index pointed into the list that was just cleared.
                countyLastRowIndex = -1;
                for (int i = 0; i < list.size(); i++) {
                    OrganizationData item = list.get(i);
                    DropDownItem ddi = new DropDownItem(item.getId(), item.getName());
                    if (selectedCountyId != null && selectedCountyId.equals(item.getId())) {
                        ddi.setSelected(true);
                        countyLastRowIndex = i;
                        tvCounty.setText(item.getName());
                    }
                    countyList.add(ddi);
                }
                // With no counties, no placeholder is added, so the list stays empty and
                // showPopupWindow will not open it.
                if (countyList.size() == 0) {
                    tvCounty.setText("暂无");
                } else {
                    // The "0" placeholder is prepended, so every index recorded in the loop shifts
                    // by one. When no row matched, the placeholder becomes the tracked row. Picking
                    // it later maps back to the city id.
                    countyList.add(0, new DropDownItem("0", "请选择"));
                    if (countyLastRowIndex != -1) {
                        countyLastRowIndex++;
                    } else {
                        countyLastRowIndex = 0;
                        countyList.get(0).setSelected(true);
                    }
                }
                break;
        }
    }

    private void initView() {
        llytProvince = (LinearLayout) findViewById(R.id.llyt_province);
        llytCity = (LinearLayout) findViewById(R.id.llyt_city);
        llytCounty = (LinearLayout) findViewById(R.id.llyt_county);
        etKeywords = (EditText) findViewById(R.id.et_keywords);
        // A search action clears the current results and searches again within the current
        // parentId. Returning true consumes the action.
        etKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keywords = etKeywords.getText().toString();
                    schoolList.clear();
                    mSchoolAdapter.notifyDataSetChanged();
                    loadSchoolData(parentId, keywords);
                    return true;
                }
                return false;
            }
        });
        divider = findViewById(R.id.divider);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCounty = (TextView) findViewById(R.id.tv_county);
        lvSchool = (ListView) findViewById(R.id.lv_school);

        llytProvince.setOnClickListener(this);
        llytCity.setOnClickListener(this);
        llytCounty.setOnClickListener(this);

        // The adapter shares schoolList with this activity and is told which school to treat as
        // the current one.
        mSchoolAdapter = new SchoolAdapter(this, schoolList);
        mSchoolAdapter.setSchoolId(schoolId);
        lvSchool.setAdapter(mSchoolAdapter);

        lvSchool.setOnItemClickListener(this);
    }

    @Override
    public void goBack() {
        // Back first closes an open dropdown, and only a second back leaves the activity.
        if (popListMenu != null && popListMenu.isShowing()) {
            popListMenu.dismiss();
        } else {
            super.goBack();
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_county:
                showPopupWindow(COUNTY, countyList);
                break;
            case R.id.llyt_city:
                showPopupWindow(CITY, cityList);
                break;
            default:
                break;
        }
    }

    /**
     * The guards are checked in order: a tap while a menu is showing only closes it; the city menu
     * is locked at "shiji" and the county menu at "quxianji"; the county menu needs a chosen city;
     * and an empty list opens nothing.
     */
    private void showPopupWindow(final int flag, final List<DropDownItem> list) {
        if (popListMenu != null && popListMenu.isShowing()) {
            popListMenu.dismiss();
        } else if (flag == CITY && mAddressLevel.equals("shiji")) {
            return;
        } else if (flag == COUNTY && mAddressLevel.equals("quxianji")) {
            return;
        } else if (flag == COUNTY && selectedCityId == null) {
            return;
        } else if (list.size() == 0) {
            return;
        } else {
            // A single PopListMenu2 is reused. Its listener is replaced on every show, so the
            // captured flag and list always match the menu on screen.
            if (popListMenu == null) {
                popListMenu = new PopListMenu2(this, list);
            } else {
                popListMenu.setList(list);
            }

            popListMenu.showAsDropDown(llytCounty);
            popListMenu.setmOnMenuSelectedListener(new OnMenuSelectedListener() {

                @Override
                public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                    switch (flag) {
                        case CITY:
                            // Picking the city that is already selected does nothing. A new city
                            // clears the county state, because those counties belonged to the old
                            // city, and then reloads both schools and counties for the new city.
                            if (selectedCityId == null || !selectedCityId.equals(list.get(RowIndex).getKey())) {
                                tvCounty.setText(getResources().getString(R.string.please_select));
                                countyList.clear();
                                countyLastRowIndex = -1;

                                selectedCountyId = null;

                                tvCity.setText(list.get(RowIndex).getValue());
                                selectedCityId = list.get(RowIndex).getKey();
                                parentId = selectedCityId;

                                // Unmarks the previously selected row so that only one city row
                                // shows as selected.
                                if (cityLastRowIndex != -1) {
                                    cityList.get(cityLastRowIndex).setSelected(false);
                                }
                                cityList.get(RowIndex).setSelected(true);
                                cityLastRowIndex = RowIndex;

                                schoolList.clear();
                                mSchoolAdapter.notifyDataSetChanged();

                                loadSchoolData(selectedCityId, "");
                                loadCountyData(selectedCityId);
                            }
                            break;
                        case COUNTY:
                            // A new county moves the selection marker, clears the results and
                            // searches schools under the new region.
                            if (selectedCountyId == null || !selectedCountyId.equals(list.get(RowIndex).getKey())) {
                                tvCounty.setText(list.get(RowIndex).getValue());
                                selectedCountyId = list.get(RowIndex).getKey();
                                // For example, picking row 0 (key "0") sets selectedCountyId to
                                // selectedCityId, so schools are searched across the whole city.
                                if (selectedCountyId.equals("0")) // 所在区地级市ID
                                    selectedCountyId = selectedCityId;
                                parentId = selectedCountyId;

                                if (countyLastRowIndex != -1) {
                                    countyList.get(countyLastRowIndex).setSelected(false);
                                }
                                countyList.get(RowIndex).setSelected(true);
                                countyLastRowIndex = RowIndex;

                                schoolList.clear();
                                mSchoolAdapter.notifyDataSetChanged();

                                loadSchoolData(selectedCountyId, "");
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The result carries the current city and county ids together with the school. Its keys
        // match those read in onCreate, so the caller can send them back to restore this state.
        Intent intent = new Intent(this, AddChildByOtherWays.class);
        Bundle bundle = new Bundle();
        bundle.putString("select_city_id", selectedCityId);
        bundle.putString("select_county_id", selectedCountyId);
        bundle.putString("select_school_id", schoolList.get(position).getId());
        bundle.putString("select_school_name", schoolList.get(position).getName());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
