/*
 * Grid adapter that shows each MyApplicationInfo as an icon and a title, reusing cell views
 * through a ViewHolder stored in each view's tag. setList must run before the adapter is attached,
 * because it supplies both the list and the LayoutInflater that getCount, getItem and getView
 * depend on.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.moremenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.MyApplicationInfo;

import java.util.List;

public class MoreAppListItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<MyApplicationInfo> list;

	public MoreAppListItemAdapter(Context c) {
		this.context = c;
	}

	@Override
	public final int getCount() {
		return list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MyApplicationInfo itemInfo = list.get(position);
		// A new view is inflated only when there is none to recycle; a recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.moreapp_grid_item, null);
			holder = new ViewHolder();
			holder.appImage = (ImageView) convertView.findViewById(R.id.item_image);
			holder.appName = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder keeps the item, so a click handler can read it back from the view's tag.
		holder.info = itemInfo;
		holder.appName.setText(itemInfo.getTitle());
		holder.appImage.setBackgroundResource(itemInfo.getResourceId());
		return convertView;
	}

	public List<MyApplicationInfo> getList() {
		return list;
	}

	public void setList(List<MyApplicationInfo> list) {
		this.list = list;
		this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		ImageView appImage;
		TextView appName;
		public MyApplicationInfo info;
	}
}
