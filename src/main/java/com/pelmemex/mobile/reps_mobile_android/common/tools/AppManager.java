/*
 * Tracks live Activities in one static stack that all callers share and that the class lock
 * guards, so screens can be looked up, finished selectively, or closed all at once. addActivity
 * pushes each screen once. finishActivity removes a single screen, and the exit path clears the
 * whole stack.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：BaseActivity 创建时入栈，各界面 onDestroy 时出栈。
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * 入栈（同一界面只入一次）
     */
    public static synchronized void addActivity(Activity activity) {
        // contains relies on equals, which Activity leaves as identity, so adding the same screen
        // again keeps its original position.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 栈顶（最后加入的）界面，栈为空时返回 null
     */
    public static synchronized Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 出栈；还没在结束的界面同时结束掉。onDestroy 中调用也安全。
     */
    public static synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removal happens before finish(), so the stack is already correct if finishing leads back
        // into this method from onDestroy.
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * 结束除 cls 以外的所有界面
     */
    public static synchronized void popAllActivityExceptOne(Class<?> cls) {
        // Targets are copied out first because finishActivity removes entries, and removing while
        // iterating the stack would break the loop. Matching uses the exact class, so a subclass
        // of cls is still finished.
        ArrayList<Activity> others = new ArrayList<Activity>();
        for (Activity activity : activityStack) {
            if (activity != null && !activity.getClass().equals(cls)) {
                others.add(activity);
            }
        }
        for (Activity activity : others) {
            finishActivity(activity);
        }
    }

    /**
     * 结束所有界面
     */
    private static synchronized void finishAllActivity() {
        // The stack is emptied before any finish(), so later finishActivity calls from onDestroy
        // find nothing left to remove.
        ArrayList<Activity> all = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：结束所有界面。
     */
    public static void AppExit(Context context) {
        finishAllActivity();
    }
}
