/*
 * Binds a list of ChildInfo records to rows of relevancechild_listitem, showing name, school,
 * class and avatar. For each row, the edit flag and the status decide whether it shows a delete
 * icon, a waiting-for-verification label or a default-child mark, or is hidden. In edit mode (edit
 * == 1) the action area of a status-1 child opens a confirm dialog through tipunBind. Confirming
 * calls removeBindChild, which sends the unbind request and, on success, hands the child to the
 * hosting RelevanceChildActivity. The dialog field is shared between tipunBind and its confirm
 * callback, so the callback dismisses the dialog shown last.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.RelevanceChildActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import java.util.List;

/**
 * 孩子适配器
 *
 */
public class ChildListAdapter extends BaseAdapter {

	/**
	 * Backing list. replaceAll changes it in place, so it must be a non-null mutable list even
	 * though getCount tolerates null.
	 */
	private List<ChildInfo> list;
	private Context context;
	/**
	 * Holds the last confirm dialog shown by tipunBind; its confirm button dismisses it through
	 * this field.
	 */
	private Dialog dialog;

	public ChildListAdapter(List<ChildInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids change when the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 复用convertView
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so layout params declared on the item's root are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.relevancechild_listitem, null);
			holder.childName = (TextView) convertView
					.findViewById(R.id.child_name);
			holder.childAvator = (RoundedImageView) convertView
					.findViewById(R.id.child_avator);
			holder.childChoose = (ImageView) convertView
					.findViewById(R.id.child_choose);
			holder.childchooserelative = (RelativeLayout) convertView
					.findViewById(R.id.child_choose_relative);
			holder.childClass = (TextView) convertView
					.findViewById(R.id.child_class);
			holder.childSchool = (TextView) convertView
					.findViewById(R.id.child_school);
			holder.childVerity = (TextView) convertView
					.findViewById(R.id.child_verify);
			holder.childItem = (RelativeLayout) convertView
					.findViewById(R.id.child_item);
			convertView.setTag(holder); // 复用的关键
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChildInfo childInfo = list.get(position);

		holder.childClass.setText(childInfo.getClassName());// 加载班级名称
		// 加载头像
		ImageCacheManager.getInstance().getRoundTagImage(holder.childAvator,
				childInfo.getPhotoUrl(), R.mipmap.message_default);

		holder.childSchool.setText(childInfo.getSchoolName());// 加载学校名称
		holder.childName.setText(childInfo.getName());// 加载孩子名称
		// Reset to visible on every bind, because a recycled row may have been hidden by a status
		// 2, 3, 4 or other status below.
		holder.childItem.setVisibility(View.VISIBLE);

		// Edit mode: only status 1 gets the delete action. Other statuses hide the action area and
		// clear its listener, so a recycled row does not keep a listener bound to a previous
		// child.
		if (childInfo.getEdit() == 1) {
			if (childInfo.getStatus() == 1) {// 加载删除
				holder.childchooserelative.setVisibility(View.VISIBLE);
				holder.childChoose.setImageResource(R.mipmap.child_delete);

				// A new listener is made on each bind and captures this row's childInfo.
				// ItemOnclick checks edit == 1 again before asking to unbind.
				holder.childchooserelative
						.setOnClickListener(new ItemOnclick(context, childInfo));
			} else {
				holder.childchooserelative.setVisibility(View.GONE);
				holder.childchooserelative.setOnClickListener(null);
			}
		} else if (childInfo.getEdit() == 0) {
			if (childInfo.getStatus() == 0) {// 已关联未审核
				holder.childVerity.setVisibility(View.VISIBLE);
				holder.childVerity
						.setText(R.string.wait_verification);
				holder.childchooserelative.setVisibility(View.GONE);
			} else if (childInfo.getStatus() == 1) {// 已关联已审核
				holder.childVerity.setVisibility(View.GONE);
				// Only the default-bound child shows the choose_child mark. For example, status 1
				// with defaultBind 0 hides the action area.
				if (childInfo.getDefaultBind() == 1) {
					holder.childchooserelative.setVisibility(View.VISIBLE);
					holder.childChoose
							.setImageResource(R.mipmap.choose_child);
				} else {
					holder.childchooserelative.setVisibility(View.GONE);
				}
			} else if (childInfo.getStatus() == 2) {
				holder.childItem.setVisibility(View.GONE);
			} else if (childInfo.getStatus() == 3) {
				holder.childItem.setVisibility(View.GONE);
			} else if (childInfo.getStatus() == 4) {
				holder.childItem.setVisibility(View.GONE);
			} else {
				holder.childItem.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ItemOnclick implements View.OnClickListener {
		private Context context;
		private ChildInfo childInfo;

		public ItemOnclick(Context context, ChildInfo childInfo) {
			this.context = context;
			this.childInfo=childInfo;
		}

		@Override
		public void onClick(View v) {
			// Reacts only when the clicked view's id is the action area or its image; any other id
			// is ignored.
			switch (v.getId()) {
			case R.id.child_choose_relative:
			case R.id.child_choose:
				if (childInfo.getEdit() == 1) {
					tipunBind(context, childInfo);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * item复用
	 *
	 *
	 */
	class ViewHolder {
		private TextView childClass;
		private RelativeLayout childchooserelative;
		private RoundedImageView childAvator;
		private TextView childName;
		private TextView childSchool;
		private ImageView childChoose;
		private TextView childVerity;
		private RelativeLayout childItem;
	}

	/**
	 * Copies lists into the existing backing list instead of replacing the reference, so a caller
	 * holding the original list sees the new contents.
	 */
	public void replaceAll(List<ChildInfo> lists) {
		list.clear();
		list.addAll(lists);
		notifyDataSetChanged();
	}

	/**
	 * 提示解绑
	 *
	 * @param context
	 */
	private void tipunBind(Context context,
			final ChildInfo childInfo) {
		DialogEntity dialogEntity = new DialogEntity();
		dialogEntity.setTitle("解绑孩子");
		dialogEntity.setContent("确定要解绑孩子 " + childInfo.getName() + " 的关联信息吗？");
		dialogEntity.setConfirmCallback(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				removeBindChild(childInfo);// 解绑孩子
			}
		});
		// Stored in the field before show, so the confirm callback, which runs later, can dismiss
		// this exact dialog.
		dialog = DialogUtils.initConfirmDialog(context, dialogEntity);
		dialog.show();
	}

	/**
	 * 解绑孩子
	 *
	 * @param childInfo
	 */

	@SuppressWarnings("static-access")
	private void removeBindChild(final ChildInfo childInfo) {
		// The token and parent id come from stored config under these keys; the child's personId
		// is sent as studentId.
		String access_token = ConfigUtils.getString(context, "access_token");
		String parentId = ConfigUtils.getString(context, "person_id");
		String studentId = childInfo.getPersonId();
		// 接口
		String url = NewNetConfig.NewApiUrl.RELIEVE_BIND_URL;
		RequestParams params = new RequestParams();
		params.add("access_token", access_token);
		params.add("parentId", parentId);
		params.add("studentId", studentId);

		// Sent as a GET through the shared client. The response handler gets the adapter's context
		// and the same url and params.
		AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,
				params, new AsyNewJsonResponseHandler(context, true, url,
						params) {
					@Override
					public void onSuccessReturn(String responsString) {
						// 解除绑定成功
						if (childInfo.getDefaultBind()==1) {
							ConfigUtils.setString(ChildListAdapter.this.context, "school_class_id",
									null);
							ConfigUtils.setString(ChildListAdapter.this.context, "school_id", null);
							ConfigUtils.setString(ChildListAdapter.this.context, "child_accountId",
									null);
							ConfigUtils.setString(ChildListAdapter.this.context,
									"school_class_name", null);
						}
						((RelevanceChildActivity) ChildListAdapter.this.context)
								.unbindChildList(childInfo);
					}

				});
	}
}
