/*
 * Lists the user's friends for a pinned-section list view, mixing section headers (type 0, the
 * type that gets pinned) with friend rows. Each friend row shows an avatar, a name cut to 9
 * characters, and an organization name cut to 10. Tapping a row opens PersonalInfos for a result.
 * refresh rebuilds the entries from plain DbUserInfo records through
 * UsersFriendInfo.getFriendInfosFromChatUsers.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionXListView;

import java.util.ArrayList;

/**
 * 通讯录列表adapter
 */
public class ChatContactAdapter extends BaseAdapter implements PinnedSectionXListView.PinnedSectionListAdapter {
	
	private final LayoutInflater mInflater;
	/**
	 * The constructor casts the given Context to BaseActivity, so any other Context throws
	 * ClassCastException.
	 */
	private BaseActivity mContext;
	private ArrayList<UsersFriendInfo> mList = new ArrayList<UsersFriendInfo>();

	public ChatContactAdapter(Context context,
			ArrayList<UsersFriendInfo> mList) {
		super();
		mContext = (BaseActivity) context;
		// When Tools.isNotEmpty rejects the argument, a fresh empty list takes its place.
		this.mList = Tools.isNotEmpty(mList) ? mList
				: new ArrayList<UsersFriendInfo>();
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// 类型0为分组标题
		return viewType == 0;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row layout is chosen by the item's type only when inflating. Reuse stays correct because
	 * getItemViewType reports the same type, so ListView hands back a view of the matching layout
	 * and the holder fields used below are the ones that were set.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final UsersFriendInfo contactInfo = (UsersFriendInfo) mList
				.get(position);
		int type = contactInfo.getType();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (type == 0) {
				convertView = mInflater.inflate(R.layout.address_book_section_item, null);
				viewHolder.tvSection = (TextView) convertView.findViewById(R.id.contact_section);
			} else {
				convertView = mInflater.inflate(R.layout.address_book_item, null);
				viewHolder.relayoutItem = (RelativeLayout) convertView.findViewById(R.id.relayout_item);
				viewHolder.avator = (RoundedImageView) convertView.findViewById(R.id.address_avator);
				viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.address_user_name);
				viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.address_user_phone);
				viewHolder.tvEdu = (TextView) convertView.findViewById(R.id.address_user_edu);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		if (contactInfo.getType() == 0) {
			viewHolder.tvSection.setText(contactInfo.getHeader());
		} else {
			final DbUserInfo chatUser = contactInfo.getChatUser();
		    ImageCacheManager.getInstance().getRoundTagImage(viewHolder.avator, chatUser.getPhotoUrl(), R.mipmap.message_default);
			String name = DbSelectUserUtils.getInstance(SystemApplication.getInstance()).chooseUserName(chatUser);
		    // A name longer than 9 characters is cut. For example, the 11-character "ABCDEFGHIJK"
		    // becomes "ABCDEFGHI...".
		    viewHolder.tvUserName.setText(name.length()>9?name.substring(0, 9)+"...":name);
			if(!Tools.isEmpty(chatUser.getOrganizeName())){
				// The organization name follows the same rule at 10 characters. An empty one
				// clears the text, so a recycled row never shows an earlier contact's
				// organization.
				viewHolder.tvEdu.setText(chatUser.getOrganizeName().length()>10?chatUser.getOrganizeName().substring(0, 10)+"...":chatUser.getOrganizeName());
			} else {
				viewHolder.tvEdu.setText("");
			}
			// A new listener is attached on every bind, so a recycled row opens the contact now
			// shown in it.
			viewHolder.relayoutItem.setOnClickListener(new ButtonClilkListener(mContext, chatUser));
		}

		return convertView;
	}

	/**
	 * ListView requires getItemViewType to return a value from 0 to 1 here. Any entry type other
	 * than 0 or 1 would break view recycling.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		UsersFriendInfo item = (UsersFriendInfo) getItem(position);
		return item.getType();
	}

	static class ViewHolder {
		public TextView tvSection;// 分组标题
		public RoundedImageView avator;// 头像
		public TextView tvUserName;// 用户名
		public TextView tvPhone;// 手机
		public TextView tvEdu;
		public RelativeLayout relayoutItem;
		public ImageView groupChat;// 聊天
		public LinearLayout groupLinear;
		public TextView groupUserName;// 用户名
		public UsersFriendInfo contactInfo;
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify the
	 * adapter afterwards.
	 */
	public void setmList(ArrayList<UsersFriendInfo> mList) {
		this.mList = mList;
	}

	/**
	 * Rebuilds the header and friend entries from the raw user list and redraws. The new list
	 * replaces mList rather than being merged into it.
	 */
	public void refresh(ArrayList<DbUserInfo> arrayList) {
		mList = UsersFriendInfo.getFriendInfosFromChatUsers(arrayList);
		notifyDataSetChanged();
	}
	
	/**
	 * Opens PersonalInfos with tag "1" and the full DbUserInfo as the "chat_users" extra. It uses
	 * request code 401, which the hosting activity's onActivityResult sees.
	 */
	class ButtonClilkListener implements View.OnClickListener {
		private BaseActivity mContext;
		private DbUserInfo chatUser;

		public ButtonClilkListener(BaseActivity context, DbUserInfo chatUser) {
			super();
			this.chatUser = chatUser;
			mContext = context;
		}

		@Override
		public void onClick(View v) {
					Intent intents = new Intent(mContext,PersonalInfos.class);
					intents.putExtra("person_tag","1");
					intents.putExtra("chat_users", chatUser);
					mContext.startActivityForResult(intents,401);
					ActivityHelper.setActivityAnimShow(mContext);
			}
	}

}
