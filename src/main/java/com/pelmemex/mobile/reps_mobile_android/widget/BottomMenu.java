/*
 * Bottom tab bar for screens that are each their own Activity. The hosting Activity's class picks
 * the highlighted tab, and a tab click opens the Activity mapped to that tab index. TAB_ACTIVITIES
 * is the one table used both ways.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.pelmemex.mobile.reps_mobile_android.activity.ApplyActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatHistoryActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassTopicActivity2;
import com.pelmemex.mobile.reps_mobile_android.activity.MyAppActivity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;

/**
 * 旧版各标签界面（每个标签是一个 Activity）用的底部标签栏。外观和未读提示同 BottomBaseMenu，
 * 点标签时打开对应界面并关闭当前界面：首页 MyAppActivity，消息 ChatHistoryActivity，
 * 圈子 ClassTopicActivity2，应用 ApplyActivity。当前界面所在的标签高亮，点它不跳转。
 */
public class BottomMenu extends BottomBaseMenu {

    private static final Class<?>[] TAB_ACTIVITIES = {MyAppActivity.class, ChatHistoryActivity.class,
            ClassTopicActivity2.class, ApplyActivity.class};

    public BottomMenu(Context context) {
        super(context);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultTab() {
        // The view's context is taken as the hosting Activity, so its class identifies the screen;
        // an unmatched class falls through to the name check and then to the home tab.
        Class<?> current = getContext().getClass();
        for (int i = 0; i < TAB_ACTIVITIES.length; i++) {
            if (TAB_ACTIVITIES[i] == current) {
                return i;
            }
        }
        // 通讯录等同属"消息"标签
        String name = current.getSimpleName();
        if (name.startsWith("Chat")) {
            return TAB_MESSAGE;
        }
        return TAB_HOME;
    }

    @Override
    protected void onTabClick(int index) {
        Context context = getContext();
        // A non-Activity context cannot open a screen, and tapping the tab already showing does
        // nothing.
        if (!(context instanceof Activity) || TAB_ACTIVITIES[index] == context.getClass()) {
            return;
        }
        // 动画方式 0：切换标签不加动画
        ActivityHelper.jump((Activity) context, TAB_ACTIVITIES[index], 0);
    }
}
