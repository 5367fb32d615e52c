/*
 * Shows the classes the signed-in user belongs to as a checkable list, built from two stored
 * comma-separated settings, and returns the checked ones to the caller. onCreate creates the list
 * adapter first. It then reads the caller's already-selected ids from the launch extras and fills
 * the list, marking a class checked when its id is among them. Tapping a row flips the flag on
 * that row's SelectClass object and redraws. The title bar's right button joins the flagged
 * classes' names and ids into comma-separated extras and finishes with RESULT_OK. Blank or
 * mismatched class settings close the screen with a message.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimenex.compositionavatar.CompositionAvatarView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SelectClass;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

public class SelectMyClassActivity extends BaseActivity {
	private SelectMyClassActivity instance;
	private TextView selectClassNumber;
	private ListView classList;
	private ArrayList<SelectClass> classlist;
	/**
	 * Comma-separated ids of the classes the caller had already selected, from the "selectClasses"
	 * extra; it stays null when the intent carries no extras.
	 */
	private String selectClasses;
	/**
	 * The adapter is created over this list, which starts empty; the rows actually shown arrive
	 * through initData's replaceAll.
	 */
	private ArrayList<SelectClass> selectList = new ArrayList<SelectClass>();
	private QuickAdapter<SelectClass> classAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.select_class);
		// Order matters here: initview creates classAdapter, which initData needs for replaceAll,
		// and intentData must set selectClasses before initData checks it for preselection.
		initview();
		intentData();
		initData();
	}

	private void initview() {
		selectClassNumber = (TextView) findViewById(R.id.select_class_number);
		classList = (ListView) findViewById(R.id.class_list);
		adapter();
	}
	private  void intentData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			selectClasses = bundle.getString("selectClasses");
		}
	}
	/**
	 * listview适配器
	 */
	private void adapter(){
		// The adapter is built only once; later calls only attach it to the ListView again.
		if(classAdapter==null) {
			classAdapter = new QuickAdapter<SelectClass>(instance, R.layout.select_my_class, selectList) {

				@Override
				protected void convert(final BaseAdapterHelper helper, final SelectClass item) {
					// The item's type flag is its checked state, shown as the yes or no image.
					if(item.isType()){
						helper.setImageResource(R.id.choose_item_choose,R.mipmap.choose_yes);
					}else{
						helper.setImageResource(R.id.choose_item_choose,R.mipmap.choose_no);
					}
					// A new listener is made on each bind and holds this row's SelectClass, so a
					// tap toggles the object the row currently shows, not the one it showed before
					// it was reused.
					helper.setOnClickListener(R.id.select_group_layout,new ButtonClickListener(item));
					helper.setText(R.id.group_name, item.getMyclassName());

				}
			};
		}
		classList.setAdapter(classAdapter);
	}

	/**
	 * 加载选择班级数目消息
	 */
	private void selectClassNumberHint() {
		// The count is taken from the adapter's own list, so it reflects toggles made through
		// ButtonClickListener. With an empty list the hint text stays as it was.
		ArrayList<SelectClass> adapterlist = (ArrayList<SelectClass>)classAdapter.getList();
		if(adapterlist!=null&&adapterlist.size()>0) {
			int number =0;
			for (SelectClass selectClass : adapterlist) {
				if(selectClass.isType()){
					number++;
				}

			}
			selectClassNumber.setText("已选择" + number + "个班级");
		}
	}

	/**
	 * Splits selectClasses on commas and compares each entry with id, trimming both sides. For
	 * example, selectClasses "11, 12" with id "12" gives true, because " 12" trims to "12". An
	 * empty selectClasses returns false before any split.
	 */
	private boolean isPreselected(String id) {
		if (Tools.isEmpty(selectClasses)) {
			return false;
		}
		for (String selected : selectClasses.split(",")) {
			if (selected.trim().equals(id.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化当前登录用户所属班级
	 */
	private void initData(){
		classlist = new ArrayList<>();
		String classId = ConfigUtils.getString(getApplicationContext(),"school_class_id");
		String classNames =ConfigUtils.getString(getApplicationContext(),"school_class_name");
		// With both settings blank there is no class to offer, so the screen closes after showing
		// a message.
		if(Tools.isEmpty(classId.trim())&&Tools.isEmpty(classNames.trim())){
			showLog("暂无班级信息");
			goBack();
		}else{
			// Without stored names, each id gets a generated label numbered from its position. For
			// example, ids "7,9" produce labels numbered 1 and 2 for ids 7 and 9.
			if(Tools.isEmpty(classNames)){
				if(classId.contains(",")) {
					String[] classIds= classId.split(",");
					for (int i = 0; i<classIds.length; i++) {
						// A class counts as preselected when its id equals one of the
						// comma-separated entries in selectClasses.
						if(isPreselected(classIds[i])){
							classlist.add(new SelectClass("初一"+(i+1)+"班",classIds[i],true));
						}else{
							classlist.add(new SelectClass("初一"+(i+1)+"班",classIds[i],false));
						}
					}
				}else{
					if(isPreselected(classId)){
						classlist.add(new SelectClass("初一1班",classId,true));
					}else{
						classlist.add(new SelectClass("初一1班",classId,false));
					}
				}
				if(classAdapter!=null){
					classAdapter.replaceAll(classlist);
				}
			}else{
				// Names and ids are paired by index, so both must contain commas and split to
				// equal counts. Names "A,B" with ids "1,2" give A→1 and B→2, while "A,B" with "1"
				// falls to the error branch below.
				if(classNames.contains(",")&&classId.contains(",")){
					String[] classNamenum = classNames.split(",");
					String[] classIdnum = classId.split(",");
					if(classIdnum.length==classNamenum.length) {
						for (int i = 0; i < classIdnum.length; i++) {
							if(isPreselected(classIdnum[i])){
								classlist.add(new SelectClass(classNamenum[i].trim(),classIdnum[i].trim(),true));
							}else{
								classlist.add(new SelectClass(classNamenum[i].trim(),classIdnum[i].trim(),false));
							}
						}
					}else{
						showLog("班级信息有错误数据，请检查执教班级信息");
						goBack();
					}
				}else if(!classNames.contains(",")&&!classId.contains(",")){
					if(isPreselected(classId)){
						classlist.add(new SelectClass(classNames.trim(),classId.trim(),true));
					}else{
						classlist.add(new SelectClass(classNames.trim(),classId.trim(),false));
					}
				}else{
					showLog("班级信息有错误数据，请检查执教班级信息");
					goBack();
				}
				if(classAdapter!=null){
					classAdapter.replaceAll(classlist);
				}
			}
		}
	}


	@Override
	public void goBack() {
		finish();
		super.goBack();
	}

	@Override
	public void localButtonClick(View v) {
		switch (v.getId()) {
			// Only the title bar's right button is handled; it returns the current selection.
			case R.id.titlebar_right:
				selectClass();
			default:
				break;
		}
	}

	/**
	 * 选择班级
	 */
	private void selectClass() {
		// Walks the adapter's list and appends each checked class's name and id followed by a
		// comma, then drops the trailing comma. Checked A (id 3) and B (id 5) give "A,B" and
		// "3,5".
		if (selectList != null) {
			StringBuilder selectclassNames =new StringBuilder();
			StringBuilder selectclassIds =new StringBuilder();
			ArrayList<SelectClass> adapterlist = (ArrayList<SelectClass>)classAdapter.getList();
			if(adapterlist!=null&&adapterlist.size()>0) {
				for (SelectClass selectClass : adapterlist) {
					if (selectClass.isType()) {
						selectclassNames.append(selectClass.getMyclassName()).append(",");
						selectclassIds.append(selectClass.getClassId()).append(",");
					}
				}
			}
			Intent intent=new Intent();
			// With nothing checked both builders are empty, so the intent carries no extras but is
			// still returned as RESULT_OK.
			if(!Tools.isEmpty(selectclassNames)&&!Tools.isEmpty(selectclassNames)
					&&selectclassNames.length()>0&&selectclassIds.length()>0) {
				intent.putExtra("selectClassNames", selectclassNames
						.substring(0, selectclassNames.length() - 1));
				intent.putExtra("selectClassIds", selectclassIds
						.substring(0, selectclassIds.length() - 1));
			}
			setResult(Activity.RESULT_OK ,intent);
			finish();
			ActivityHelper.setActivityAnimClose(instance);

		}
	}

	/**
	 * 班级容器
	 *
	 */
	private class SelectClassAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<SelectClass> selectlist = new ArrayList<SelectClass>();

		public SelectClassAdapter(Context context,ArrayList<SelectClass> list) {
			this.context = context;
			// The caller's list is used as given and replaces the empty one created at the field.
			selectlist=list;
		}

		@Override
		public int getCount() {
			return selectlist.size();
		}

		@Override
		public Object getItem(int position) {
			return selectlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}

		class ViewHolder {
			private CompositionAvatarView groupAvatar;
			private TextView groupName;
			private ImageView chooseItemImageView;
			private LinearLayout selectLayout;
		}

		@SuppressWarnings(value = "deprecation")
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			// A recycled row brings its ViewHolder in the tag; views are inflated and looked up
			// only when no row is supplied.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_my_class, null);
				holder = new ViewHolder();
				holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
				holder.chooseItemImageView = (ImageView) convertView.findViewById(R.id
						.choose_item_choose);
				holder.groupAvatar = (CompositionAvatarView) convertView.findViewById(R.id.group_avator);
				holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_group_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SelectClass selectClass=selectlist.get(position);
			holder.groupName.setText(selectClass.getMyclassName());
			if (selectClass.isType()) {
				holder.chooseItemImageView.setImageResource(R.mipmap.choose_yes);
			} else {
				holder.chooseItemImageView.setImageResource(R.mipmap.choose_no);
			}
			holder.selectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.select_group_layout:
						default:
							break;
					}
				}
			});
			return convertView;
		}

	}
	/**
	 * The flag lives on the SelectClass object inside the adapter's list, so the recount and the
	 * redraw that follow the toggle both read the new state.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		private SelectClass selectClass;
		ButtonClickListener(SelectClass selectClass) {
			this.selectClass=selectClass;
		}

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.select_group_layout:
					selectClass.setType(!selectClass.isType());
					selectClassNumberHint();
					if(classAdapter!=null) {
						classAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}
}
