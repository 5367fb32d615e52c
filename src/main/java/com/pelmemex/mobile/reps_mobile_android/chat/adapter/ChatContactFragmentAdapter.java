/*
 * Shows a contact list of ContactInfo entries for a pinned-section fragment list view, where type
 * 0 entries are pinned section headers and the rest are contacts. A contact row shows an avatar,
 * the real name and the organization name. Any dial, SMS or chat icons present in the holder get a
 * listener that opens PersonalInfos for the contact. refresh rebuilds the entries from ChatUser
 * records through ContactInfo.getContactInfosFromChatUsers.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.adapter;

import android.os.Bundle;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatUser;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ContactInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionFragmentListView;

import java.util.ArrayList;

/**
 * 通讯录列表adapter
 */
public  class ChatContactFragmentAdapter extends BaseAdapter implements PinnedSectionFragmentListView.PinnedSectionListAdapter  {
	
	private final LayoutInflater mInflater;
	/**
	 * The constructor casts the given Context to BaseActivity, so any other Context throws
	 * ClassCastException.
	 */
	private BaseActivity mContext;
	private ArrayList<ContactInfo> mList = new ArrayList<ContactInfo>();

	public ChatContactFragmentAdapter(Context context,
			ArrayList<ContactInfo> mList) {
		super();
		mContext = (BaseActivity) context;
		// When Tools.isNotEmpty rejects the argument, a fresh empty list is used instead.
		this.mList = Tools.isNotEmpty(mList) ? mList
				: new ArrayList<ContactInfo>();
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
	 * Inflates the section or contact layout by type on first use, then rebinds the text on every
	 * call. This relies on getItemViewType so that recycled views match the item's type.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ContactInfo contactInfo = (ContactInfo) mList
				.get(position);
		int type = contactInfo.getType();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (type == 0) {
				convertView = mInflater.inflate(
						R.layout.address_book_section_item, null);
				viewHolder.tvSection = (TextView) convertView
						.findViewById(R.id.contact_section);
			} else {
				convertView = mInflater.inflate(R.layout.address_book_item, null);
				viewHolder.avator = (RoundedImageView) convertView
						.findViewById(R.id.address_avator);
				viewHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.address_user_name);
				viewHolder.tvPhone = (TextView) convertView
						.findViewById(R.id.address_user_phone);
			}
			// Set only when the row is first inflated, so a recycled row's holder keeps the entry
			// it was built for, not the one now bound.
			viewHolder.contactInfo = contactInfo;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		if (contactInfo.getType() == 0) {
			viewHolder.tvSection.setText(contactInfo.getHeader());
		} else {
			final ChatUser chatUser = contactInfo.getChatUser();
		    // An empty photo URL is passed to the image loader as null rather than an empty
		    // string, with message_default as the fallback image.
		    ImageCacheManager.getInstance().getRoundImage(viewHolder.avator, Tools.isEmpty(chatUser.getPhotoUrl())?null:chatUser.getPhotoUrl(), R.mipmap.message_default);
		    viewHolder.tvUserName.setText(chatUser.getUserRealName());
			// The organization name goes into the view labelled for the phone, and a missing one
			// becomes an empty string.
			viewHolder.tvPhone.setText(Tools.isEmpty(chatUser.getOrgName()) ? ""	: chatUser.getOrgName());
			// 按钮视图未绑定时跳过
			if (viewHolder.ivDial != null)
				viewHolder.ivDial.setOnClickListener(new ButtonClilkListener(mContext, chatUser));
			if (viewHolder.ivSms != null)
				viewHolder.ivSms.setOnClickListener(new ButtonClilkListener(mContext, chatUser));
			if (viewHolder.ivChat != null)
				viewHolder.ivChat.setOnClickListener(new ButtonClilkListener(mContext, chatUser));
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Entry types must be 0 or 1, because ListView requires getItemViewType to stay below this
		// count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		ContactInfo item = (ContactInfo) getItem(position);
		return item.getType();
	}

	static class ViewHolder {
		public TextView tvSection;// 分组标题
		public RoundedImageView avator;// 头像
		public TextView tvUserName;// 用户名
		public TextView tvPhone;// 手机

		public ImageView ivDial;// 拨打
		public ImageView ivSms;// 短信
		public ImageView ivChat;// 聊天

		public ContactInfo contactInfo;
	}

	/**
	 * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setmList(ArrayList<ContactInfo> mList) {
		this.mList = mList;
	}

	/**
	 * Rebuilds the entries from ChatUser records and redraws immediately.
	 */
	public void refresh(ArrayList<ChatUser> arrayList) {
		mList = ContactInfo.getContactInfosFromChatUsers(arrayList);
		notifyDataSetChanged();
		
	}
	
	/**
	 * One instance is made per icon per bind, each holding the ChatUser shown in that row at bind
	 * time.
	 */
	class ButtonClilkListener implements View.OnClickListener {
		private BaseActivity mContext;
		private ChatUser chatUser;

		public ButtonClilkListener(BaseActivity context, ChatUser chatUser) {
			super();
			this.chatUser = chatUser;
			mContext = context;
		}


		@Override
		public void onClick(View v) {
			chatUser.getTelephone();
			v.getId();
			// Opens PersonalInfos with the user's id, tag "2" and request code 105.
			Bundle bundle = new Bundle();
			bundle.putString("person_tag", "2");
			bundle.putString("accountId", chatUser.getId());
			ActivityHelper.jumpForResultWithValue(mContext, PersonalInfos.class, bundle, 105, 1);
	   	}
	   		
	}

}
