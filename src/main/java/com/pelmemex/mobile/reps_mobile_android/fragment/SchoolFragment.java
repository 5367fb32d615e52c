/*
 * Picks between an empty-state message and the friend area for school contacts, toggling views
 * inherited from BaseFragment, and gives the hosting chat activity a friend count. The choice
 * rests only on whether total holds any users.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatAndShowFriendActivity;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatUser;

import java.util.ArrayList;

/**
 * 校园fragment
 */
public class SchoolFragment extends BaseFragment implements ChatAndShowFriendActivity.FriendNum{

    /**
     * Nothing in this class adds to this list, so setValue takes the empty-state branch and shows
     * the school-specific message.
     */
    private ArrayList<ChatUser> total = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setValue() {
        super.setValue();
        if (total != null && total.size() > 0) {
            showNoFriend.setVisibility(View.GONE);
            showFriend.setVisibility(View.VISIBLE);
        } else {
            showNoFriend.setVisibility(View.VISIBLE);
            showFriend.setVisibility(View.GONE);
            tvNoFrixend.setText(R.string.friend_school_no);
        }
    }

    @Override
    public int getFriendNum() {
        // A fixed zero, independent of total, is what the host activity receives.
        return 0;
    }
}
