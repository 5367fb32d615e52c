/*
 * Lists UserFriendData entries as rows with an avatar, a display name, the organization name in
 * parentheses and an add button. bindData replaces the list and addData appends to it. Each row
 * gets a fresh ButtonOnClick tied to its entry. A tap on the row opens PersonalInfos with
 * person_tag "3", and a tap on the add button may send a friend request through SendMessageUtils.
 */
package com.pelmemex.mobile.reps_mobile_android.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UserFriendData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import java.util.List;

/**
 * 联系人的list列表adapter
 */
public class ContactDetailAdapter extends BaseAdapter {
    private List<UserFriendData> mResult;
    private Context mContext;

    public ContactDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list object itself, so later addData calls append into the caller's list.
     */
    public void bindData(List<UserFriendData> result) {
        mResult = result;
        notifyDataSetChanged();
    }

    /**
     * When result is non-empty, bindData must already have set a list. Null or empty input only
     * refreshes the view.
     */
    public void addData(List<UserFriendData> result) {
        if (result != null && result.size() != 0) {
            mResult.addAll(result);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResult != null ? mResult.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemHolder itemHolder;
        // A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
        // is first inflated.
        if (view == null) {
            itemHolder = new ItemHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.add_contact_item, null);
            itemHolder.head = (RoundedImageView) view.findViewById(R.id.avatar);
            itemHolder.name = (TextView) view.findViewById(R.id.name);
            itemHolder.titleName = (TextView) view.findViewById(R.id.school_name);
            itemHolder.add = (Button) view.findViewById(R.id.add_btn);
            itemHolder.userInfoItem = (RelativeLayout) view.findViewById(R.id.userinfo_item);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        ImageCacheManager.getInstance().getRoundTagImage(itemHolder.head,
                mResult.get(position).getPhotoUrl(), R.mipmap.message_default);
        // Display name falls back from name to login name. If both are empty, null is set and the
        // text view shows nothing.
        String name = null;
        if (!Tools.isEmpty(mResult.get(position).getName())) {
            name = mResult.get(position).getName();
        } else if (!Tools.isEmpty(mResult.get(position).getLoginName())) {
            name = mResult.get(position).getLoginName();
        }
        itemHolder.name.setText(name);
        // Names over 10 characters are cut, so a 12-character name shows as "(" plus its first 10
        // characters plus "...)". A null name clears the text.
        if (mResult.get(position).getOrganizeName() != null) {
            itemHolder.titleName.setText("("
                    + ((mResult.get(position).getOrganizeName().length() > 10) ? (mResult.get(position).getOrganizeName().substring(0,
                    10) + "...")
                    : mResult.get(position).getOrganizeName()) + ")");
        } else {
            itemHolder.titleName.setText("");
        }
        // A new listener per bind keeps recycled rows pointing at the entry now shown, not the one
        // they first displayed.
        ButtonOnClick buttonOnClick = new ButtonOnClick(mContext, mResult.get(position));
        itemHolder.userInfoItem.setOnClickListener(buttonOnClick);
        itemHolder.add.setOnClickListener(buttonOnClick);
        return view;
    }

    public class ButtonOnClick implements View.OnClickListener {

        private Context context;
        private UserFriendData userFriendData;

        public ButtonOnClick(Context _context, UserFriendData userFriendData) {
            context = _context;
            this.userFriendData = userFriendData;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userinfo_item:
                    personInfoView(context, userFriendData);
                    break;
                case R.id.add_btn:
                    doAddFriend(userFriendData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caches the row's views between binds.
     */
    class ItemHolder {
        private RoundedImageView head;
        private TextView name;
        private TextView titleName;
        private Button add;
        private RelativeLayout userInfoItem;
    }

    private void personInfoView(Context context, UserFriendData u) {
        Intent intent = new Intent(context, PersonalInfos.class);
        intent.putExtra("person_tag", "3");
        intent.putExtra("userinfo", u);
        context.startActivity(intent);
        // The context is cast to Activity, so this adapter must be built with an Activity context.
        ActivityHelper.setActivityAnimShow((Activity) context);
    }

    /**
     * An empty account id shows a toast. A request is sent only when isChoose is 0, and any other
     * value does nothing.
     */
    private void doAddFriend(UserFriendData userFriendData) {
        if (Tools.isEmpty(userFriendData.getAccountId())) {
            Toast.makeText(mContext, "该好友的id为空", Toast.LENGTH_SHORT).show();
        } else if (userFriendData.getIsChoose() == 0) {
            SendMessageUtils sendMessageUtils = new SendMessageUtils(mContext, userFriendData);
            sendMessageUtils.requestAddFriend(true);
        }
    }
}
