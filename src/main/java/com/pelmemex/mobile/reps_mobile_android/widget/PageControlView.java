/*
 * Paging bar that shows current/sum and lets the user step back, forward or jump to a typed page.
 * settingPage sets both numbers and must run first; a successful move updates the label and
 * reports the new page to the PageOnClickListener, which has to be registered before any tap
 * because onClick calls it without a null check. After each click settingTextColor greys the arrow
 * that points past the first or last page.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

public class PageControlView extends RelativeLayout implements View.OnClickListener {
	/** 当前是第几页 */
	private int current;
	/** 当前页面的总页数 */
	private int sum;
	/** 数据展示的组件 */
	private TextView dataNumber;
	
	private TextView viewUp;
	
	private TextView viewDown;
	
	/** 要输入的页码 */
	private EditText editNumber;
	/** 确定按钮 */
	private Button btnGo;
	
	private PageOnClickListener pageListener;
	
	/**
	 * Does not inflate the layout, so the view fields stay null; settingPage and onClick need the
	 * attribute-set constructor.
	 */
	public PageControlView(Context context) {
		super(context);
		
	}
	
	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.page_control, this);
		dataNumber = (TextView) findViewById(R.id.data_number);
		viewUp = (TextView) findViewById(R.id.view_up);
		viewDown = (TextView) findViewById(R.id.view_down);
		
		editNumber = (EditText) findViewById(R.id.edit_number);
		btnGo = (Button) findViewById(R.id.btn_go);
		
		viewUp.setOnClickListener(this);
		viewDown.setOnClickListener(this);
		btnGo.setOnClickListener(this);
		
	}

	public void settingPage(int current, int sum) {
		// Accepts only when Tools.isEmpty rejects neither value and current does not exceed sum;
		// otherwise fields, label and colours stay as they were.
		if (!Tools.isEmpty(current) && !Tools.isEmpty(sum) && (current <= sum)) {
			this.current = current;
			this.sum = sum;
			dataNumber.setText(current + "/" + sum);
			settingTextColor();
		}
	}
	
	/**
	 * 当已经是第一页的时候，将颜色变成灰色。当已经是最后一页的时候，将颜色变成灰色
	 */
	private void settingTextColor() {
		if (viewDown != null && viewUp != null) {
			if (current == 1) {
				viewUp.setTextColor(getResources().getColor(R.color.default_dep3_grey_color));
			} else {
				viewUp.setTextColor(getResources().getColor(R.color.login_btn_color));
			}

			// For sum 5: current 1 greys up and colours down, current 5 colours up and greys down,
			// 3 colours both. A current above sum leaves down unchanged.
			if (current == sum) {
				viewDown.setTextColor(getResources().getColor(R.color.default_dep3_grey_color));
			} else {
				if (current < sum) {
					viewDown.setTextColor(getResources().getColor(R.color.login_btn_color));
				}
			}
		}
	}
	
	/**
	 * 设置监听事件
	 * 
	 * @param onClickListener
	 */
	public void setPageOnClickListener(PageOnClickListener onClickListener) {
		pageListener = onClickListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_up:
			if (current > 1) {
				current--;
				dataNumber.setText(current + "/" + sum);
				pageListener.upOrDown(current);
			} else if (current == 1) {
				Toast.makeText(getContext(), "当前是第一页", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.view_down:
			if (current < sum) {
				current++;
				dataNumber.setText(current + "/" + sum);
				pageListener.upOrDown(current);
			}else if (current == sum) {
				Toast.makeText(getContext(), "当前是最后一页", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_go:
			if (!Tools.isEmpty(editNumber.getText().toString())) {
				String btnGo = editNumber.getText().toString();
				int number;
				try {
					// Text that is not an integer becomes 0, which fails the range check below and
					// shows the out-of-range toast; e.g. with sum 5, "7" or "x" toast and "3"
					// jumps to page 3.
					number = Integer.parseInt(btnGo);
				} catch (NumberFormatException e) {
					number = 0;
				}
				if (number <= sum && number > 0) {
					current = number;
					dataNumber.setText(current + "/" + sum);
					pageListener.upOrDown(current);
				}else {
					Toast.makeText(getContext(), "输入页码超出范围", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(getContext(), "请输入跳转的页码", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		settingTextColor();
	}
	
	public interface PageOnClickListener {
		public void upOrDown(int pageindex);
	}
}
