/*
 * Shows a school search popup: a text field with a confirm button, plus a list of school names
 * filled from data objects. Confirming hides the keyboard, passes the trimmed text to the
 * SelectSchoolListener and closes the popup. Tapping the empty area only closes it. replaceAll and
 * replaceAllDoorGuard both reduce their records to getSchool names and swap those into the list
 * adapter. setSelectSchoolLinstener must be called before the button is pressed.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SchoolNumData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SchoolSafetyData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

/**
 * 选择学校
 * */

public class SelectSchoolPopupWindow extends PopupWindow implements View.OnClickListener {
	private View view;
	private SelectSchoolListener listener;
	private Button buttonSchool;
	private EditText schooledit;
	private ListView schoolname;
	private View viewNull;
	private Activity context;
	/**
	 * Backs the adapter when it is built. Later contents arrive through the adapter's replaceAll.
	 */
	private ArrayList<String> schoollist = new ArrayList<>();
	private String selectschoolname;
	private TextView schooolNull;
	private QuickAdapter<String> mAdapter;

	public SelectSchoolPopupWindow(Activity context) {
		this.context = context;
		initview();

	}

	private void initview() {
		view = LayoutInflater.from(context).inflate(R.layout.select_school, null);
		buttonSchool = (Button) view.findViewById(R.id.button_selection_school);
		buttonSchool.setOnClickListener(this);
		schooledit = (EditText) view.findViewById(R.id.select_school_edit);
		schoolname = (ListView) view.findViewById(R.id.grid_shcoolname);
		// Each row shows its name string in the select_tv view of the topic_type_item layout.
		mAdapter = new QuickAdapter<String>(context, R.layout.topic_type_item, schoollist) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.select_tv, item);
			}
		};
		schoolname.setAdapter(mAdapter);
		viewNull = view.findViewById(R.id.view_null);
		schooolNull = (TextView) view.findViewById(R.id.school_null);
		viewNull.setOnClickListener(this);
		setContentView(view);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				dismiss();
			}
		});

	}

	/**
	 * The list must not be null, because the for-each walks it. Names keep the list's order.
	 */
	public void replaceAll(ArrayList<SchoolSafetyData> lists) {
		// Example: records for schools A and B become the rows "A" then "B". An empty list empties
		// the rows.
		ArrayList<String> schoolnames = new ArrayList<>();
		for (SchoolSafetyData data : lists) {
			schoolnames.add(data.getSchool());
		}
		if (mAdapter != null) {
			mAdapter.replaceAll(schoolnames);
		}
	}

	/**
	 * Same conversion as replaceAll, but for SchoolNumData records. A null list likewise fails in
	 * the loop.
	 */
	public void replaceAllDoorGuard(ArrayList<SchoolNumData> lists) {
		ArrayList<String> schoolnames = new ArrayList<>();
		for (SchoolNumData data : lists) {
			schoolnames.add(data.getSchool());
		}
		if (mAdapter != null) {
			mAdapter.replaceAll(schoolnames);
		}
	}

	public void setContent(String schoolName) {
		// A null or empty name leaves the field's current text unchanged.
		if (!Tools.isEmpty(schoolName)) {
			schooledit.setText(schoolName);
		}
	}

	/**
	 * The gravity overload of showAsDropDown needs API 19. The annotation only silences the lint
	 * check, so callers must run on KITKAT or later.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void showdialog(View view) {
		this.showAsDropDown(view, 0, 0, Gravity.TOP);
	}

	public void setSelectSchoolLinstener(SelectSchoolListener linstener) {
		this.listener = linstener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_null:
				dismiss();
				break;
			case R.id.button_selection_school:
				hideIMM();
				// Trimming drops surrounding spaces. An empty string is still passed to the
				// listener.
				String keywords = schooledit.getText().toString().trim();
				// Called without a null check, so the listener must be set first.
				listener.results(keywords);
				dismiss();
				break;

		}
	}

	private void hideIMM() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active, using the edit field's
		// window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(schooledit.getWindowToken(), 0);
		}
	}

	public interface SelectSchoolListener {
		void results(String keywords);
	}
}
