/*
 * Shows a comment-entry dialog in which the user types text, mixes in emoji images and sends the
 * trimmed text to a registered OnSendBtnClick callback. The face button toggles an EmojiView panel
 * and hides the soft keyboard when it opens it. The panel calls back into onEmojiSelected, which
 * inserts a scaled image span, or into onBackspace, which deletes at the cursor. Tapping the blank
 * area, or pressing back in the edit box, plays a slide-and-fade-out on the content and then asks
 * the dialog to dismiss. Callers set the listener, then call showDialog with an optional hint.
 */
package com.pelmemex.mobile.reps_mobile_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.listener.NoDoubleClickListener;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.emoji.EmojiEditText;
import com.pelmemex.mobile.reps_mobile_android.widget.emoji.EmojiView;

/**
 * 评论弹窗
 */
public class CommentDialog extends Dialog implements View.OnClickListener, EmojiView.EventListener {
    private Button btnSend;
    private EmojiEditText etMsg;
    private ImageButton faceBtn;
    private EmojiView emojiView;
    /**
     * True while the emoji panel is visible; only the face button flips it, so the flag tells that
     * button whether to open or close the panel.
     */
    private boolean isFaceShow = false;
    private OnSendBtnClick listener;
    private Context mContext;
    private InputMethodManager inputMethodManager;
    private View whiteSpaceView;
    private TopicInfo mTopicInfo;

    public CommentDialog(Context context, TopicInfo topicInfo) {
        super(context, R.style.dialog2);
        // The content view must be set before initView, because initView finds every child view
        // with findViewById.
        setContentView(R.layout.dialog_comment);
        mContext = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mTopicInfo = topicInfo;
        initView();

    }

    private void initView() {
        whiteSpaceView = (View) findViewById(R.id.white_space);
        faceBtn = (ImageButton) findViewById(R.id.face_btn);
        etMsg = (EmojiEditText) findViewById(R.id.mark_msg_et);
        btnSend = (Button) findViewById(R.id.send_btn);
        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        if (getWindow() != null) {
            // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, which keeps the
            // input row visible above the keyboard.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        etMsg.setEnabled(true);
        etMsg.setFocusable(true);
        faceBtn.setOnClickListener(this);
        // A back press while the edit box has focus comes through EmojiEditText's BackListener and
        // runs the animated close instead of a plain dismiss.
        etMsg.setBackListener(new EmojiEditText.BackListener() {
            @Override
            public void back(TextView textView) {
                dismissDia();
            }
        });
        btnSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                sendComment();
            }
        });
        emojiView.setEventListener(this);
        whiteSpaceView.setOnClickListener(this);
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns: at 100 or more characters a toast appears on every further
                // edit, but the text is not cut.
                if (s.toString().length() >= 100) {
                    Toast.makeText(mContext, "评论字数不能超过100字", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发表评论
     */
    private void sendComment() {
        ConfigUtils.getString(mContext, "user_name");
        String comment = etMsg.getText().toString().trim();
        // Emptiness is checked after trimming, so whitespace-only input is rejected here.
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no listener registered, a valid comment goes nowhere; the dialog stays open in both
        // cases, so closing it after sending is left to the listener.
        if (listener != null) {
            listener.sendComment(etMsg.getText().toString().trim());
        }
    }

    public void showDialog(String hiint) {
        // A null or empty hint leaves the current hint in place, and a hint that is set stays
        // until another non-empty one is given.
        if (!Tools.isEmpty(hiint)) {
            etMsg.setHint(hiint);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_btn:
                if (!isFaceShow) {
                    // Opening the panel hides the keyboard first, so the two do not share the
                    // resized window; closing the panel does not reopen the keyboard.
                    inputMethodManager.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
                    try {
                        Thread.sleep(80);//留点时间给关闭输入法
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    emojiView.setVisibility(View.VISIBLE);
                    isFaceShow = true;
                } else {
                    emojiView.setVisibility(View.GONE);
                    isFaceShow = false;
                }

                break;
            case R.id.white_space:
                dismissDia();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackspace() {
        // Sends a DEL key-down to the edit box, so deletion takes the same path as the soft
        // keyboard's delete key and acts at the cursor.
        etMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onEmojiSelected(String res) {
        String.valueOf(Character.toChars(Integer.decode("0x" + res)));
        Bitmap bitmap = getBitmapByRid(res);
        if (bitmap != null) {
            // The inserted text is "[" + res + "]" and the image span covers all of it, so a
            // five-character code gives a seven-character run from 0 to 7; the sent comment
            // carries this bracketed text, not the picture.
            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
            String replaceText = "[" + res + "]";
            SpannableString spanString = new SpannableString(replaceText);
            int start = replaceText.indexOf('[');
            int end = replaceText.indexOf(']') + 1;
            spanString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append adds the emoji at the end of the text, not at the cursor position.
            etMsg.append(spanString);
        }
    }

    private Bitmap getBitmapByRid(String id) {
        // Looks up a mipmap named emoji_u followed by the code in the app's own package; when the
        // resulting bitmap is null the method returns null and no span is inserted.
        int emojiId = mContext.getResources().getIdentifier("emoji_u" + id, "mipmap", mContext.getPackageName());
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), emojiId);
        Bitmap bitmap = bm;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int newWidth = 30;
            int newHeight = 30;
            //计算比例  
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            //取得想要缩放的matrix参数  
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            //用新的matrix创建更新后的Bitmap  
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return newBitmap;
        }
        return null;
    }


    private void startAnim() {
        // Sets the window's enter and exit animation style, then separately slides the inner
        // summery_layout in while fading it in over 300 ms.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        findViewById(R.id.summery_layout).startAnimation(animationSet);
    }


    //dialog消失动画
    public void dismissDia() {
        // Mirrors startAnim with a slide-out and a 300 ms fade to transparent; dismiss is
        // requested from the translate animation's end callback rather than called at once, so the
        // content leaves before the window closes.
        Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_out);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        findViewById(R.id.summery_layout).startAnimation(animationSet);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CommentDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Receives the trimmed, non-empty comment text when send is pressed.
     */
    public interface OnSendBtnClick {
        void sendComment(String comment);
    }

    public void setOnSendBtnClickListener(OnSendBtnClick listener) {
        this.listener = listener;
    }

}
