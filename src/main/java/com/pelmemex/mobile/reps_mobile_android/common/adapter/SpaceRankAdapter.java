/*
 * Shows SpaceCount entries as rows of district name and count, reusing row views through a tagged
 * ViewHolder. Rows come from the list given to the two-argument constructor. replaceAll swaps that
 * list's contents in place and notifies the view to redraw.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SpaceCount;

import java.util.ArrayList;
import java.util.List;

public class SpaceRankAdapter extends BaseAdapter{
	private String[] countys = { "黄州区", "麻城市", "武穴市", "团风县", "浠水县", "罗田县", "英山县", "黄梅县", "黄安县" };
	private String[] counts = { "90个", "87个", "78个", "60个", "50个", "32个", "27个", "26个", "20个" };
	private Context mContext;
	private ArrayList<SpaceCount> list;
	public SpaceRankAdapter(Context context){
		this.mContext=context;
	}
	public SpaceRankAdapter(Context context,ArrayList<SpaceCount> list){
		this.mContext =context;
		this.list =list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// The row is inflated with no parent, and its child views are cached in the holder
			// once.
			convertView = View.inflate(mContext, R.layout.listitem_space_rank, null);
			viewHolder.tvCounty  = (TextView) convertView.findViewById(R.id.tv_county);
			viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 获取当前position对应的对象
		SpaceCount spaceCount= list.get(position);
		viewHolder.tvCounty.setText(spaceCount.getDistrictName());
		viewHolder.tvCount.setText(spaceCount.getCount()+"");
		return convertView;
	}


	/**
	 * Clears and then adds into the held list object, so passing that same object as the argument
	 * would leave it empty.
	 */
	public void replaceAll(List<SpaceCount> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Static holder with the two text views of one row, kept in the row's tag.
	 */
	static class ViewHolder {
		TextView tvCounty;
		TextView tvCount;
	}
}
