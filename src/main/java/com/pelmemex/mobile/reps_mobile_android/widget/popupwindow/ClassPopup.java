/*
 * Bottom-anchored popup that shows classList in a wheel under an optional title, with cancel and
 * confirm buttons. The wheel's selection callback keeps selectedItem and selectPosition current;
 * confirm passes them to the registered listener, and cancel passes null and -1. show dims the
 * host activity window to 0.4 alpha before showing, and both close and the dismiss listener
 * restore full opacity. The context must be an Activity, because backgroundAlpha casts it to reach
 * the window.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

/**
 * 班级选择器
 */
public class ClassPopup<T> extends PopupWindow implements View.OnClickListener {

    private List<T> classList;

    private Context mContext;
    /**
     * Must be set before either button is tapped; onClick calls it without a null check.
     */
    private OnClickListener listener;

    private WheelView classWheelView;

    private ImageView ivCancel;
    private ImageView ivOk;
    private TextView titleName;
    private String titlename;
    /**
     * Holds the last item the wheel reported; it stays null, and selectPosition stays 0, until the
     * wheel reports a selection.
     */
    private T selectedItem;
    private int selectPosition;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // Cancel reports a null item and position -1; the popup is not dismissed here, so
                // closing it is left to the listener.
                listener.onClick(v, null, -1);
                break;
            case R.id.iv_ok:
                listener.onClick(v, selectedItem, selectPosition);
                break;
        }

    }

    public interface OnClickListener<T> {
        public void onClick(View v, T selectedItem, int position);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public ClassPopup(Context context, List<T> classList, String name) {
        super(context);
        this.mContext = context;
        this.classList = classList;
        this.titlename = name;
        View view = View.inflate(context, R.layout.pop_select_class, null);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口以外可以取消
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.PopupAnimation);

        this.setContentView(view);

        // Being focusable and outside-touchable with a background lets an outside tap or the back
        // key dismiss the popup, which then restores the alpha through the dismiss listener.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        ivOk = (ImageView) view.findViewById(R.id.iv_ok);

        ivCancel.setOnClickListener(this);
        ivOk.setOnClickListener(this);

        initWheelView(view);
    }

    private void initWheelView(View view) {
        classWheelView = (WheelView) view.findViewById(R.id.class_wheel_view);
        titleName = (TextView) view.findViewById(R.id.title_name);
        if (!Tools.isEmpty(titlename)) {
            titleName.setText(titlename);
        }

        classWheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
        classWheelView.setSkin(WheelView.Skin.Holo);
        classWheelView.setWheelData(classList);
        // Sets text sizes and colors for the selected and normal rows; the holo border is 1 dp
        // converted to pixels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 14;
        style.selectedTextColor = Color.parseColor("#0099ff");
        style.selectedBackgroundColor = Color.parseColor("#eeeeee");
        style.textSize = 13;
        style.textColor = Color.parseColor("#666666");
        style.holoBorderColor = Color.parseColor("#dedede");
        style.holoBorderHeight = DensityUtil.dip2px(mContext, 1);

        classWheelView.setStyle(style);

        classWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Unchecked cast: the wheel hands back the element from classList as an Object.
                selectedItem = (T) o;
                selectPosition = position;
            }
        });
    }

    public void selectItem(int position) {
        if (classWheelView != null && position >= 0) {
        }
    }

    public void show(View parent) {
        backgroundAlpha(0.4f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void close() {
        backgroundAlpha(1.0f);
        dismiss();
    }

    public void backgroundAlpha(float bgAlpha) {
        // Reads, edits and writes back the activity window's attributes; 0.4 dims the content
        // behind the popup and 1.0 restores it.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
