/*
 * Inflates a title-bar layout into this RelativeLayout and sets up its left button, centre title
 * and right buttons from the MyTitleBar XML attributes. Child views are looked up only in the
 * two-argument constructor, the one the framework calls when the bar is inflated from XML, so the
 * public setters expect that path to have run. The isShowDrawable flag is read once from the
 * attributes and later decides whether setTitleDrawableRight puts an arrow icon beside the title
 * or clears it. The right-side setters change rightBtn and rightSmallBtn together, while the right
 * click listener goes on rightBtn only.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.BitmapHelper;

public class TitleBar extends RelativeLayout{
    /**
     * Fallback pixel size when a width or height attribute holds no dimension, and the starting
     * value of the four size fields below.
     */
    private static final int DEFAULT_BTN_LENGTH = 12;
    private static final int DEFAULT_TEXT_SIZE = 12;

    private Button leftBtn;
    private TextView title;
    private Button rightBtn;

    private Button leftSmallBtn;
    private Button rightSmallBtn;


    private Context mContext;
    /**
     * Sizes in pixels, last read from the attributes; they stay 12 when the matching attribute is
     * absent.
     */
    private int leftBtnWidth = DEFAULT_BTN_LENGTH;
    private int leftBtnHeight = DEFAULT_BTN_LENGTH;
    private int rightBtnWidth = DEFAULT_BTN_LENGTH;
    private int rightBtnHeight = DEFAULT_BTN_LENGTH;

    /**
     * Set only from the titleBarRightDrawable attribute; it has no visible effect until
     * setTitleDrawableRight is called.
     */
    private boolean isShowDrawable = false;

    public TitleBar(Context context) {
        super(context);
        mContext = context;
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The TypedArray must be recycled once the loop below finishes, and must not be read after
        // that.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);

        leftBtn = (Button) findViewById(R.id.titlebar_left_button);
        title = (TextView) findViewById(R.id.titlebar_title);
        // Clears any drawables from the layout so the title starts with no icon.
        title.setCompoundDrawables(null,null,null,null);
        // The view with id titlebar_right_button is held as rightSmallBtn, and titlebar_right is
        // held as rightBtn.
        rightSmallBtn = (Button) findViewById(R.id.titlebar_right_button);

        rightBtn = (Button) findViewById(R.id.titlebar_right);

        // getIndexCount counts only attributes actually set in XML, so unset ones keep the
        // inflated layout's values rather than the fallbacks in the cases below.
        final int indexCount = ta.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            final int attr = ta.getIndex(i);

            switch (attr) {
                case R.styleable.MyTitleBar_leftBtnHADDLEText: {
                    String leftButtonText = ta.getString(attr);
                    leftBtn.setText(leftButtonText);
                    break;
                }

                case R.styleable.MyTitleBar_leftBtnHADDLEBackground: {
                    // The fallback resource id is used only when the attribute value is not a
                    // resource reference.
                    int leftBg = ta.getResourceId(attr, R.drawable.title_btn_back);
                    leftBtn.setBackgroundResource(leftBg);
                    break;
                }

                case R.styleable.MyTitleBar_leftSmallBtnHADDLEBackground: {
                    int leftSrc = ta.getResourceId(attr, R.drawable.title_btn_back);
                    BitmapHelper.getResourceBitmap(context, leftSrc);
                    leftBtn.setBackgroundResource(leftSrc);
                    break;
                }

                case R.styleable.MyTitleBar_leftBtnHADDLEShow: {
                    boolean isleftShow = ta.getBoolean(attr,true);
                    if (isleftShow) {
                        leftBtn.setVisibility(VISIBLE);
                    } else {
                        leftBtn.setVisibility(GONE);
                    }

                    break;
                }

                case R.styleable.MyTitleBar_leftBtnHADDLEWidth: {
                    // Converts the dimension to pixels, e.g. 40dp on a 2.0-density screen gives
                    // 80. The params already exist because the child was inflated into this
                    // parent.
                    leftBtnWidth = ta.getDimensionPixelSize(attr,DEFAULT_BTN_LENGTH);
                    leftBtn.getLayoutParams().width = leftBtnWidth;
                    break;
                }

                case R.styleable.MyTitleBar_leftBtnHADDLEHeight: {
                    leftBtnHeight = ta.getDimensionPixelSize(attr,DEFAULT_BTN_LENGTH);
                    leftBtn.getLayoutParams().height = leftBtnHeight;
                    break;
                }

                case R.styleable.MyTitleBar_titleBarHandleTitle: {
                    String titleText = ta.getString(attr);
                    title.setText(titleText);
                    break;
                }

                case R.styleable.MyTitleBar_rightBtnHandleText: {
                    String rightButtonText = ta.getString(attr);
                    rightBtn.setText(rightButtonText);
                    break;
                }

                case R.styleable.MyTitleBar_rightBtnHandleBackground: {
                    int rightBg = ta.getResourceId(attr, R.drawable.title_btn_right);
                    rightBtn.setBackgroundResource(rightBg);
                    break;
                }

                case R.styleable.MyTitleBar_rightSmallBtnHandleBackground: {
                    int rightSrc = ta.getResourceId(attr, R.drawable.title_btn_right);
                    rightSmallBtn.setBackgroundResource(rightSrc);
                    break;
                }

                case R.styleable.MyTitleBar_rightBtnHandleShow: {
                    boolean isrightShow = ta.getBoolean(attr,true);
                    if (isrightShow) {
                        rightBtn.setVisibility(VISIBLE);
                    } else {
                        rightBtn.setVisibility(GONE);
                    }

                    break;
                }

                case R.styleable.MyTitleBar_rightBtnHandleWidth: {
                    rightBtnWidth = ta.getDimensionPixelSize(attr,DEFAULT_BTN_LENGTH);
                    // The right width and height attributes resize rightSmallBtn, not rightBtn.
                    rightSmallBtn.getLayoutParams().width = rightBtnWidth;
                    break;
                }

                case R.styleable.MyTitleBar_rightBtnHandleHeight: {
                    rightBtnHeight = ta.getDimensionPixelSize(attr,DEFAULT_BTN_LENGTH);
                    rightSmallBtn.getLayoutParams().height = rightBtnHeight;
                    break;
                }

                case R.styleable.MyTitleBar_titleBarRightDrawable: {
                    boolean titledrawable = ta.getBoolean(attr,false);
                    isShowDrawable = titledrawable;
                    break;
                }
            }
        }
        // Returns the TypedArray to the framework pool.
        ta.recycle();
    }

    private void initView() {
        resetParams(leftBtn,leftBtnWidth,leftBtnHeight);
        resetParams(rightSmallBtn,rightBtnWidth,rightBtnHeight);
    }

    /**
     * Replaces the view's layout params with new ones centred vertically, so any other rules the
     * XML gave this child are dropped.
     */
    private void resetParams(View view, int width, int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(lp);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTitleText(String titleText) {
        title.setText(titleText);
    }

    /**
     * Makes both right views visible before the image is applied to rightSmallBtn.
     */
    public void setRightSrc(int rid) {
        rightBtn.setVisibility(VISIBLE);
        rightSmallBtn.setVisibility(VISIBLE);
        rightSmallBtn.setBackgroundResource(rid);
    }

    /**
     * true shows logo_up and false shows logo_down beside the title, but only when isShowDrawable
     * was set; otherwise the title's drawables are cleared whatever the argument.
     */
    public void setTitleDrawableRight(boolean upOrDown) {
        Drawable drawableright;
        if (isShowDrawable) {
            if (upOrDown) {
                drawableright = getResources().getDrawable(R.mipmap.logo_up);
            } else {
                drawableright = getResources().getDrawable(R.mipmap.logo_down);
            }

            if (drawableright != null) {
                // setCompoundDrawables draws each drawable at its own bounds, so the bounds are
                // set to its minimum size first; without them it would not appear.
                drawableright.setBounds(0, 0, drawableright.getMinimumWidth(), drawableright.getMinimumHeight());
                title.setCompoundDrawables(null, null, drawableright, null);
            }
        } else {
            title.setCompoundDrawables(null,null,null,null);
        }
    }

    /**
     * When show is false, rid is ignored and both right views are hidden with GONE, so they take
     * no layout space.
     */
    public void setRightShow(boolean show,int rid) {
        if (show) {
            rightBtn.setVisibility(VISIBLE);
            rightSmallBtn.setVisibility(VISIBLE);
            rightSmallBtn.setBackgroundResource(rid);
        } else {
            rightBtn.setVisibility(GONE);
            rightSmallBtn.setVisibility(GONE);
        }
    }

    /**
     * Only rightBtn receives this listener; rightSmallBtn gets none here.
     */
    public void setRightClickListener(OnClickListener onClickListener) {
        rightBtn.setOnClickListener(onClickListener);
    }

    public void setTitleClickListener(OnClickListener ontitleClickListener) {
        if (title != null) {
            title.setOnClickListener(ontitleClickListener);
        }
    }
}
