/*
 * Bottom popup offering a single-choice grid of school segments derived from a list of grades.
 * initData reduces the grades to at most four distinct labels, one per segment kind, and builds
 * Segment objects in a fixed order. It binds them to the grid through a QuickAdapter whose radio
 * clicks set selectedSegment, and both the confirm and cancel buttons hand selectedSegment to the
 * listener. show dims the host activity window and the dismiss listener restores it, so the
 * context must be an Activity. The constructor calls initView before initData because initData
 * attaches the adapter to gvSegment.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Grade;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.Segment;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SegmentPopup extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private OnClickListener listener;

    private ImageView ivCancel;
    private ImageView ivOk;
    private GridView gvSegment;
    private QuickAdapter<Segment> mSegmentAdapter;
    /**
     * Null until a radio item is tapped, and passed on by both buttons, so the listener gets null
     * if nothing was picked.
     */
    private Segment selectedSegment = null;
    private List<Segment> mSegmentList = new ArrayList<>();
    /**
     * Collects the labels found; duplicates from several grades of one kind collapse here.
     */
    private HashSet<String> mSegmentSet = new HashSet<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // Cancel reports the same selection as confirm, so the listener must tell the two
                // apart by the view's id.
                listener.onClick(v, selectedSegment);
                break;
            case R.id.iv_ok:
                listener.onClick(v, selectedSegment);
                break;
        }

    }

    public interface OnClickListener {
        void onClick(View v, Segment selectedSegment);
    }

    /**
     * Must be called before any button tap; onClick uses the listener without a null check.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public SegmentPopup(Context context, List<Grade> gradeList) {
        super(context);
        mContext = context;
        initView();
        initData(gradeList);
    }

    private void initData(List<Grade> gradeList) {
        for (Grade grade : gradeList) {
            // Each grade adds the label of the first predicate it satisfies; grades that match
            // none add nothing.
            if (grade.isPreSchoolGrade()) {
                mSegmentSet.add("学前");
            } else if (grade.isPrimarySchoolGrade()) {
                mSegmentSet.add("小学");
            } else if (grade.isMiddleSchoolGrade()) {
                mSegmentSet.add("初中");
            } else if (grade.isHighSchoolGrade()) {
                mSegmentSet.add("高中");
            }
        }

        // Order and ids come from these checks, not from the grades: one high-school grade and two
        // middle-school grades yield the middle-school segment with id 3 followed by the
        // high-school one with id 4. An empty gradeList yields an empty grid.
        mSegmentList.clear();
        if (mSegmentSet.contains("学前"))
            mSegmentList.add(new Segment("1", "学前"));
        if (mSegmentSet.contains("小学"))
            mSegmentList.add(new Segment("2", "小学"));
        if (mSegmentSet.contains("初中"))
            mSegmentList.add(new Segment("3", "初中"));
        if (mSegmentSet.contains("高中"))
            mSegmentList.add(new Segment("4", "高中"));

        if (mSegmentAdapter == null) {
            mSegmentAdapter = new QuickAdapter<Segment>(mContext, R.layout.listitem_segment, mSegmentList) {
                @Override
                protected void convert(BaseAdapterHelper helper, final Segment item) {
                    helper.setText(R.id.rbt_segment, item.getName());
                    helper.setRadioChecked(R.id.rbt_segment, item.isChecked());
                    helper.setOnClickListener(R.id.rbt_segment, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unchecks every segment, then checks the tapped one, so exactly one
                            // is checked after a click.
                            for (int i = 0; i < mSegmentList.size(); i++) {
                                mSegmentList.get(i).setChecked(false);
                            }

                            mSegmentList.get(mSegmentList.indexOf(item)).setChecked(true);
                            // Passes the updated list back to the adapter so each radio button is
                            // redrawn from its checked flag.
                            mSegmentAdapter.replaceAll(mSegmentList);
                            selectedSegment = item;
                        }
                    });
                }
            };
            gvSegment.setAdapter(mSegmentAdapter);
        } else {
            mSegmentAdapter.replaceAll(mSegmentList);
        }
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.pop_select_segment, null);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口以外可以取消
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.PopupAnimation);

        this.setContentView(view);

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

        gvSegment = (GridView) view.findViewById(R.id.gv_segment);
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
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
