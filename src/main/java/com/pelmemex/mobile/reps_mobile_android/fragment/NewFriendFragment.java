/*
 * Fills the friend list inherited from BaseFragment with friends read from the local database.
 * Each DbUserInfo is turned into a ChatUser for the list adapter, while the raw rows go to the
 * quick index bar. The friend count is reported to ChatAndShowFriendActivity through getFriendNum
 * and, while the friend tab is current, through setFriendNum. The views, adapter and activity used
 * here are fields of BaseFragment.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.activity.ChatAndShowFriendActivity;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatFriendsConfig;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatUser;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;

import java.util.ArrayList;

/**
 * 好友fragment：显示本地数据库中的好友（好友关系status为1）
 */
public class NewFriendFragment extends BaseFragment implements ChatAndShowFriendActivity.FriendNum {

    /**
     * Rebuilt on every setValue call; getFriendNum reads its size.
     */
    private ArrayList<ChatUser> total = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only delegates; the layout comes from BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Loads the friends from the local database. With friends, the list and index bar show them;
     * otherwise the empty view stays.
     */
    @Override
    public void setValue() {
        super.setValue();
        // Cleared first so that calling setValue again does not add the same friends twice.
        total.clear();
        // A null result from the database is treated as having no friends.
        ArrayList<DbUserInfo> dbList = DbSelectUserUtils.getInstance(activity.getApplicationContext()).selectUtil(1);
        if (dbList != null) {
            for (DbUserInfo info : dbList) {
                total.add(toChatUser(info));
            }
        }
        if (total.size() > 0) {
            showNoFriend.setVisibility(View.GONE);
            showFriend.setVisibility(View.VISIBLE);
            // 索引栏与列表按同样的分组排序，分组头的位置一致
            showHeadView.setData(dbList);
            showFriendView.setQuickIndexBar(showHeadView);
            mAdapter.refresh(total);
        } else {
            showNoFriend.setVisibility(View.VISIBLE);
            showFriend.setVisibility(View.GONE);
            // The field name is used as it stands.
            tvNoFrixend.setText("暂无好友");
        }
        // 好友页正在显示时，标题上的人数随之更新
        if (ChatFriendsConfig.POSITION_NUM == 0) {
            activity.setFriendNum(total.size());
        }
    }

    /**
     * Copies only the fields the chat list uses. The account id becomes the ChatUser id, and the
     * user id is kept separately.
     */
    private ChatUser toChatUser(DbUserInfo info) {
        ChatUser chatUser = new ChatUser();
        chatUser.setId(info.getAccountId());
        chatUser.setUserId(info.getUserId());
        chatUser.setUserRealName(info.getName());
        chatUser.setOrgName(info.getOrganizeName());
        chatUser.setPhotoUrl(info.getPhotoUrl());
        chatUser.setTelephone(info.getMobile());
        chatUser.setStatus(info.getStatus());
        return chatUser;
    }

    @Override
    public int getFriendNum() {
        return total.size();
    }
}
