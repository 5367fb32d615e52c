/*
 * Full-screen comment input popup. showPopupWindow applies an optional hint, shows the layout at
 * the bottom, then opens the keyboard and scrolls a given view so that a chosen screen y lines up
 * with the top of the send bar. The send button hands non-empty text to OnSendBtnClick after
 * dismissing, and empty text shows a toast instead. Tapping the blank area, pressing back in the
 * editor and any dismissal all go through dissmissPopupWindow, which on SDK levels below 21 also
 * nudges rltopic by one pixel.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.emoji.EmojiEditText;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;

    private EmojiEditText markMsgEt;
    private Button sendBtn;
    private LinearLayout sendLayout;
    private View whiteSpace;
    private RelativeLayout summeryLayout;

    private OnSendBtnClick listener;

    public CommentPopupWindow(Context context) {
        this.context = context;
        initview();
    }

    public CommentPopupWindow(Context cxt, View rlCommentTopic) {
        this.context = cxt;
        this.rltopic = rlCommentTopic;
        initview();
    }

    private void initview() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        sendLayout = (LinearLayout) contentView.findViewById(R.id.send_layout);
        summeryLayout = (RelativeLayout) contentView.findViewById(R.id.summery_layout);
        markMsgEt = (EmojiEditText) contentView.findViewById(R.id.mark_msg_et);
        sendBtn = (Button) contentView.findViewById(R.id.send_btn);
        whiteSpace = contentView.findViewById(R.id.white_space);

        sendBtn.setOnClickListener(this);
        whiteSpace.setOnClickListener(this);
        markMsgEt.setBackListener(new EmojiEditText.BackListener() {
            @Override
            public void back(TextView tv) {
                dissmissPopupWindow();
            }
        });

        setContentView(contentView);

        // Match-parent height with SOFT_INPUT_ADJUST_RESIZE lets the window shrink when the
        // keyboard opens, so the send bar moves up with it and its on-screen position changes.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //popWindow消失监听方法
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                dissmissPopupWindow();
            }
        });
    }


    public void popupInputMethodWindow(final View view,final int itemY) {
        markMsgEt.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles rather than forces, so this opens the keyboard only if it is hidden when
                // the 10 ms delay ends.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The 150 ms wait gives the keyboard time to open and the window time to resize
                // before the send bar is measured.
                markMsgEt.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // scroll the list so the commented item sits just above the input bar
                        int[] loc = new int[2];
                        sendLayout.getLocationOnScreen(loc);
                        int selectTop = loc[1];
                        // Scrolls by the gap between itemY and the send bar's top: with itemY 900
                        // and the bar at 600, the view scrolls by 300 px; a negative gap scrolls
                        // the other way.
                        view.scrollBy(0, itemY - selectTop);
                    }
                }, 150);

            }
        }, 10);
    }

    public void showPopupWindow(View view, String remarkmsg,int itemY) {
        if (!Tools.isEmpty(remarkmsg)) {
            markMsgEt.setHint(remarkmsg);
        }
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupInputMethodWindow(view,itemY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                String remarkMsg = markMsgEt.getText().toString();
                if (Tools.isEmpty(remarkMsg)) {
                    Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    // With no listener set, a non-empty comment is neither delivered nor closes
                    // the popup.
                    if (listener != null) {
                        // Dismisses before the callback, so the listener runs with the popup
                        // already closed.
                        dissmissPopupWindow();
                        listener.sendComment(remarkMsg);
                    }
                }
                break;
            case R.id.white_space:
                dissmissPopupWindow();
                break;
        }
    }

    /**
     * Set only by the two-argument constructor; when it is null, the post-dismiss nudge is
     * skipped.
     */
    private View rltopic;

    private void dissmissPopupWindow() {
        dismiss();
        if (rltopic != null && Build.VERSION.SDK_INT < 21) {
            // After 100 ms, and only on SDK levels below 21, scrolls rltopic by one pixel.
            rltopic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rltopic.scrollBy(0, +1);
                }
            }, 100);
        }
    }

    public void setOnSendBtnClickListener(OnSendBtnClick listener) {
        this.listener = listener;
    }

    public interface OnSendBtnClick {
        void sendComment(String comment);
    }


}
