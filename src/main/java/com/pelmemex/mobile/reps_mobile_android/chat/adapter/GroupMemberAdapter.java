/*
 * Shows group members in a pinned-section list: entries of type 0 are section headers and other
 * entries are member rows with avatar, name, a self marker and a delete button. The code field,
 * set by editRefresh, switches delete mode: 0 hides delete buttons, and 1 shows them for every
 * member but the current account, whose id is read from ConfigUtils at construction. Tapping a row
 * opens the member's profile, and tapping delete asks for confirmation before deleteGroup runs.
 * deleteGroup calls the group-delete API and, only on the reply "true", notifies the group, quits
 * the member through RongCloudUtils, decrements the host activity's deleteNum and removes the row.
 * The context must be a BaseActivity, and deleteGroup further casts it to
 * GroupMemberDetailActivity.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.GroupMemberDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TextHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionXListView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter implements PinnedSectionXListView.PinnedSectionListAdapter {

    /**
     * Set by casting the constructor's context, so a context that is not a BaseActivity throws
     * ClassCastException.
     */
    private BaseActivity mContext;
    private ArrayList<UsersFriendInfo> mList = new ArrayList<UsersFriendInfo>();
    private final LayoutInflater mInflater;
    /**
     * Compared with each member's account id to mark the user's own row and hide its delete
     * button.
     */
    private String accountId;
    /**
     * The default 0 means no delete buttons. Only 0 and 1 are handled; any other value leaves each
     * button as its recycled row last had it.
     */
    private int code;
    /**
     * Must be set through setGroupid before any delete. It is sent as the request's id and used
     * for the group notice and the quit call.
     */
    private String groupid;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }



    public GroupMemberAdapter(Context context, ArrayList<UsersFriendInfo> list) {
        super();
        mContext = (BaseActivity) context;
        // A non-empty list is kept by reference, not copied, so the caller's later edits show
        // after the next notifyDataSetChanged.
        mList = !Tools.isNotEmpty(list) ? new ArrayList<UsersFriendInfo>() : list;
        mInflater = LayoutInflater.from(context);
        accountId = ConfigUtils.getString(context.getApplicationContext(), "id");

    }



    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only type 0, the section header, sticks to the top while scrolling.
        return viewType == 0;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check, so an out-of-range position throws. getItemViewType relies on this for
        // every row.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        UsersFriendInfo entity = mList.get(position);
        int type = entity.getType();

        // The header and member layouts fill different holder fields, so recycling works only if
        // getItemViewType keeps each row on its own type.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            if (type == 0) {//section item
                convertView = mInflater.inflate(R.layout.address_book_section_item, null);
                viewHolder.tvSection =
                        (TextView) convertView.findViewById(R.id.contact_section);
            } else {
                //content item
                convertView = mInflater.inflate(R.layout.group_member_item, null);
                viewHolder.avator =
                        (RoundedImageView) convertView.findViewById(R.id.address_avator);
                viewHolder.linearRow = (LinearLayout) convertView.findViewById(R.id.linearlayout_row);
                viewHolder.tvUserName =
                        (TextView) convertView.findViewById(R.id.address_user_name);
                viewHolder.tvMyself = (TextView) convertView.findViewById(R.id.tv_myself);
                viewHolder.deleteMember = (ImageView) convertView.findViewById(R.id.delete_group_member);

            }
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (entity.getType() == 0) {
            viewHolder.tvSection.setText(entity.getHeader());
        } else {
            DbUserInfo chatUser = entity.getChatUser();
            //防止重复加载图片
            if (!TextHelper.isEmpty(chatUser.getPhotoUrl()) && chatUser.getPhotoUrl().startsWith("http")) {
                viewHolder.avator.setTag(chatUser.getPhotoUrl());
            }
            ImageCacheManager.getInstance().getRoundTagImage(viewHolder.avator, chatUser.getPhotoUrl(), R.mipmap.message_default);
            // 名字超过10个字符时截断
            String userName = chatUser.getName();
            // For example, a 12-character name shows its first 10 characters plus "...", 13 in
            // all. A 10-character name shows whole.
            viewHolder.tvUserName.setText(userName.length() > 10 ? (userName.substring(0, 10) + "...") : userName);
            // With an empty account id, neither the marker nor the delete button is touched, so a
            // recycled row keeps whatever state it had.
            if (!Tools.isEmpty(chatUser.getAccountId())) {
                if (chatUser.getAccountId().equals(accountId)) {
                    viewHolder.tvMyself.setVisibility(View.VISIBLE);
                    viewHolder.deleteMember.setVisibility(View.GONE);
                } else {
                    viewHolder.tvMyself.setVisibility(View.GONE);
                    // A row bound earlier in mode 1 keeps its delete listener, but the button
                    // stays hidden here.
                    if (code == 0) {
                        viewHolder.deleteMember.setVisibility(View.GONE);
                    } else if (code == 1) {
                        viewHolder.deleteMember.setVisibility(View.VISIBLE);
                        viewHolder.deleteMember.setOnClickListener(new ButtonOnclick(mContext, chatUser, position));
                    }

                }
            }
            // A new listener is created on every bind. It captures this bind's user and position.
            viewHolder.linearRow.setOnClickListener(new ButtonOnclick(mContext, chatUser, position));
        }
        return convertView;
    }

    /**
     * One listener class serves both the row and the delete button and tells them apart by the
     * clicked view's id.
     */
    public class ButtonOnclick implements View.OnClickListener {

        /**
         * Assigned in the delete branch just before show(), which is why the confirm and cancel
         * callbacks can dismiss it.
         */
        private Dialog dialog;
        private Context context;
        private DbUserInfo dbUserInfo;
        private int position;

        public ButtonOnclick(Context context, DbUserInfo dbUserInfo, int position) {
            this.context = context;
            this.dbUserInfo = dbUserInfo;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linearlayout_row:
                    Intent intent = new Intent(context, PersonalInfos.class);
                    intent.putExtra("person_tag", "4");
                    intent.putExtra("groupmember", dbUserInfo);
                    ActivityHelper.setActivityAnimShow((Activity) context);
                    context.startActivity(intent);
                    ActivityHelper.setActivityAnimShow((Activity) context);
                    break;
                case R.id.delete_group_member:
                    DialogEntity dialogEntity = new DialogEntity();
                    dialogEntity.setTitle("删除群成员");
                    dialogEntity.setContent("确定要将该用户从本群中移除？");
                    dialogEntity.setConfirmCallback(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the request starts. The removal itself
                            // happens later, when the asynchronous reply arrives.
                            dialog.dismiss();
                            deleteGroup(context, dbUserInfo, position);
                        }
                    });
                    dialogEntity.setCancelCallback(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog = DialogUtils.initConfirmDialog(context, dialogEntity);
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a GET with the group id, the stored access token and the member's account id. Any
     * reply body other than "true" leaves the list and group unchanged.
     */
    private void deleteGroup(final Context context, final DbUserInfo dbUserInfo, final int position) {
        final String access_token = ConfigUtils.getString(context.getApplicationContext(), "access_token");
        final String url = NewNetConfig.NewApiUrl.GROUP_DELETE;
        final RequestParams params = new RequestParams();
        params.add("id", groupid);
        params.add("access_token", access_token);
        params.add("fAccountId", dbUserInfo.getAccountId());
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(context, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                if (responsString.equals("true")) {
                    // Posts an information notice into the group conversation naming the removed
                    // member.
                    new SendMessageUtils().sendInformationNotificationMessage(context, "1012," + dbUserInfo.getAccountId(), dbUserInfo.getName() + "已被移除群组", Conversation.ConversationType.GROUP, false, groupid, "退出群组信息", "", "");
                    RongCloudUtils rongCloudUtils = new RongCloudUtils((Activity) context);
                    rongCloudUtils.rongQuitGroupMember(dbUserInfo.getAccountId(), groupid);
                    ((GroupMemberDetailActivity) context).deleteNum = ((GroupMemberDetailActivity) context).deleteNum - 1;
                    Toast.makeText(context, "该成员被移除群组", Toast.LENGTH_SHORT).show();
                    // Removes the row of the member with this account id, then redraws.
                    for (int i = 0; i < mList.size(); i++) {
                        DbUserInfo user = mList.get(i).getChatUser();
                        // The match is by account id, not by the captured position, because the
                        // list may have changed since the row was bound. Headers and null users
                        // are skipped, and only the first match is removed.
                        if (mList.get(i).getType() != 0 && user != null && dbUserInfo.getAccountId().equals(user.getAccountId())) {
                            mList.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type doubles as the view type, so it must be 0 or 1 to fit
        // getViewTypeCount().
        return ((UsersFriendInfo) getItem(position)).getType();
    }

    public void setmList(ArrayList<UsersFriendInfo> mList) {
        // Does not redraw, so the caller must call notifyDataSetChanged afterwards.
        this.mList = mList;
    }

    public ArrayList<UsersFriendInfo> getmList() {
        return mList;
    }

    public void refresh(ArrayList<DbUserInfo> data) {
        // Replaces the list with whatever the converter builds from the users, then redraws.
        mList = UsersFriendInfo.getFriendInfosFromChatUsers(data);
        notifyDataSetChanged();
    }


    public void editRefresh(int code) {
        // Passing 1 enters delete mode and 0 leaves it. The redraw rebinds every visible row so
        // the buttons update.
        this.code = code;
        notifyDataSetChanged();
    }

    /**
     * Header rows fill only tvSection. Member rows fill avator, linearRow, tvUserName, tvMyself
     * and deleteMember, so a holder of one kind must never be bound as the other.
     */
    static class ViewHolder {
        public TextView tvSection;
        public TextView tvPhone;
        public TextView tvUserName;
        public ImageView ivDial;
        public TextView groupUserName;

        public UsersFriendInfo contactInfo;
        public RoundedImageView avator;
        public RelativeLayout relayoutItem;
        public ImageView ivSms;
        public ImageView ivChat;
        public TextView tvMyself;
        public ImageView groupChat;
        public LinearLayout groupLinear;
        public LinearLayout linearRow;
        public ImageView deleteMember;

    }

}
