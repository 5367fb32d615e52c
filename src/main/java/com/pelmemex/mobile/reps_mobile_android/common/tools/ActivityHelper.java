package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import java.io.Serializable;

/**
 * 界面跳转。最后一个 int 为动画方式：0 系统默认，1 打开动画，2 关闭（返回）动画。
 * jump / jumpWithBundle 跳转后总是结束当前界面；其余跳转方法只在方式为 2 时结束当前界面
 * （返回上一级的写法），带返回结果的跳转从不结束当前界面。
 */
public class ActivityHelper {

    /** 不换动画 */
    private static final int ANIM_NONE = 0;
    /** 打开新界面的动画 */
    private static final int ANIM_SHOW = 1;
    /** 返回（关闭）的动画，同时结束当前界面 */
    private static final int ANIM_CLOSE = 2;

    /** jumpWithObj 放对象用的键 */
    private static final String KEY_OBJECT = "myAttr";
    /** jumpWithObj 放字符串用的键 */
    private static final String KEY_STRING = "stringValue";

    /**
     * 去掉系统标题栏（界面都用自己的 TitleBar），须在 setContentView 之前调用。
     */
    public static void fullScreen(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * 跳转并结束当前界面
     */
    public static void jump(Activity activity, Class<?> cls, int anim) {
        start(activity, new Intent(activity, cls), anim, true);
    }

    /**
     * 跳转，方式为 2 时结束当前界面
     */
    public static void jumpActivity(Activity activity, Class<?> cls, int anim) {
        start(activity, new Intent(activity, cls), anim, anim == ANIM_CLOSE);
    }

    /**
     * 跳转，方式为 2 时结束当前界面
     */
    public static void jumpToActivity(Activity activity, Class<?> cls, int anim) {
        start(activity, new Intent(activity, cls), anim, anim == ANIM_CLOSE);
    }

    /**
     * 带 int 参数 "position" 跳转
     */
    public static void jumpToActivity(Activity activity, Class<?> cls, int position, int anim) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("position", position);
        start(activity, intent, anim, anim == ANIM_CLOSE);
    }

    /**
     * 带 int 参数 "position" 和 "tagposition" 跳转，打开动画
     */
    public static void jumpToPosition(Activity activity, Class<?> cls, int position, int tagposition) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("position", position);
        intent.putExtra("tagposition", tagposition);
        start(activity, intent, ANIM_SHOW, false);
    }

    /**
     * 带 Bundle 跳转并结束当前界面
     */
    public static void jumpWithBundle(Activity activity, Class<?> cls, Bundle bundle, int anim) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(activity, intent, anim, true);
    }

    /**
     * 带 Bundle 跳转，方式为 2 时结束当前界面
     */
    public static void jumpWithBundles(Activity activity, Class<?> cls, Bundle bundle, int anim) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(activity, intent, anim, anim == ANIM_CLOSE);
    }

    /**
     * 带一个对象跳转，键为 "myAttr"；方式为 2 时结束当前界面
     */
    public static void jumpWithObj(Activity activity, Class<?> cls, Serializable obj, int anim) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(KEY_OBJECT, obj);
        start(activity, intent, anim, anim == ANIM_CLOSE);
    }

    /**
     * 带一个字符串跳转，键为 "stringValue"；方式为 2 时结束当前界面
     */
    public static void jumpWithObj(Activity activity, Class<?> cls, String value, int anim) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(KEY_STRING, value);
        start(activity, intent, anim, anim == ANIM_CLOSE);
    }

    /**
     * 带一个字符串参数跳转，打开动画
     */
    public static void jumpWithStr(Activity activity, Class<?> cls, String key, String value) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        start(activity, intent, ANIM_SHOW, false);
    }

    public static void jumpForResult(Activity activity, Class<?> cls, int requestCode, int anim) {
        startForResult(activity, new Intent(activity, cls), requestCode, anim);
    }

    public static void jumpForResultWithObj(Activity activity, Class<?> cls, String key, Serializable obj,
                                            int requestCode, int anim) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, obj);
        startForResult(activity, intent, requestCode, anim);
    }

    public static void jumpForResultWithValue(Activity activity, Class<?> cls, Bundle bundle, int requestCode,
                                              int anim) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startForResult(activity, intent, requestCode, anim);
    }

    /**
     * 结束界面，带关闭动画
     */
    public static void setActivityAnimClose(Activity activity) {
        activity.finish();
        setAnim(activity, ANIM_CLOSE);
    }

    /**
     * 打开动画，在 startActivity 之后调用
     */
    public static void setActivityAnimShow(Activity activity) {
        setAnim(activity, ANIM_SHOW);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getMetricsWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 取启动参数中的对象，没有时返回 null
     */
    public static Object getParamsObject(Activity activity, String key) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        return intent.getSerializableExtra(key);
    }

    /**
     * 取启动参数中的字符串，没有时返回 null
     */
    public static String getParamsString(Activity activity, String key) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(key);
    }

    public static String getParamsStringWithDefault(Activity activity, String key, String defValue) {
        String value = getParamsString(activity, key);
        return value == null ? defValue : value;
    }

    private static void start(Activity activity, Intent intent, int anim, boolean finishSelf) {
        activity.startActivity(intent);
        if (finishSelf) {
            activity.finish();
        }
        setAnim(activity, anim);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode, int anim) {
        activity.startActivityForResult(intent, requestCode);
        setAnim(activity, anim);
    }

    private static void setAnim(Activity activity, int anim) {
        if (anim == ANIM_SHOW) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (anim == ANIM_CLOSE) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
