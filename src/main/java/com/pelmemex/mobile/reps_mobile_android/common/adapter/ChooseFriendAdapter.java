/*
 * Shows a sectioned contact list in which type 0 rows are section headers and all other rows are
 * contacts. Each contact's selection state lives in its isChoose flag: 0 not chosen, 1 chosen
 * here, and 2 for account ids in memberIds, which cannot be toggled. Tapping a contact switches it
 * between 0 and 1 and keeps friendinfos, the picked contacts, in step. It then recounts the chosen
 * contacts into the createChoose label and redraws. refresh rebuilds the rows from DbUserInfo
 * users and restores the flags from memberIds and friendinfos, so picks survive a reload.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionFragmentListView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 选择联系人适配器
 *
 */
public class ChooseFriendAdapter extends BaseAdapter implements
        PinnedSectionFragmentListView.PinnedSectionListAdapter {
    private final LayoutInflater mInflater;
    /**
     * Cast from the constructor's Context, so the adapter must be created with a BaseActivity.
     */
    private BaseActivity mcontext;
    // 返回结果
    private ArrayList<UsersFriendInfo> friendinfos = new ArrayList<>();
    private ArrayList<UsersFriendInfo> mList = new ArrayList<UsersFriendInfo>();// 所有的联系人
    private TextView createChoose;
    /**
     * Account ids passed to the four-argument constructor. It stays null with the three-argument
     * constructor, which is why refresh checks it.
     */
    private HashSet<String> memberIds;

    public ChooseFriendAdapter(Context mContext, ArrayList<UsersFriendInfo> list,
                               TextView createChoose) {
        mcontext = (BaseActivity) mContext;
        // If Tools.isNotEmpty rejects the list, a new empty list is used. Otherwise the caller's
        // list is kept and its items' flags are changed in place below.
        if (!Tools.isNotEmpty(list)) {
            mList = new ArrayList<UsersFriendInfo>();
        } else {
            mList = list;
        }
        mInflater = LayoutInflater.from(mContext);
        this.createChoose = createChoose;
        // Clears any earlier selection flag, so every row starts unchosen.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setIsChoose(0);
        }
    }

    public ChooseFriendAdapter(Context mContext, ArrayList<UsersFriendInfo> list,
                               TextView createChoose, HashSet<String> memberids) {
        mcontext = (BaseActivity) mContext;
        if (!Tools.isNotEmpty(list)) {
            mList = new ArrayList<UsersFriendInfo>();
        } else {
            mList = list;
        }
        mInflater = LayoutInflater.from(mContext);
        this.createChoose = createChoose;
        // memberids must be non-null. Entries without a chat user, such as section headers, are
        // left unchosen.
        memberIds = memberids;

        // Rows whose account id is in memberIds are locked at state 2; every other row starts at
        // 0.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getChatUser() != null
                    && memberIds.contains(mList.get(i).getChatUser().getAccountId())) {
                mList.get(i).setIsChoose(2);
            } else {
                mList.get(i).setIsChoose(0);
            }
        }
    }

    public ArrayList<UsersFriendInfo> getFriendinfos() {
        return friendinfos;
    }

    public void setFriendinfos(ArrayList<UsersFriendInfo> friendinfos) {
        this.friendinfos = friendinfos;
    }

    public ArrayList<UsersFriendInfo> getmList() {
        return mList;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UsersFriendInfo item = mList.get(position);
        // The item's type picks the layout. getItemViewType returns the same value, so a recycled
        // view always comes from the matching layout.
        int type = item.getType();
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (type == 0) {
                convertView = mInflater.inflate(R.layout.address_book_section_item, null);
                viewHolder.tvSection = (TextView) convertView.findViewById(R.id.contact_section);
            } else {
                convertView = mInflater.inflate(R.layout.choose_list_item, null);
                viewHolder.chooseRelative = (RelativeLayout) convertView.findViewById(R.id.relayout_choose);
                viewHolder.chooseImg = (ImageView) convertView.findViewById(R.id.choose_item_img);
                viewHolder.chooseName = (TextView) convertView.findViewById(R.id.choose_friend_name);
                viewHolder.chooseSelection = (ImageView) convertView.findViewById(R.id.choose_item_choose);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item.getType() == 0) {
            viewHolder.tvSection.setText(item.getHeader());
        } else {
            DbUserInfo chatUser = item.getChatUser();
            // An empty photo url is passed as null, so the cache falls back to the default image.
            ImageCacheManager.getInstance().getImageView(viewHolder.chooseImg,
                    Tools.isEmpty(chatUser.getPhotoUrl()) ? null : chatUser.getPhotoUrl(),
                    R.mipmap.message_default);
            String name = chatUser.getName();
            viewHolder.chooseName.setText(name);
            if (item.getIsChoose() == 0) {
                viewHolder.chooseSelection.setImageResource(R.mipmap.choose_no);
            } else if (item.getIsChoose() == 1) {
                viewHolder.chooseSelection.setImageResource(R.mipmap.choose_yes);
            } else if (item.getIsChoose() == 2) {
                viewHolder.chooseSelection.setImageResource(R.mipmap.choose_delete);
            }
            // A new listener is made on each bind and captures this row's item, so the toggle
            // changes the model object and not the recycled view.
            viewHolder.chooseRelative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For example, a row at 0 goes to 1 and is appended to friendinfos. Tapping
                    // again sets it back to 0 and removes it by account id. A row at 2 returns
                    // before the count and the redraw.
                    if (item.getIsChoose() == 0) {
                        item.setIsChoose(1);
                        friendinfos.add(item);
                    } else if (item.getIsChoose() == 1) {
                        item.setIsChoose(0);
                        deleteFriend(item);
                    } else if (item.getIsChoose() == 2) {
                        return;
                    }

                    // 统计已选择的人数
                    int num = 0;
                    // The label is recounted from all rows, not from friendinfos. Header rows,
                    // which have no chat user, are skipped and locked rows are not counted; for
                    // example, three rows at 1 and one at 2 give 已选择3人.
                    for (int i = 0; i < mList.size(); i++) {
                        UsersFriendInfo info = mList.get(i);
                        DbUserInfo fd = info.getChatUser();
                        if (fd != null) {
                            int a = mList.get(i).getIsChoose();
                            if (a == 1) {
                                num++;
                            }
                        }
                    }
                    createChoose.setText("已选择" + num + "人");
                    // Redraws every row so the selection icons match the changed flags.
                    notifyDataSetChanged();

                }
            });
        }
        return convertView;
    }

    /**
     * Removes entries of friendinfos whose account id equals the item's, ignoring case.
     */
    private void deleteFriend(UsersFriendInfo item) {
        if (friendinfos != null && friendinfos.size() > 0) {
            for (int i = 0; i < friendinfos.size(); i++) {
                if (item.getChatUser().getAccountId()
                        .equalsIgnoreCase(friendinfos.get(i).getChatUser().getAccountId())) {
                    friendinfos.remove(i);
                }
            }
        }

    }

    class ViewHolder {
        public TextView tvSection;// 联系人分类标题
        public ImageView chooseImg;// 照片
        public TextView chooseName;// 名字
        public RelativeLayout chooseRelative;// 选择
        public ImageView chooseSelection;// 选择
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, getItemViewType must return only 0 or 1, the range ListView accepts
        // as type indices.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        return ((UsersFriendInfo) getItem(position)).getType();
    }

    /**
     * Replaces the rows without resetting flags or notifying, so the caller must call
     * notifyDataSetChanged itself.
     */
    public void setmList(ArrayList<UsersFriendInfo> mList) {
        this.mList = mList;
    }

    /**
     * Replaces mList with freshly built header and contact rows, so earlier flags are lost and are
     * recomputed from memberIds and friendinfos below.
     */
    public void refresh(ArrayList<DbUserInfo> list) {

        // 对好友分组
        mList = UsersFriendInfo.getFriendInfosFromChatUsers(list);
        // Ids of contacts picked before the rebuild, gathered once so each row's lookup is a set
        // check.
        HashSet<String> set = hashSetFriend();

        // With no rows, the flags are left as built.
        if (mList == null || mList.size() <= 0) {
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < mList.size(); i++) {
                // Header rows have no chat user and keep their flag.
                if (Tools.isEmpty(mList.get(i).getChatUser())) {
                    continue;
                }
                // memberIds is checked first, so a contact who is both a member and picked shows
                // as locked (2).
                if (memberIds != null && memberIds.contains(mList.get(i).getChatUser().getAccountId())) {
                    mList.get(i).setIsChoose(2);
                } else if (set.contains(mList.get(i).getChatUser().getAccountId())) {
                    mList.get(i).setIsChoose(1);
                } else {
                    mList.get(i).setIsChoose(0);
                }
            }
            notifyDataSetChanged();
        }
    }

    private HashSet<String> hashSetFriend() {
        HashSet<String> set = new HashSet<String>();
        // Each entry has a chat user, because only contact rows get a listener that adds to
        // friendinfos.
        for (int i = 0; i < friendinfos.size(); i++) {
            set.add(friendinfos.get(i).getChatUser().getAccountId());
        }
        return set;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // No view type is pinned, so section headers scroll like other rows.
        return false;
    }


}
