/*
 * Shows a monthly check-in calendar where the user signs in once a day to earn points. onCreate
 * sets today's date fields, binds the views and requests the current month's check-in record. Each
 * fetched month is parsed into a CalendarDay list and cached in mapdata, so paging back to a
 * cached month redraws it without a new request. Tapping the button while it reads "签到" posts a
 * sign-in with a score computed on the client. On success, today is added to the cache, the button
 * switches to its signed state, and a popup slides up and then fades out. currentseries,
 * currentTotalScore and alreadySignDays are set only from the current month's response, and they
 * drive the score and the popup text.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.loopj.android.http.RequestParams;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.DateFormarTitleFormat;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SignInContent;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到送积分
 */

@SuppressWarnings({"deprecation","all"})
public class SignInIntegralActivity extends BaseActivity implements View.OnClickListener,
		OnMonthChangedListener {
	private SignInIntegralActivity instance;
	// 签到功能
	private TextView signBtn;
	// currentYear, currentMonth and lastSelected hold today's date. currentMonth is treated as
	// 1-based, so one is subtracted wherever a Calendar or CalendarDay is built.
	private int currentYear;
	private int currentMonth;
	// Holds today's day of the month, and every "is today" check uses it.
	private int lastSelected;
	private int currentHour;
	private int currentMinute;
	private String currentTime;
	private Calendar calendar;
	private Dialog ruleDialog;
	private TextView signDaynumber;
	private TextView awardIntegral;
	private TextView signHint;
	private TextView monthScore;
	private TextView lookSign;
	private TextView numberAll;
	private TextView signInDayNumber;
	private TextView signInIntegral;
	private LinearLayout viewInclude;
	private TextView tvScroll;
	private TextView tvDay;
	private SignInContent content;
	private MaterialCalendarView signinCalendar;
	// Caches the signed days of each month. Keys are month strings such as "yyyy-MM", and values
	// are lists whose CalendarDay months are zero-based.
	private HashMap<String, ArrayList<CalendarDay>> mapdata = new HashMap<String, ArrayList<CalendarDay>>();
	// Holds the streak of consecutive days the server reports for the current month; getScorll
	// maps it to points.
	private int currentseries;
	private int currentTotalScore;
	private int monthDay;
	private TextView myIntegralNumber;// 我的积分
	private TranslateAnimation animation;
	private Handler mHandler;
	private String accountId;
	private String personId;
	private String currentday;
	private DatePicker datepickerSignIn;// 选择时间
	private int heightPixels;//屏幕高度
	// Counts signed days in the current month before today's sign-in. It is compared with monthDay
	// - 1 to detect the month-completion bonus.
	private int alreadySignDays;//当月已签到天数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_integral);
		instance = SignInIntegralActivity.this;
		// 时间初始化
		dateInit();
		initview();
	}

	/**
	 * 时间初始化
	 */
	private void dateInit() {
		currentYear = TimeUtils.getCurrentYear();
		currentMonth = TimeUtils.getCurrentMonth();
		lastSelected = TimeUtils.getCurrentDay();
		monthDay = TimeUtils.getDaysOfMonth(currentYear, currentMonth);
		calendar = Calendar.getInstance();
		// Calendar months are zero-based, so the 1-based currentMonth is shifted down by one.
		calendar.set(currentYear, currentMonth - 1, lastSelected);
		mHandler = new Handler();
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		//获得accountId加入参数中
		accountId = ConfigUtils.getString(getApplicationContext(), "id");
		personId = ConfigUtils.getString(getApplicationContext(), "person_id");
		signBtn = (TextView) findViewById(R.id.sign_btn);
		signDaynumber = (TextView) findViewById(R.id.sign_day_number);
		awardIntegral = (TextView) findViewById(R.id.award_integral);
		signHint = (TextView) findViewById(R.id.sign_hint);
		monthScore = (TextView) findViewById(R.id.month_award_score);
		lookSign = (TextView) findViewById(R.id.look_sign);
		numberAll = (TextView) findViewById(R.id.month_all_day);
		signInDayNumber = (TextView) findViewById(R.id.number_sign_in);
		signInIntegral = (TextView) findViewById(R.id.sign_in_integral);
		tvScroll = (TextView) findViewById(R.id.tv_integral);
		tvDay = (TextView) findViewById(R.id.tv_hint);
		myIntegralNumber = (TextView) findViewById(R.id.my_integral_number);
		signinCalendar = (MaterialCalendarView) findViewById(R.id.sign_in_materialcalendar);//日历
		viewInclude = (LinearLayout) findViewById(R.id.view_include_popupwindow);
		// The popup stays hidden until a sign-in succeeds.
		viewInclude.setVisibility(View.GONE);
		signinCalendar.setCurrentDate(calendar);
		signinCalendar.setWeekDayLabels(R.array.weekday);
		signinCalendar.setHeaderTextAppearance(R.style.CustomDataDay);
		signinCalendar.setWeekDayTextAppearance(R.style.CustomWeekDay);
		signinCalendar.setTitleFormatter(new DateFormarTitleFormat());//标题格式化
		signinCalendar.setTileWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Users cannot select days by tapping. Signed days are marked in code through
		// setDateSelected.
		signinCalendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);//不能选择
		// Paging to another month calls onMonthChanged, which reads the cache or fetches that
		// month.
		signinCalendar.setOnMonthChangedListener(instance);

		signBtn.setOnClickListener(instance);
		lookSign.setOnClickListener(instance);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen height sets how far below its place the popup starts sliding.
		heightPixels = dm.heightPixels;
		initData();

	}

	/**
	 * 填充日历数据
	 */
	private void initData() {
		// Zero-pads the month, so month 3 gives "yyyy-03" and month 11 gives "yyyy-11".
		// onMonthChanged builds the same format, so its cache lookups match.
		if (currentMonth < 10) {
			currentday = currentYear + "-0" + currentMonth;
		} else {
			currentday = currentYear + "-" + currentMonth;
		}

		initNetData(currentday);

	}

	/**
	 * 联网请求
	 */
	private void initNetData(final String month) {
		// An empty month string sends no request.
		if (!Tools.isEmpty(month)) {
			String url = NewNetConfig.NewApiUrl.SIGNIN_QUERY;
			RequestParams params = new RequestParams();
			String token = ConfigUtils.getString(getApplicationContext(), "access_token");
			params.add("access_token", token);
			params.add("accountId", accountId);
			params.add("checkInMonth", month);
			AsyncClientHelper.getIntance(getApplication()).get(url, params,
					new AsyNewJsonResponseHandler(instance, true, url, params) {

						@Override
						public void onSuccessReturn(String responsString) {
							// 获取数据
							content = GsonHelper.getObjectFormStr(responsString, SignInContent.class);
							if (content != null) {
								ArrayList<CalendarDay> calendarDays1 = new ArrayList<CalendarDay>();
								// A month with no check-ins is cached as an empty list, so it is
								// not requested again.
								if (Tools.isEmpty(content.getCheckInDays())) {
									mapdata.put(month, calendarDays1);
								} else {
									// 传入数据格式化
									calendarDays1 = showAlreadyCalendar(content.getCheckInDays(),
											content.getCheckInMonth());
								}
								// calendarDays1 is null when showAlreadyCalendar rejected the
								// data, and showCurrentData tolerates that.
								showCurrentData(calendarDays1, month);
								// Only the current month's response updates the streak, the total
								// score and the signed state. Other months only redraw the counts
								// and the calendar marks.
								if (month.equals(currentday)) {
									if (calendarDays1 != null) {
										alreadySignDays = calendarDays1.size();
									}
									currentseries = content.getSeries();
									currentTotalScore = content.getTotalScore();
									signInIntegral.setText(currentTotalScore + "");
									// 判断当前月内是否签到
									currentMonthIsSign(calendarDays1);

								}
							}

						}

						@Override
						public void onFailure() {
							super.onFailure();
							// A failed query shows a message and closes the screen through goBack.
							showLog("查询签到记录失败");
							goBack();
						}

					});
		}
	}

	/**
	 * 数据格式化
	 */
	private ArrayList<CalendarDay> showAlreadyCalendar(String checkInDays, String checkInMonth) {
		// Splits checkInMonth "yyyy-MM" and checkInDays, either one number or a comma list, into
		// CalendarDays with a zero-based month. For example, days "1,2,5" with month "yyyy-04"
		// give three entries with month index 3. Bad tokens in a comma list are logged and
		// skipped. The list is cached under the server's checkInMonth and marked on the calendar.
		// The method returns null when either string is empty.
		ArrayList<CalendarDay> list = null;
		if (!Tools.isEmpty(checkInDays) && !Tools.isEmpty(checkInMonth)) {
			list = new ArrayList<>();
			String[] month = checkInMonth.split("-");
			// If the month string does not split into two parts, an empty list is still cached and
			// returned.
			if (month.length == 2) {
				if (checkInDays.contains(",")) {
					String[] alldays = checkInDays.split(",");
					for (String allday : alldays) {
						try {
							list.add(CalendarDay.from(Integer.parseInt(month[0]),
									Integer.parseInt(month[1]) - 1, Integer.parseInt(allday)));
						} catch (NumberFormatException e) {
							LogUtils.getInstance().logI("SignIntegralActivity", "NumberFormatException");
						}

					}
				} else {
					list.add(CalendarDay.from(Integer.parseInt(month[0]), Integer.parseInt(month[1]) - 1,
							Integer.parseInt(checkInDays)));
				}
			}
			// 保存数据
			mapdata.put(checkInMonth, list);
			// 日历标注
			settingCalendar(list);

		}
		return list;
	}

	/**
	 * 显示当前的数据
	 */
	private void showCurrentData(ArrayList<CalendarDay> calendarDays, String month) {

		// Shows the signed count against the month length, for example "12" and "/30".
		if (calendarDays != null) {
			signInDayNumber.setText(calendarDays.size() + "");
		}
		String[] strs = month.split("-");
		// strs[1] is the 1-based month, the same form dateInit passes to getDaysOfMonth.
		int days = TimeUtils.getDaysOfMonth(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]));
		numberAll.setText("/" + days);
		if (calendarDays != null) {
			// monthScore is highlighted only when every day of the month is signed, for example 31
			// entries in a 31-day month.
			if (calendarDays.size() == days) {
				monthScore.setTextColor(getResources().getColor(R.color.integral_color));
			} else {
				monthScore.setTextColor(getResources().getColor(R.color.myapp_grid_item_text_color));
			}

		}
	}

	/**
	 * 判断当前月内是否签到
	 */
	private void currentMonthIsSign(ArrayList<CalendarDay> calendarDay) {
		// 当前日期是否签到

		if (calendarDay != null && calendarDay.size() > 0) {
			// Only the last entry is compared with today, so today counts as signed only when it
			// comes last in the list.
			CalendarDay day = calendarDay.get((calendarDay.size()) - 1);
			int year = day.getYear();
			int month = day.getMonth();
			int day1 = day.getDay();
			// CalendarDay months are zero-based, so they are compared with currentMonth - 1.
			if (year == currentYear && month == currentMonth - 1 && day1 == lastSelected) {
				alreadysignIn(2);
			}

		}

	}

	/**
	 * 日历标注
	 */
	private void settingCalendar(ArrayList<CalendarDay> datas) {
		if (signinCalendar != null) {
			if (datas != null) {
				if (datas.size() > 0) {
					for (int i = 0; i < datas.size(); i++) {
						signinCalendar.setDateSelected(datas.get(i), true);
					}
				}
			}
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_btn:// 签到监听
			// The button text acts as the state. After alreadysignIn sets it to "已签到", taps only
			// show a hint and send nothing.
			String btncontent = signBtn.getText().toString();
			if (btncontent.equals("签到")) {
				showData();
			} else {
				if (btncontent.equals("已签到")) {
					showLog(R.string.sign_in_hint);
				}
			}
			break;
		case R.id.look_sign://签到规则
			signInruleShow();
			break;
		default:
			break;
		}
	}

	/**
	 * 数据请求显示数据
	 */

	private void showData() {
		String url = NewNetConfig.NewApiUrl.SIGNIN_ADD;
		Map<String, String> map = new HashMap<>();
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		map.put("access_token", token);// token值
		// Until the month query has filled content, tapping sends nothing.
		if (content != null) {
			map.put("score", getScorll() + "");// 签到积分
			AsyncClientHelper.getIntance(getApplication()).post(url, map,
					new AsyNewJsonResponseHandler(instance, true, url, map) {
						@Override
						public void onSuccessReturn(String responsString) {
							showLog(R.string.sign_in_hint);
							showAddData();
						}

						@Override
						public void onFailure() {
							showLog("签到失败");
						}

					});
		}

	}

	// 获取对应的分数
	private int getScorll() {
		// Maps the streak to points: 0 gives 1, 1 gives 2, and 2 or more gives 3. It adds 20 when
		// today is the last unsigned day of the month. For example, a 30-day month with 29 days
		// signed and a streak of 5 gives 3 + 20 = 23. A negative streak adds nothing, and a null
		// content returns 0.
		int score = 0;
		// 得到连续天数
		if (content != null) {
			if (currentseries >= 2) {
				score = 3;
			} else {
				if (currentseries == 1) {
					score = 2;
				} else {
					if (currentseries == 0) {
						score = 1;
					}
				}
			}
			if (alreadySignDays == monthDay - 1) {// 多加20分
				score = score + 20;
			}
		}

		return score;
	}

	// 查看签到规则 -- 弹出框
	private void signInruleShow() {
		ruleDialog = DialogUtils.initSignInRule(instance);
		ruleDialog.show();
	}

	// 显示签到之后的数据
	private void showAddData() {
		// Joins the zero-based month and the day with no separator. Month index 4 and day 12 give
		// "412", stored under the personId key.
		String shareday = (currentMonth - 1) + "" + lastSelected;
		ConfigUtils.setString(getApplicationContext(), personId, shareday);
		ArrayList<CalendarDay> calendarDays1 = new ArrayList<CalendarDay>();
		// 添加数据
		if (mapdata.containsKey(currentday)) {
			calendarDays1 = mapdata.get(currentday);
			calendarDays1.add(CalendarDay.from(currentYear, currentMonth - 1, lastSelected));
			mapdata.put(currentday, calendarDays1);
		} else {
			calendarDays1.add(CalendarDay.from(currentYear, currentMonth - 1, lastSelected));
			mapdata.put(currentday, calendarDays1);
		}
		alreadysignIn(1);
		// Neither alreadySignDays nor currentseries is updated here. So this check and getScorll
		// still use the values from before the sign-in, which are the same ones the posted score
		// used.
		if (alreadySignDays == monthDay - 1) {//连续签到才赠送20积分
			viewInclude.setVisibility(View.VISIBLE);
			tvScroll.setText("+3" + "积分");
			tvDay.setText("连续签到第" + (currentseries + 1) + "天");
			awardIntegral.setVisibility(View.VISIBLE);
		} else {
			viewInclude.setVisibility(View.VISIBLE);
			tvScroll.setText("+" + getScorll() + "积分");
			tvDay.setText("签到第" + (currentseries + 1) + "天");
			awardIntegral.setVisibility(View.GONE);
		}
		// 底部进行弹出式

		// 动画
		startAnimation(calendarDays1);
	}

	/**
	 * 已经签到的信息显示
	 * 
	 * @param tag：tag =
	 *            1:签到之后显示 tag= 2:查询当月是否签到 currentseries ：连续签到的天数
	 */
	private void alreadysignIn(int tag) {
		// Marks today and jumps the calendar to today's month. tag 1 adds today to the reported
		// streak; tag 2 shows it as reported. For example, with currentseries 1, tag 1 shows 2
		// days and the sign_in_day_hint text.
		signinCalendar.setDateSelected(calendar, true);
		signinCalendar.setCurrentDate(calendar);
		// 添加完成之后
		signBtn.setText("已签到");
		signBtn.setTextColor(Color.WHITE);
		signBtn.setBackgroundResource(R.mipmap.sign_in);
		// 签到天数
		if (currentseries >= 0) {
			int series = 0;// 连续天数
			if (tag == 1) {
				series = currentseries + 1;
			} else {
				if (tag == 2) {
					series = currentseries;
				}
			}
			String cotinueDay = getResources().getString(R.string.sign_in_continue_day)
					+ series + "天";
			signDaynumber.setText(cotinueDay);
			if (series >= 2) {
				signHint.setText(R.string.sign_in_day_hint);
			} else {
				signHint.setText(R.string.sign_in_day_hint_two);
			}
		}
		signHint.setVisibility(View.VISIBLE);
	}

	// 开启动画效果
	private void startAnimation(final ArrayList<CalendarDay> calendarDays1) {
		// 设置动画
		animation = new TranslateAnimation(0, 0, heightPixels/2, 0);
		// The popup slides from half the screen height below its place over 2 seconds. fillAfter
		// keeps it at the end position.
		animation.setDuration(2000);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			// When the slide ends, endAnimationShow updates the totals and fades the popup.
			@Override
			public void onAnimationEnd(Animation arg0) {
				// 动画结束后自动隐藏
				endAnimationShow(calendarDays1);
			}
		});

		if (viewInclude != null) {
			viewInclude.startAnimation(animation);
		} else {
			animation.cancel();
		}

	}

	private void endAnimationShow(ArrayList<CalendarDay> calendarDays1) {
		// The shown total is the queried total plus the same score getScorll produced for the
		// post.
		signInIntegral.setText((currentTotalScore + getScorll()) + "");
		// 动画结束,隐藏
		showCurrentData(calendarDays1, currentday);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setFillAfter(true);
		viewInclude.startAnimation(alphaAnimation);
		viewInclude.setVisibility(View.GONE);
	}

	@Override
	public void goBack() {
		finish();
		super.goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the slide animation if one was started.
		if (animation != null) {
			animation.cancel();
		}

	}

	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
		int year = date.getYear();
		// Converts the widget's zero-based month to 1-based and builds the same padded key as
		// initData.
		int month = date.getMonth() + 1;
		int day2 = date.getDay();
		String monthdays = "";
		if (month < 10) {
			monthdays = year + "-0" + month;
		} else {
			monthdays = year + "-" + month;
		}
		// A cached month is redrawn locally, and an uncached one is fetched.
		if (mapdata.containsKey(monthdays)) {
			ArrayList<CalendarDay> calendarDays1 = mapdata.get(monthdays);
			settingCalendar(calendarDays1);
			showCurrentData(calendarDays1, monthdays);
		} else {
			initNetData(monthdays);
		}
	}
}
