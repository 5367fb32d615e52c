/*
 * Generic list picker popup, full width and shown below an anchor view. initview inflates the
 * layout, builds a QuickAdapter over mList and makes a tap on view_null close the popup. Rows show
 * a Grade's grade name or a String's text; tapping one sends the item and the constructor's tag to
 * the registered CommonOnClick and then dismisses. The list comes from the first constructor, or
 * later from replaceAll.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Grade;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonDoorGuardPopupWindow<T> extends PopupWindow {
	private View view;
	private Activity context;
	private ListView listcommon;
	private QuickAdapter<T> mAdapter;
	/**
	 * Starts empty so the tag-only constructor still gives the adapter a list; the other
	 * constructor replaces it before initview builds the adapter.
	 */
	private List<T> mList=new ArrayList<T>();
	private CommonOnClick onClick;
	private View viewNull;
	/**
	 * Caller-chosen number handed back unchanged with the selected item, so one CommonOnClick can
	 * serve several popups.
	 */
	private int tag;

	
	public CommonDoorGuardPopupWindow(Activity context,List<T> list,int tag) {
		super();
		this.context=context;
		this.mList=list;
		this.tag= tag;
		initview();
	}
	
	public CommonDoorGuardPopupWindow(Activity context,int tag) {
		super();
		this.context=context;
		this.tag= tag;
		initview();
	}
	
	
	private void initview(){
		view= LayoutInflater.from(context).inflate(R.layout.common_doorguard, null);
		listcommon =(ListView)view.findViewById(R.id.list_common);
		// view_null is the area outside the list; tapping it closes the popup without calling the
		// callback.
		viewNull=view.findViewById(R.id.view_null);
		viewNull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if(mAdapter==null){
			mAdapter=new QuickAdapter<T>(context,R.layout.choose_item,mList) {
				@Override
				protected void convert(BaseAdapterHelper helper, final T item) {
					// Grade rows show the grade name and String rows the string itself; items of
					// any other type get no text set by this method.
					if(item instanceof Grade){
						helper.setText(R.id.tv_item, ((Grade)item).getGradeName()); 
					}else if(item instanceof String){
						helper.setText(R.id.tv_item,item.toString());
					}
					helper.setOnClickListener(R.id.tv_item, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The onClick field is read at tap time, so setCommonOnClick has to be
							// called before the user picks a row.
							onClick.success(item,tag);
							dismiss();
						}
					});
				}
			};
		}
		listcommon.setAdapter(mAdapter);
		
		
		this.setContentView(view);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setTouchable(true);// 设置PopupWindow可触摸
		this.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
		// A fully transparent background together with outside touch lets a tap outside the list
		// close the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				dismiss();
			}
		});
	}
	public void replaceAll(ArrayList<T> datas) {
		if(mAdapter!=null){
			mAdapter.replaceAll(datas);
		}
	}  
	


	/**
	 * 弹窗显示
	 * @param view
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void showdialog(View view){
		// The gravity overload of showAsDropDown exists from API 19, which is why the method
		// carries the KITKAT target.
		showAsDropDown(view,0,0,Gravity.TOP);
	}
	
	/**
	 * 接收数据的返回
	 * @param onClick
	 */
	public void setCommonOnClick(CommonOnClick onClick){
		this.onClick=onClick;
	}
	
	

	
	public static interface CommonOnClick<T> {
		public void success(T t,int tag);
	}
}
