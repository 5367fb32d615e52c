/*
 * Vertical letter index drawn beside a contact list. setData builds section data from user
 * records, and onDraw stacks one label per section, centered vertically in slots one 26th of the
 * view height tall; each label is the header of the item at that section's stored position.
 * Touches map a y coordinate to a slot, and goIndex reports that section's stored list position to
 * OnLetterChangedListener and highlights it. goListItemIndex highlights a slot from a list
 * position without notifying, and lastindex is the highlight state both paths share.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ContactInfo;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ContactSectionInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

public class QuickIndexBar extends View {

    public static String[] DEFAULT_SECTIONS = {"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    private Paint mpaint;
    /**
     * Y of the first slot; it is recomputed on every draw and read by doOnEvent, so touches use
     * the layout of the last frame drawn.
     */
    private float contentTop = 0;
    private int cellWidth = 0;
    private float cellHeight;
    private ArrayList<UsersFriendInfo> mDatas = new ArrayList<>();
    /**
     * Positions into mDatas, one per section; goIndex hands these values to the listener.
     */
    private ArrayList<Integer> mSections = new ArrayList<>();

    private String[] sections = new String[0];
    private int lastindex = -1;
    private int defaultColor;
    private int selectedColor;
    private Context mContext;
    private PinnedSectionInfo mSectionInfo;

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Runs after mContext is assigned because initPaint reads colors from its resources.
        initPaint();
    }

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mpaint.setColor(Color.WHITE);
        mpaint.setTypeface(Typeface.DEFAULT);
        defaultColor = mContext.getResources().getColor(R.color.default_dep6_grey_color);
        selectedColor = mContext.getResources().getColor(R.color.login_btn_color);
        mpaint.setTextSize(28);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellWidth = getMeasuredWidth();
        int mesureHeight = getMeasuredHeight();
        // Slot height is always a 26th of the view height, whatever the number of sections, so a
        // 520 px view gives 20 px slots.
        cellHeight = mesureHeight * 1.0f / 26;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Tools.isNotEmpty(mSections) && Tools.isNotEmpty(mDatas)) {
            int size = mSections.size();
            int mesureHeight = getMeasuredHeight();
            // Centers the block of labels: with a 520 px view, 20 px slots and 5 sections,
            // contentTop = 260 - 5 * 20 / 2 = 210.
            contentTop = mesureHeight * 1.0f / 2 - size * cellHeight / 2;
            for (int i = 0; i < mSections.size(); i++) {
                int index = mSections.get(i);
                String character = mDatas.get(index).getHeader();
                int measureWidth = (int) mpaint.measureText(character);
                Rect rect = new Rect();
                mpaint.getTextBounds(character, 0, character.length(), rect);
                mpaint.setColor(lastindex == i ? selectedColor : defaultColor);
                // x uses integer division to center the label horizontally; the baseline is the
                // slot's middle plus half the text bounds height, so the glyph sits centered in
                // its slot.
                canvas.drawText(character, cellWidth / 2 - measureWidth / 2,
                        contentTop + cellHeight * i + cellHeight / 2 + rect.height() / 2, mpaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doOnEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                doOnEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                // Clearing the highlight index lets the next DOWN on the same slot notify the
                // listener again.
                lastindex = -1;
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP events coming to this view after a DOWN.
        return true;
    }

    private void doOnEvent(MotionEvent event) {
        //除以cellHeight值可计算出点在哪一级
        int index = (int) ((event.getY() - contentTop) / cellHeight);
        goIndex(index);
    }

    public void goIndex(int index) {
        if (Tools.isNotEmpty(mSections)) {
            if (index >= 0 && index < mSections.size()) {
                // Repeated MOVE events inside one slot are ignored; the listener fires only when
                // the slot changes.
                if (index != lastindex) {
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.OnLetterChanged(mSections.get(index));
                    }
                    lastindex = index;
                    invalidate();
                }
            }
        }
    }

    public void goListItemIndex(int postion) {
        if (Tools.isNotEmpty(mSections)) {
            // Only positions that start a section move the highlight; other positions leave it as
            // it is. The listener is not called, so syncing from list scrolling does not trigger a
            // scroll back.
            if (mSections.contains(postion)) {
                int nowindex = mSections.indexOf(postion);
                if (nowindex != lastindex) {
                    lastindex = nowindex;
                    invalidate();
                }
            }
        }
    }

    private String[] getSections() {
        if (Tools.isNotEmpty(sections)) {
            return sections;
        } else
            return new String[0];
    }

    public void setSections(String[] sections) {
        this.sections = sections;
    }

    public void setDatas(ArrayList<ContactInfo> Datas) {

    }

    public void setData(ArrayList<DbUserInfo> dbUserList) {
        // Replaces both mDatas and mSections with the section info built from the given users,
        // then redraws.
        ContactSectionInfo contactSectionInfo = new ContactSectionInfo(dbUserList);
        if (contactSectionInfo != null) {
            mDatas = contactSectionInfo.getItems();
            mSections = contactSectionInfo.getSections();
            invalidate();
        }
    }

    private OnLetterChangedListener onLetterChangedListener;

    public OnLetterChangedListener getOnletterChangedListener() {
        return onLetterChangedListener;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    public interface OnLetterChangedListener {
        void OnLetterChanged(int position);
    }
}
