/*
 * Shows the stored classes' timetables as swipeable pages, one page per class. onCreate first
 * reads the class ids and names that TeachClassActivity.settingClass saves, turning them into the
 * class list. It then hands that list to the pager adapter and title indicator, and requests the
 * timetable. The reply is sorted into ten slots, which showData stores in the data field before
 * asking each page to refresh. Pages can read that list through getData. If neither class ids nor
 * names are stored, a tip dialog offers only a way back.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SyllabusAllData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SyllabusData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SyllabusResult;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.SyllabusAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.way.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SyllabusActivity extends BaseActivity {
	
	/**
	 * Kept so anonymous callbacks and helpers can reach the activity without qualified this.
	 */
	private SyllabusActivity instance;
	private TitleBar titlebar;
	private ListView syllabusList;
	/**
	 * Ten-slot timetable published by showData; it starts empty until the request returns.
	 */
	private ArrayList<SyllabusData> data = new ArrayList<SyllabusData>();
	private Dialog dialog;
	private SyllabusAdapter mAdpter;	// 页面适配器

	private TitlePageIndicator titlePageIndicator;	// 班级标签滑动栏
	private ViewPager syallbusNotice;		// 各班级课程表分页展示
	private List<ClassData> mClassInfos = new ArrayList<ClassData>();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.syllabus);
		// initData must run before initview, because the adapter is given mClassInfos and
		// initIndicator measures its first name.
		initdata();
		initData();
		initview();
		
	}
	

	/**
	 * Rebuilds mClassInfos from the comma-joined id and name strings in the stored config.
	 */
	private void initData() {
		mClassInfos.clear();
		String classid =ConfigUtils.getString(getApplicationContext(), "school_class_id");
		String classNames =ConfigUtils.getString(getApplicationContext(), "school_class_name");
		// Only when both strings are empty does the dialog appear; the list stays empty and
		// initview still runs afterwards.
		if(Tools.isEmpty(classid.trim()) && Tools.isEmpty(classNames)) {
			deficiencyDialog();
		} else if(Tools.isEmpty(classNames)) {
			if(classid.contains(",")){
				String[] className = classid.split(",");
				for(int i=0;i<className.length;i++){
					mClassInfos.add(new ClassData("初一" + (i+1) + "班" , className[i]));
				}
			}else{
				mClassInfos.add(new ClassData("初一1班" , classid));
			}
		} else if(classNames.contains(",")) {
			String[] classNamenum = classNames.split(",");
			String[] classIdnum = classid.split(",");
			for(int i=0;i<classNamenum.length;i++){
				mClassInfos.add(new ClassData(classNamenum[i].trim(), classIdnum[i].trim()));				
			}
		}else{
			mClassInfos.add(new ClassData(classNames.trim(), classid.trim()));
		}
	}
		
		

	private void initview() {
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		syllabusList = (ListView)findViewById(R.id.syllabus_list);
		titlePageIndicator = (TitlePageIndicator) findViewById(R.id.title_page_indicator);
		syallbusNotice = (ViewPager) findViewById(R.id.vp_syallbus_notice);
		mAdpter = new SyllabusAdapter(getSupportFragmentManager());
		mAdpter.setmClassInfos(mClassInfos);
		syallbusNotice.setAdapter(mAdpter);
		titlePageIndicator.setViewPager(syallbusNotice);
		
		// A stored identity of "40" selects the child-timetable title; any other value gets the
		// personal one.
		if(ConfigUtils.getUserString(getApplicationContext(), "identity").equals("40")) {
			titlebar.setTitleText(getResources().getString(R.string.setting_child_syllabus));
		} else {
			titlebar.setTitleText(getResources().getString(R.string.setting_my_syllabus));
		}
		// Styling comes after setViewPager so the indicator already knows its pages when its
		// padding is set.
		initIndicator();
		httpData();
	}


	
	/**
	 * 初始化标签栏
	 * 
	 */
	private void initIndicator() {
		// 设置滑动导航字体大小
		titlePageIndicator.setTextSize(DensityUtil.dip2px(this, 15));
		// 设置当前滑动导航字体不加粗
		titlePageIndicator.setSelectedBold(false);
		// 设置滑动导航选中时字体的颜色
		titlePageIndicator.setSelectedColor(Color.parseColor("#0099ff"));
		// 设置滑动导航未选中时字体的颜色
		titlePageIndicator.setTextColor(Color.parseColor("#000000"));
		// 设置滑动导航选中时下划线的颜色
		titlePageIndicator.setFooterColor(Color.parseColor("#0099ff"));
		// 设置滑动导航下划线的高度
		titlePageIndicator.setFooterLineHeight(DensityUtil.dip2px(this, 0));
		// 设置滑动导航Indicators栏的高度
		titlePageIndicator.setFooterIndicatorHeight(DensityUtil.dip2px(this, 2));
		// 获取屏幕的宽度
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// The Paint measures at the indicator's 15dp text size.
		Paint paint = new Paint();
		paint.setTextSize(DensityUtil.dip2px(this, 15));
		// 测量第一个班级名称的文字宽度
		float txtWidth = 0;
		// With no classes the text width stays 0 and the padding is just one sixth of the screen.
		if(mClassInfos!=null && mClassInfos.size()>0){
			txtWidth = paint.measureText(mClassInfos.get(0).getName());
		}
		// 设置选中时左右的padding
		titlePageIndicator.setTitlePadding((width / 6) - (txtWidth / 2));
		// 设置点击是否有背景色 false：无背景色 true：有背景色
		titlePageIndicator.setClickable(false);
	}


	
	/**
	 * 请求获取课程安排
	 */
	private void httpData() {
		// The whole stored id string is appended to the URL, so several classes are sent as a
		// comma-joined list.
		String classId =ConfigUtils.getString(getApplicationContext(), "school_class_id");
		String url = NewNetConfig.NewApiUrl.CLASSES_SYLLABUS +classId;
		RequestParams params = new RequestParams();
		String token = ConfigUtils.getString(getApplicationContext(),"access_token");
		params.add("access_token", token);
		AsyncClientHelper.getIntance(instance).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params){

			@Override
			public void onSuccessReturn(String responsString) {
				// An empty reply changes nothing; the pages keep whatever data they had.
				if(!Tools.isEmpty(responsString)){
					SyllabusAllData allData = GsonHelper.getObjectFormStr(responsString, SyllabusAllData.class);
					// Both null and empty results fall through to nullData, so the pages still get
					// ten empty slots.
					if(!Tools.isEmpty(allData.getData()) && allData.getData().size()>0) {
						settingData(allData.getData());
					} else {
						nullData();
					}
				}
			}
			
			
		});
	}


	/**
	 * Builds the same ten-slot shape as settingData with every slot empty, so pages render a blank
	 * grid rather than nothing.
	 */
	private void nullData() {
		// 当无数据时,构建默认的空课程数据
			ArrayList<SyllabusData> busdatas = new ArrayList<SyllabusData>();
			busdatas.add(new SyllabusData(0, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(1, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(2, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(3, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(4, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(5, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(6, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(7, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(8, new ArrayList<SyllabusResult>()));
			busdatas.add(new SyllabusData(9, new ArrayList<SyllabusResult>()));
			showData(busdatas);
	}


	/**
	 * Groups results by their period number into eight lists, then lays them out in ten slots.
	 */
	private void settingData(ArrayList<SyllabusResult> syllabusResults) {
		if(syllabusResults!=null) {
			ArrayList<SyllabusData> datas = new ArrayList<SyllabusData>();
			ArrayList<SyllabusResult> oneData = new ArrayList<SyllabusResult>();
			ArrayList<SyllabusResult> twoData = new ArrayList<SyllabusResult>();
			ArrayList<SyllabusResult> threeData = new ArrayList<SyllabusResult>();
			ArrayList<SyllabusResult> fourData = new ArrayList<SyllabusResult>();
			ArrayList<SyllabusResult> fiveData = new ArrayList<SyllabusResult>();
			ArrayList<SyllabusResult> sixData = new ArrayList<SyllabusResult>();
			ArrayList<SyllabusResult> sevenData = new ArrayList<SyllabusResult>();
			ArrayList<SyllabusResult> eightData = new ArrayList<SyllabusResult>();
			
			for (SyllabusResult result : syllabusResults) {
				// Sequences outside 1 to 8 match no case and are dropped.
				switch (result.getSequence()) {
				case 1:
					oneData.add(result);
					break;
				case 2:
					twoData.add(result);
					break;
				case 3:
					threeData.add(result);
					break;
				case 4:
					fourData.add(result);
					break;
				case 5:
					fiveData.add(result);
					break;
				case 6:
					sixData.add(result);
					break;
				case 7:
					sevenData.add(result);
					break;
				case 8:
					eightData.add(result);
					break;
				default:
					break;
				}
			}
			
			// Slots 0 and 5 are always empty. Periods 1 to 4 fill slots 1 to 4, and periods 5 to 8
			// shift down one, so a sequence-5 result lands in slot 6.
			datas.add(new SyllabusData(0, new ArrayList<SyllabusResult>()));
			datas.add(new SyllabusData(1, oneData));
			datas.add(new SyllabusData(2, twoData));
			datas.add(new SyllabusData(3, threeData));
			datas.add(new SyllabusData(4, fourData));
			datas.add(new SyllabusData(5, new ArrayList<SyllabusResult>()));
			datas.add(new SyllabusData(6, fiveData));
			datas.add(new SyllabusData(7, sixData));
			datas.add(new SyllabusData(8, sevenData));
			datas.add(new SyllabusData(9, eightData));
			showData(datas);
		}
	}

	/**
	 * 保存取到的课程，并让已建好的各班级页面重新显示
	 */
	private void showData(ArrayList<SyllabusData> datas) {
		// The list is replaced, not merged, before any page is told to refresh.
		data = datas;
		// Only pages the adapter has already tagged are refreshed; pages built later pick up the
		// stored data when they are created.
		for (int i = 0; i < mAdpter.getTaglist().size(); i++) {
			mAdpter.update(i);
		}
	}

	public ArrayList<SyllabusData> getData() {
		return data;
	}

	private void initdata() {
	}

	
	/**
	 * 缺少班级信息时，显示提示信息
	 * 
	 */
	private void deficiencyDialog() {
		DialogEntity entity = new DialogEntity();
		entity.setTitle("提示");
		entity.setContent("您缺少班级信息，暂无法使用该功能！");
		entity.setConfirmCallback(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dismiss happens before goBack so the dialog does not outlive the finishing
				// activity.
				dialog.dismiss();
				goBack();
			}
		});
		dialog = DialogUtils.initTipsDialog(this, entity);
		dialog.show();
	}
	
	@Override
	public void goBack() {
		super.goBack();
		finish();
		// Runs after finish so the closing transition applies to this activity.
		ActivityHelper.setActivityAnimClose(instance);
	}

}
