package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment.ApplyFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment.ChatMessageFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment.ClassTopicFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment.ConversationListFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment.MyAppFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment.TopicListFragment;

/**
 * Description:登录后的主界面，底部标签切换各页面：0 首页，1 通讯录，2 圈子，3 应用，4 会话列表，
 * 5 班级圈子（再点一次"圈子"标签）。Bundle 中的 tag：1 推送点击打开会话列表，2 返回应用页；
 * rong://<包名>/conversationlist 也打开会话列表。
 */
public class CustomBaseActivity extends BaseDrawerFragmentActivity {
    public static final int TAB_HOME = 0;
    public static final int TAB_CONTACTS = 1;
    public static final int TAB_TOPIC = 2;
    public static final int TAB_APPLY = 3;
    public static final int TAB_CONVERSATION = 4;
    public static final int TAB_CLASS_TOPIC = 5;

    private Fragment[] fragments = new Fragment[6];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_base);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(ownBarsOnly, false);
        initMenu(savedInstanceState);
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (fragments[i] != null) {
                    restored.hide(fragments[i]);
                }
            }
            restored.commitAllowingStateLoss();
        }
        changeFragment(getIntent().getData() != null ? TAB_CONVERSATION : tabOf(getIntent().getExtras()));
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        changeFragment(intent.getData() != null ? TAB_CONVERSATION : tabOf(intent.getExtras()));
    }

    /**
     * 首页、通讯录、应用页的布局也是旧的单独界面的布局：这里只留本界面自己的底栏和"+"
     */
    private final FragmentManager.FragmentLifecycleCallbacks ownBarsOnly = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            for (int id : new int[]{R.id.bottom_menu, R.id.setter_add, R.id.more_bglayout, R.id.chat_go_chat_btn}) {
                if (v.findViewById(id) != null) {
                    v.findViewById(id).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 首页打开的教育局、学校、班级通知（403/404/405）看过后，重画宫格和首页标签的未读标记
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 403 && requestCode <= 405 && fragments[TAB_HOME] != null) {
            ((MyAppFragment) fragments[TAB_HOME]).refreshView();
            noticePageUnread();
        }
    }

    @Override
    public void changeOrganized() {
        if (fragments[TAB_HOME] != null) {
            ((MyAppFragment) fragments[TAB_HOME]).organizeName();
        }
    }

    private int tabOf(Bundle bundle) {
        int tag = bundle == null ? 0 : bundle.getInt("tag", 0);
        return tag == 1 ? TAB_CONVERSATION : tag == 2 ? TAB_APPLY : TAB_HOME;
    }

    private Fragment create(int index) {
        switch (index) {
            case TAB_CONTACTS:
                return new ChatMessageFragment();
            case TAB_TOPIC:
                return new TopicListFragment();
            case TAB_APPLY:
                return new ApplyFragment();
            case TAB_CONVERSATION:
                return new ConversationListFragment();
            case TAB_CLASS_TOPIC:
                return new ClassTopicFragment();
            default:
                return new MyAppFragment();
        }
    }

    /**
     * 切换页面，已建的页面只隐藏不销毁
     */
    public void changeFragment(int index) {
        if (index == TAB_TOPIC && current == TAB_TOPIC) {
            index = TAB_CLASS_TOPIC;
        }
        if (index == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = create(index);
            transaction.add(R.id.fragment_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        current = index;
    }

    public void refreshConversationList() {
        if (fragments[TAB_CONVERSATION] != null) {
            ((ConversationListFragment) fragments[TAB_CONVERSATION]).refreshFragment();
        }
    }

    /**
     * 一个页面中话题的评论、点赞变化后同步到另一个话题页面
     */
    public void refreshFragmentData(TopicInfo topicInfo) {
        if (fragments[TAB_CLASS_TOPIC] != null) {
            ((ClassTopicFragment) fragments[TAB_CLASS_TOPIC]).refreshFragmentData(topicInfo);
        }
        if (fragments[TAB_TOPIC] != null) {
            ((TopicListFragment) fragments[TAB_TOPIC]).onRefreshData(topicInfo);
        }
    }

    public void refreshFragmentnewTopic(TopicInfo topicInfo) {
        if (fragments[TAB_CLASS_TOPIC] != null) {
            ((ClassTopicFragment) fragments[TAB_CLASS_TOPIC]).refreshFragmentnewTopic(topicInfo);
        }
        if (fragments[TAB_TOPIC] != null) {
            ((TopicListFragment) fragments[TAB_TOPIC]).onRefreshnewTopic(topicInfo);
        }
    }

    @Override
    public void pariseMessage() {
        if (fragments[TAB_TOPIC] != null) {
            ((TopicListFragment) fragments[TAB_TOPIC]).praiseMessageShow();
        }
    }

    @Override
    public void addFriendRequest() {
        refreshFriendList();
    }

    @Override
    public void agreeFriendRequest() {
        refreshFriendList();
    }

    @Override
    public void addFriendList() {
        refreshFriendList();
    }

    @Override
    public void refreshFriendList() {
        setMottom();
        if (fragments[TAB_CONTACTS] != null) {
            ((ChatMessageFragment) fragments[TAB_CONTACTS]).selectFriend();
        }
    }
}
