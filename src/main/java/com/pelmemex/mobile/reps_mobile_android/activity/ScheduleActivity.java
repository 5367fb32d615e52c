/*
 * Shows one Monday-to-Sunday week of schedule entries, one list row per day, loaded from the
 * server for a date range. The range lives in the static CalendarConfigInfo fields startDay,
 * endDay, dates and day, which are shared with other screens. Each way of choosing a week sets
 * that range and then calls setDataList and initLoadData: startup through addLoad, the arrows
 * through getWeekDate, and the picker dialog or a return from a child screen through
 * callBackCalendar and calculateCalendar. The asynchronous reply is grouped by day in
 * changeDataForm and handed to the QuickAdapter, whose convert inflates one sub-view per entry.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.CalendarConfigInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DateInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ScheduleData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ScheduleDataAll;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日程 - 首页
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "ScheduleActivity";
	/**
	 * Holds this activity, used as the context, the click listener and the owner of the request
	 * callbacks and child-screen jumps.
	 */
	private ScheduleActivity instance;

	private TextView addSchedule;	//添加日程
	private ListView scheduleListView;	//日程表
	private TextView calendar;	//弹出日历
	private TextView tvScheduleWeek;	//周数
	private ImageView ivScheduleDateLeft;	//切换上一周
	private ImageView ivScheduleDateRight;	//切换下一周

	//当前年月日
	private int currentYear;
	private int currentMonth;
	int currPager = 500;
	//当前日期
	private String dateTime;
	public List<DateInfo> currList;
	/**
	 * Set only in addLoad, to today's day of month, where it becomes part of dateTime and of the
	 * day label.
	 */
	public int lastSelected = 0;
	//适配器渲染数据
	protected QuickAdapter<ScheduleDataAll> mlistAdapter;
	/**
	 * Rebuilt on every reply with one entry per date in CalendarConfigInfo.dates, in the same
	 * order, and then passed to the adapter's replaceAll.
	 */
	private ArrayList<ScheduleDataAll> mDataList = new ArrayList<ScheduleDataAll>();

	//日期格式
	private SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule);

		instance = this;
		initview();

	}

	/**
	 * 初始化控件渲染数据
	 */
	private void initview() {

		addSchedule = (TextView) this.findViewById(R.id.add_schedule);
		scheduleListView = (ListView) this.findViewById(R.id.schedule_listview);

		//渲染listView控件
		if (mlistAdapter == null) {
			// The adapter is created once and bound to mDataList; later refreshes go through
			// replaceAll instead of a new adapter.
			mlistAdapter = new QuickAdapter<ScheduleDataAll>(getInstance(),
					R.layout.schedule_list_data, mDataList) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						ScheduleDataAll item) {

					helper.setText(R.id.listdata_tv_year, item.getDay());
					// A day with entries gets one inflated schedule_xiangqing view per entry and
					// hides the no-data text; a day without entries shows only its date and the
					// no-data text.
					if (item.getMsList().size() > 0) {
						helper.removeView(R.id.schedule_layout);
						helper.setVisible(R.id.schedule_layout, true);

						for (int i = 0; i < item.getMsList().size(); i++) {

							final ScheduleData schedule = item.getMsList().get(i);
							View view = getLayoutInflater().inflate(R.layout.schedule_xiangqing, null);

							TextView title = (TextView) view.findViewById(R.id.schedule_title);
							TextView time = (TextView) view.findViewById(R.id.schedule_time);

							// The last entry of the day gets its divider painted with the white
							// colour resource, so the line does not show under the final entry.
							if (i == item.getMsList().size()-1) {
								TextView line = (TextView) view.findViewById(R.id.schedule_item_line);
								int lineColor = R.color.white;
								line.setBackgroundResource(lineColor);
							}

							title.setText(schedule.getContent());
							time.setText(schedule.getTime());
							helper.setView(R.id.schedule_layout, view);
							RelativeLayout relayout = (RelativeLayout) view.findViewById(R.id.schedule_relayout);
							// Each entry row opens the detail screen with request code 200, and
							// onActivityResult reloads the week when it returns.
							relayout.setOnClickListener(new OnItemListener(schedule));

						}
						helper.setVisible(R.id.nodata_schedule, false);// 无数据隐藏
					} else {
						// 无内容情况，仅显示日期
						helper.removeView(R.id.schedule_layout);
						helper.setVisible(R.id.schedule_layout, false);
						helper.setVisible(R.id.nodata_schedule,true);//恢复无数据情况
					}

				}
			};


		}
		scheduleListView.setSelected(true);
		scheduleListView.setAdapter(mlistAdapter);

		calendar = (TextView) ScheduleActivity.this.findViewById(R.id.schedule_calendar);
		tvScheduleWeek = (TextView) ScheduleActivity.this.findViewById(R.id.tv_schedule_week);
		ivScheduleDateLeft = (ImageView) ScheduleActivity.this.findViewById(R.id.iv_schedule_date_left);
		ivScheduleDateRight = (ImageView) ScheduleActivity.this.findViewById(R.id.iv_schedule_date_right);

		//各按钮的监听事件
		calendar.setOnClickListener(instance);
		addSchedule.setOnClickListener(instance);
		ivScheduleDateLeft.setOnClickListener(this);
		ivScheduleDateRight.setOnClickListener(this);

		// Runs last because calculateCalendar writes into calendar and tvScheduleWeek, which must
		// already be looked up.
		addLoad();

	}


	/**
	 * 初始化接口请求数据
	 */
	private void initLoadData() {
		String token = "";
		// The token is read from stored config on every request, so a token saved by another
		// screen is picked up on the next week change.
		token = ConfigUtils.getString(getApplicationContext(),"access_token");
		String url = NewNetConfig.NewApiUrl.SCHEDULE_LIST;
		RequestParams params = new RequestParams();
		params.add("startDay", CalendarConfigInfo.startDay);
		params.add("access_token",token);
		params.add("endDay", CalendarConfigInfo.endDay);
		// Captured when the request is sent. If the user switches weeks before an older reply
		// arrives, that reply's start day no longer matches and the list is not overwritten with
		// the wrong week.
		final String requestStart = CalendarConfigInfo.startDay;

		AsyncClientHelper.getIntance(getApplication()).get(url, params,new AsyNewJsonResponseHandler(instance, url, params) {

			@Override
			public void onSuccessReturn(String responsString) {

				// A response for a week that is no longer shown is ignored.
				if (CalendarConfigInfo.startDay != null && !CalendarConfigInfo.startDay.equals(requestStart)) {
					return;
				}
				// Parses the "data" array of the JSON reply into ScheduleData objects.
				List<ScheduleData> scheduleDataList = GsonHelper.fromJsonArray(responsString, "data", ScheduleData.class);
				changeData(scheduleDataList);
			}

		});

	}


	/**
	 * 数据序列化之后不可简单转换
	 */
	private void changeData(List<ScheduleData> scheduleDataList) {

		// A null parse result leaves the rows already on screen unchanged.
		if(scheduleDataList != null) {
			changeDataForm(scheduleDataList);
		}
	}

	/**
	 * 转换数据格式，以适应listView
	 */
	private void changeDataForm(List<ScheduleData> scheduleData) {

		// For each date, the entries whose day string equals it exactly are collected, so the
		// server's day values must use the same yyyy-MM-dd form. The inner loop runs backwards, so
		// entries appear in reverse reply order. A date with no match still gets a row with an
		// empty list.
		mDataList.clear();
		for (int j = 0; j < CalendarConfigInfo.dates.size(); j++) {
			String days = CalendarConfigInfo.dates.get(j);
			ScheduleDataAll scheduleDataAll = new ScheduleDataAll();
			scheduleDataAll.setDay(getTime(days));
			ArrayList<ScheduleData> scheList = new ArrayList<ScheduleData>();
			for (int i = scheduleData.size() - 1; i >= 0; i--) {
				String day = scheduleData.get(i).getDay();
				if (day.equals(days)) {
					scheList.add(scheduleData.get(i));
				}
			}
			scheduleDataAll.setMsList(scheList);
			mDataList.add(scheduleDataAll);
		}

		mlistAdapter.replaceAll(mDataList);
	}

	/**
	 * 设置listView默认的位置
	 */
	private void setListViewPos(int pos) {
		// Called by calculateCalendar with the weekday's index in the Monday-first list, before
		// the reply arrives.
		scheduleListView.setSelection(pos);
	}

	/**
	 * 加载时执行的方法
	 */
	private void addLoad() {

		// CalendarConfigInfo is static and outlives this activity. When a range is still set, that
		// range is fetched again instead of today's week; a day label left by other screens does not
		// count as a range.
		if(Tools.isEmpty(CalendarConfigInfo.endDay)
				&& Tools.isEmpty(CalendarConfigInfo.startDay)) {

			// No range is stored yet, so the week is built around today.
			currentYear = TimeUtils.getCurrentYear();	//年
			currentMonth = TimeUtils.getCurrentMonth();	//月
			lastSelected = TimeUtils.getCurrentDay();	//天
			dateTime = currentYear + "-" + currentMonth + "-" + lastSelected;
			CalendarConfigInfo.day = "< " + currentYear + "年" + currentMonth + "月" + lastSelected + "日" + " >";

			Calendar calendar = Calendar.getInstance();
			calculateCalendar(calendar);

		}else{
			// The stored range is reopened through its start day. callBackCalendar clears dates
			// and recomputes Monday to Sunday around that day.
			currentYear = TimeUtils.getCurrentYear();	//年
			currentMonth = TimeUtils.getCurrentMonth();	//月
			callBackCalendar(CalendarConfigInfo.startDay);
		}

	}

	/**
	 * 计算一周的开始日期与结束日期
	 */
	private void calculateCalendar(Calendar cal) {

		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. Sunday goes back 6 days to reach Monday
		// and is row 6. For any other day, daynum = day - 2 is both the distance back to Monday
		// and the row index. For Wednesday (4), daynum is 2: the method steps back 2 days to
		// Monday, then forward 8 - 4 + 2 = 6 days to Sunday.
		int day = cal.get(Calendar.DAY_OF_WEEK) ;
		if(day == Calendar.SUNDAY){
			setListViewPos(6);
			cal.add(Calendar.DAY_OF_MONTH, -6);
			CalendarConfigInfo.startDay = form.format(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 6);
			CalendarConfigInfo.endDay = form.format(cal.getTime());
		}else{
			int daynum = day - 2;
			setListViewPos(daynum);
			cal.add(Calendar.DAY_OF_MONTH, -daynum);
			CalendarConfigInfo.startDay = form.format(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 8-day+daynum);
			CalendarConfigInfo.endDay = form.format(cal.getTime());
		}
		calendar.setText(CalendarConfigInfo.startDay + "—" + CalendarConfigInfo.endDay);
		// The week number is read after cal has moved to the Sunday end date.
		tvScheduleWeek.setText("第" + cal.get(Calendar.WEEK_OF_YEAR) + "周");
		cal.clear();

		// dates must be filled before the request so that changeDataForm has the days to group the
		// reply by.
		setDataList();
		initLoadData();

	}

	/**
	 * 日历 一周数据 初始化
	 */
	private void setDataList() {

		SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
		if(CalendarConfigInfo.startDay != null && CalendarConfigInfo.endDay != null) {
			String[] start = CalendarConfigInfo.startDay.split("-");
			Calendar cal = Calendar.getInstance();
			// Appends without clearing; callers that change weeks clear dates first. With a Monday
			// start and a Sunday end, the loop adds 6 more days, giving 7 entries.
			CalendarConfigInfo.dates.add(CalendarConfigInfo.startDay);
			// Calendar months are zero-based, so the parsed month is reduced by one.
			cal.set(Integer.parseInt(start[0]), Integer.parseInt(start[1])-1, Integer.parseInt(start[2]));
			while(!form.format(cal.getTime()).equalsIgnoreCase(CalendarConfigInfo.endDay)){
				cal.add(Calendar.DAY_OF_MONTH,1);
				String dayDate = form.format(cal.getTime());
				CalendarConfigInfo.dates.add(dayDate);
			}
			cal.clear();
		}

	}

	/**
	 * 日期和时间处理
	 */
	private String getTime(String format) {
		String time = "";
		if(format != null) {
			// Splits a yyyy-MM-dd string and rebuilds it as yyyy年MM月dd日, keeping any leading
			// zeros. A null input gives an empty string.
			String[] times = format.split("-");
			time = times[0] + "年" + times[1] + "月" + times[2] + "日";
		}
		return time;
	}

	/**
	 * 按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_schedule:
				// 添加日程
				ActivityHelper.jumpForResult(instance, ScheduleAddNewActivity.class, 201, 1);
				break;
			case R.id.iv_schedule_date_left:
				// 切换上一周
				getWeekDate(-1);
				break;
			case R.id.schedule_calendar:
				// 弹出日历
				showCalendar();
				break;
			case R.id.iv_schedule_date_right:
				// 切换下一周
				getWeekDate(1);
				break;
		}
	}


	/**
	 * 切换上一周下一周的计算时间
	 */
	private void getWeekDate(int weeks) {

		Calendar calend = Calendar.getInstance() ;
		// Reads the week's start date from the first 10 characters of the range label
		// (yyyy-MM-dd—yyyy-MM-dd), so the shown label decides which week the arrows move from.
		String[] data = calendar.getText().toString().substring(0,10).split("-") ;
		calend.set(Integer.parseInt(data[0]),Integer.parseInt(data[1])-1,Integer.parseInt(data[2]));
		// Moves by whole weeks, then snaps to that week's Monday. The end is Monday plus 6 days.
		calend.add(Calendar.WEEK_OF_YEAR, weeks) ;
		calend.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) ;
		CalendarConfigInfo.startDay = form.format(calend.getTime());	//获得该周周一的日期
		calend.add(Calendar.DAY_OF_MONTH, 6);
		CalendarConfigInfo.endDay = form.format(calend.getTime());	//获得该周周日的日期
		calendar.setText(CalendarConfigInfo.startDay + "—" + CalendarConfigInfo.endDay);
		tvScheduleWeek.setText("第" + calend.get(Calendar.WEEK_OF_YEAR) + "周");
		// dates is cleared because setDataList only appends to it.
		mDataList.clear();
		CalendarConfigInfo.dates.clear();
		calend.clear();
		setDataList();
		initLoadData();

	}



	/**
	 * 弹出日历选择器
	 */
	private void showCalendar() {

		final AlertDialog dialog = new AlertDialog.Builder(instance).create();
		// The dialog is shown first; its window content is then replaced by the picker view.
		dialog.show();
		// The theme is set on the shared DPTManager before the picker is created.
		DPTManager.getInstance().initCalendar(new DThreme());

		DatePicker picker = new DatePicker(instance);
		picker.setFestivalDisplay(false);
		// The picker opens on the month stored by addLoad, not on the month being shown.
		picker.setDate(currentYear, currentMonth);
		picker.setMode(DPMode.SINGLE);
		picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {

				if(date != null) {
					// The picked yyyy-MM-dd string goes to callBackCalendar, which splits it on
					// "-".
					callBackCalendar(date);
				}
				dialog.dismiss();
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(picker, params);
		dialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * 弹出日历选择器之后的回掉接口
	 */
	private void callBackCalendar(String date) {

		mDataList.clear();
		CalendarConfigInfo.dates.clear();

		// Kept so that a return from the add or detail screen reloads the week of this date.
		dateTime = date;
		Calendar calend = Calendar.getInstance();
		String[] data = date.split("-");
		calend.set(Integer.parseInt(data[0]),Integer.parseInt(data[1])-1,Integer.parseInt(data[2]));
		// Parsing drops leading zeros, so the label shows for example 3月 rather than 03月.
		CalendarConfigInfo.day = "< " + Integer.parseInt(data[0]) +"年" + Integer.parseInt(data[1]) +"月" + Integer.parseInt(data[2]) + "日 >";

		// The picked date's weekday decides both the Monday-to-Sunday range and which row the list
		// scrolls to.
		calculateCalendar(calend);

	}

	/**
	 * Colours for the picker, returned as ARGB ints.
	 */
	private class DThreme extends DPTheme {

		@Override
		public int colorBG() {
			return 0xEEFFFFFF;
		}

		@Override
		public int colorBGCircle() {
			return 0x44000000;
		}

		@Override
		public int colorTitleBG() {
			return 0xFF0099FF;
		}

		@Override
		public int colorTitle() {
			return 0xEEFFFFFF;
		}

		@Override
		public int colorToday() {
			return 0xFF15B0DD;
		}

		@Override
		public int colorG() {
			return 0xFF000000;
		}

		@Override
		public int colorF() {
			return 0xFF33E5B5;
		}

		@Override
		public int colorWeekend() {
			return 0xFFFF0000;
		}

		@Override
		public int colorHoliday() {
			return 0x00FFCCCC;
		}

	}

	/**
	 * 顶部栏返回事件
	 */
	@Override
	public void goBack() {
		// Empties the shared range so that the next opening of this screen starts from the current
		// week instead of reloading the old one.
		clearOld();
		finish();
		ActivityHelper.setActivityAnimClose(instance);
	}

	/**
	 * 清除原始数据
	 */
	private void clearOld() {

		CalendarConfigInfo.day = "";
		CalendarConfigInfo.endDay = "";
		CalendarConfigInfo.startDay = "";
		CalendarConfigInfo.dates.clear();

	}


	/**
	 * 回调接口
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the detail screen (200) and the add screen (201) trigger a reload of dateTime's
		// week, whatever the resultCode. Nothing reloads if dateTime was never set.
		switch (requestCode) {
			case 200:

				if(dateTime != null) {
					callBackCalendar(dateTime);
				}

				break;
			case 201:

				if(dateTime != null) {
					callBackCalendar(dateTime);
				}

				break;
		}
	}

	/**
	 * 列表项事件
	 */
	private class OnItemListener implements View.OnClickListener{

		/**
		 * The entry passed to the detail screen under the "schedule" key.
		 */
		private ScheduleData item;
		public OnItemListener(ScheduleData item){
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			ActivityHelper.jumpForResultWithObj(instance, ScheduleDetailsActivity.class, "schedule",item,200,1);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's tracking once it is destroyed.
		AppManager.finishActivity(instance);
	}

}
