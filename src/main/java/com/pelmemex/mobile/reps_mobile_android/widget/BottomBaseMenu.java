/*
 * Builds four equal-width tabs in code, each a FrameLayout tagged with its index that holds a
 * label and a hidden red dot; the message tab also gets a count badge. A click recolours the
 * labels through setSelectedTab and hands the index to onTabClick, which forwards it to the
 * hosting CustomBaseActivity. getDefaultTab, setSelectedTab and onTabClick can be overridden.
 * getTotalUnreadConut shows the request count at once, then replaces it with requests plus RongIM
 * unread messages when the conversation list arrives.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 主界面底部的标签栏：首页、消息、圈子、应用。
 * <ul>
 * <li>点第 i 个标签：主界面 CustomBaseActivity 切到第 i 个页面（changeFragment(i)）。</li>
 * <li>每个标签右上角有一个小红点，由 {@link #setInVisibleView(int, boolean)} 控制（首页用它提示未读公告）。</li>
 * <li>{@link #getTotalUnreadConut()} 统计未读会话消息和待处理的好友申请，显示在"消息"标签的数字角标上。</li>
 * </ul>
 * 视图全部在代码中创建。
 */
public class BottomBaseMenu extends LinearLayout implements View.OnClickListener {

    /**
     * Each constant is the tab's position in TAB_NAMES, the tag on its view and the page index
     * given to changeFragment.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_TOPIC = 2;
    public static final int TAB_APPLY = 3;

    private static final String[] TAB_NAMES = {"首页", "消息", "圈子", "应用"};
    private static final int COLOR_NORMAL = Color.parseColor("#888888");
    private static final int COLOR_SELECTED = Color.parseColor("#0099FF");

    /**
     * Both arrays take their size from TAB_NAMES, so adding a name adds a tab with its own dot.
     */
    private TextView[] mTabTexts = new TextView[TAB_NAMES.length];
    private View[] mDots = new View[TAB_NAMES.length];
    private TextView mUnreadView;
    /**
     * Stays -1 until init selects the default tab.
     */
    private int mSelected = -1;

    public BottomBaseMenu(Context context) {
        super(context);
        init(context);
    }

    public BottomBaseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts dp to pixels and truncates: dp(5) at density 1.5 is 7.5, which gives 7.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(50));
        for (int i = 0; i < TAB_NAMES.length; i++) {
            FrameLayout tab = new FrameLayout(context);
            tab.setTag(i);
            tab.setOnClickListener(this);

            TextView text = new TextView(context);
            text.setText(TAB_NAMES[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(COLOR_NORMAL);
            text.setGravity(Gravity.CENTER);
            tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mTabTexts[i] = text;

            // 小红点
            View dot = new View(context);
            GradientDrawable dotBg = new GradientDrawable();
            dotBg.setShape(GradientDrawable.OVAL);
            dotBg.setColor(Color.RED);
            dot.setBackgroundDrawable(dotBg);
            dot.setVisibility(GONE);
            // CENTER gravity plus these margins places the dot 22dp right of and 14dp above the
            // tab's centre.
            FrameLayout.LayoutParams dl = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.CENTER);
            dl.leftMargin = dp(22);
            dl.bottomMargin = dp(14);
            tab.addView(dot, dl);
            mDots[i] = dot;

            // Width 0 with weight 1 gives each of the four tabs an equal share of the bar.
            LayoutParams lp = new LayoutParams(0, dp(50), 1);
            addView(tab, lp);
        }

        // "消息"标签的未读数角标
        mUnreadView = new TextView(context);
        mUnreadView.setTextColor(Color.WHITE);
        mUnreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mUnreadView.setGravity(Gravity.CENTER);
        // A 16dp height with 8dp corners and a 16dp minimum width makes one digit a circle and
        // "99+" a pill.
        mUnreadView.setMinWidth(dp(16));
        mUnreadView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(dp(8));
        mUnreadView.setBackgroundDrawable(badgeBg);
        mUnreadView.setVisibility(GONE);
        // The badge is attached by position: child TAB_MESSAGE is the message tab only because
        // tabs are added in index order and nothing comes before them. It sits 30dp right of and
        // 16dp above that tab's centre.
        FrameLayout.LayoutParams bl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                dp(16), Gravity.CENTER);
        bl.leftMargin = dp(30);
        bl.bottomMargin = dp(16);
        ((FrameLayout) getChildAt(TAB_MESSAGE)).addView(mUnreadView, bl);

        // Runs inside the constructor, so an overriding getDefaultTab or setSelectedTab executes
        // before any subclass field is initialised.
        setSelectedTab(getDefaultTab());
    }

    /**
     * 初始选中的标签。
     */
    protected int getDefaultTab() {
        return TAB_HOME;
    }

    /**
     * 高亮第 index 个标签。
     */
    protected void setSelectedTab(int index) {
        // Only recolours the labels; it does not call onTabClick, so calling it from code switches
        // no page.
        mSelected = index;
        for (int i = 0; i < mTabTexts.length; i++) {
            mTabTexts[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab carries an Integer tag, and only the tabs register this listener.
        int index = (Integer) v.getTag();
        setSelectedTab(index);
        onTabClick(index);
    }

    /**
     * 点击标签：主界面切换页面。
     */
    protected void onTabClick(int index) {
        // Outside a CustomBaseActivity the highlight changes but the page does not.
        if (getContext() instanceof CustomBaseActivity) {
            ((CustomBaseActivity) getContext()).changeFragment(index);
        }
    }

    /**
     * 显示或隐藏第 index 个标签的小红点。
     */
    public void setInVisibleView(int index, boolean visible) {
        // Out-of-range indexes such as -1 or 4 are ignored.
        if (index >= 0 && index < mDots.length) {
            mDots[index].setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 重新统计未读数：所有会话的未读消息数加上待处理的好友申请数，显示在"消息"标签上，0 时隐藏。
     * 会话未读数由融云异步返回。
     */
    public void getTotalUnreadConut() {
        // The rows returned for 0 are counted as pending requests; a null result counts as 0.
        ArrayList<DbUserInfo> requests = DbSelectUserUtils.getInstance(SystemApplication.getInstance()).selectUtil(0);
        final int requestNum = requests == null ? 0 : requests.size();
        // Shown at once so the badge is not stale while RongIM answers.
        showUnread(requestNum);
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int total = requestNum;
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        total += conversation.getUnreadMessageCount();
                    }
                }
                final int num = total;
                // post moves the update to the view's UI thread, whatever thread the callback
                // arrives on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showUnread(num);
                    }
                });
            }

            // On error, the request-only count shown earlier stays.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void showUnread(int num) {
        if (num > 0) {
            // The text is capped: 150 shows "99+" and 99 shows "99".
            mUnreadView.setText(num > 99 ? "99+" : String.valueOf(num));
            mUnreadView.setVisibility(VISIBLE);
        } else {
            mUnreadView.setVisibility(GONE);
        }
    }
}
