package com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.ConversationListsAdapter;

import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends FunctionBaseFragment implements View.OnClickListener {

    private Button messageBtn, addressBtn;

    private CustomBaseActivity instance;

    @Override
    public int getLayoutId() {
        return R.layout.conversationlist;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	// instance is set before initview; onClick later uses it to open the drawer.
    	instance = (CustomBaseActivity) getActivity();
    	initview();
    	super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
    private void initview() {
        messageBtn = (Button) view.findViewById(R.id.message_tab_btn);
        addressBtn = (Button) view.findViewById(R.id.address_tab_btn);
        messageBtn.setOnClickListener(this);
        addressBtn.setOnClickListener(this);
        setFragment();

    }
    
	public void refreshFragment() {
		// Set before the new list fragment is created, so the rebuild sees the value 1.
		SystemApplication.getInstance().REFRESH_CONVERSATIONLIST = 1;
		setFragment();
	}
	
	private void setFragment() {
		// A new instance each call; the replace below removes the previous one.
		io.rong.imkit.fragment.ConversationListFragment fragment = new io.rong.imkit.fragment.ConversationListFragment();
		ConversationListsAdapter adapter = new ConversationListsAdapter(getActivity());
		fragment.setAdapter(adapter);// 调用setAdapter方法
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
				// 设置群组会话非聚合显示
				.build();
		fragment.setUri(uri);
		// Uses the activity's fragment manager, not this fragment's child manager, so the list
		// belongs to the host activity.
		FragmentTransaction fragmenttransaction = ((CustomBaseActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		fragmenttransaction.replace(R.id.conversationlist, fragment);
		// commitAllowingStateLoss does not throw when the activity has already saved its state,
		// but that transaction can then be lost if the state is restored.
		fragmenttransaction.commitAllowingStateLoss();
	}
	
	
	public void refreshView(){
		// Re-runs initview: the listeners are set again and setFragment replaces the list
		// fragment.
		initview();
	}

    @Override
    public void onClick(View v) {
        // The address tab asks the host for its fragment 1; the instanceof check skips the cast
        // for any other host.
        switch (v.getId()) {
            case R.id.titlebar_image:
                instance.openDrawer();
                break;
            case R.id.address_tab_btn:
                if (getActivity() instanceof CustomBaseActivity) {
                	((CustomBaseActivity)getActivity()).changeFragment(1);
                }
                break;
        }
    }
}
