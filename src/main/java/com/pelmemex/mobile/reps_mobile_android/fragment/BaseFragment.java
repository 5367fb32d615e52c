/*
 * Base for contact-list fragments. It inflates the contact layout and binds the list, the
 * quick-index bar and two panels, one for friends and one for the no-friend state. It starts in
 * the no-friend state, attaches an adapter over mList, and then calls setValue, which is empty
 * here, so that subclasses can supply data. Fields are public so subclasses and the host can reach
 * the views and the list directly.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatAndShowFriendActivity;
import com.pelmemex.mobile.reps_mobile_android.chat.adapter.ChatContactFragmentAdapter;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ContactInfo;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionFragmentListView;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.QuickIndexBar;

import java.util.ArrayList;

/**
 * 用来显示联系人列表的fragment
 */

public class BaseFragment extends Fragment {
    public PinnedSectionFragmentListView showFriendView;
    public ChatAndShowFriendActivity activity;
    /**
     * Shared with mAdapter; code that fills it must also refresh the adapter.
     */
    public ArrayList<ContactInfo> mList = new ArrayList<>();
    public ChatContactFragmentAdapter mAdapter;
    public QuickIndexBar showHeadView;
    public TextView tvNoFrixend;
    public RelativeLayout showFriend;
    public RelativeLayout showNoFriend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be ChatAndShowFriendActivity; the adapter is built with this reference, so
        // it is assigned before initView runs.
        activity = (ChatAndShowFriendActivity) getActivity();
        View view = inflater.inflate(R.layout.newfriendfragment, null);
        showFriendView = (PinnedSectionFragmentListView) view.findViewById(R.id.address_listview);
        showHeadView = (QuickIndexBar) view.findViewById(R.id.address_indexbar);
        tvNoFrixend = (TextView) view.findViewById(R.id.tv_no_friend);
        showFriend = (RelativeLayout) view.findViewById(R.id.show_friend);
        showNoFriend = (RelativeLayout) view.findViewById(R.id.show_no_friend);
        initView();
        return view;
    }

    private void initView() {

        // The no-friend panel is shown first; the friend panel stays hidden until code elsewhere
        // switches the two panels.
        showNoFriend.setVisibility(View.VISIBLE);
        showFriend.setVisibility(View.GONE);
        mAdapter = new ChatContactFragmentAdapter(activity, mList);
        showFriendView.setAdapter(mAdapter);
        setValue();
    }
    /**
     * No-op hook, called once at the end of initView after mAdapter is attached, so an override
     * can fill mList and notify the adapter.
     */
    public void setValue(){

    }

}
