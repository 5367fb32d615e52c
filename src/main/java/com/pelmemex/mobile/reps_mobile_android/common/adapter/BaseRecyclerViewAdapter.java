/*
 * Generic RecyclerView adapter that shows the rows of mData through a subclass's convert method
 * and appends one footer row reporting load-more state. Positions 0 to size-1 are data rows
 * inflated from layoutId; the position after them is a footer inflated from foot_view. typeStats
 * chooses the footer's spinner, text and click handler. Callers change it with setTypeStats and
 * then trigger a rebind for the footer to update. updateData, addData and updateItem change the
 * rows. An empty or null list shows nothing, not even the footer.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;

import java.util.List;

/**
 * RecyclerView的adapter的基类
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * item的view类型标识
     */
    public static final int TYPE_ITEM = 1;
    /**
     * TYPE_FOOTER is returned only for the last position; every other position is TYPE_ITEM.
     */
    public static final int TYPE_FOOTER = 2;
    /*****
     * 加载更多的状态
     ******/
    public static final int LOAD_MODE = 3;
    /**
     * LOAD_NO_MODE shows the success text without a spinner. LOAD_NOT_MODE shows the failure text
     * and, if a click handler was given, makes the footer tappable. LOAD_MODE_GONE hides the
     * footer.
     */
    public static final int LOAD_NO_MODE = 4;
    public static final int LOAD_NOT_MODE = 5;
    public static final int LOAD_MODE_GONE = 6;

    private int layoutId;
    private List<T> mData;
    private Context context;
    /**
     * Starts in LOAD_MODE, so a new list shows a spinner footer until the state is changed.
     */
    private int typeStats = LOAD_MODE;
    private View view;
    private RecyclerOnClick onClick;

    /**
     * 带加载更多的recyclerView的点击
     */
    public interface RecyclerOnClick extends View.OnClickListener {
        /**
         * Attached to the footer only in the LOAD_NOT_MODE state, for example to retry a failed
         * load.
         */
        void onClick(View v);
    }

    public BaseRecyclerViewAdapter(Context context, int layoutId, List<T> mData) {
        this.context = context;
        this.mData = mData;
        this.layoutId = layoutId;
    }

    /**
     * Only this constructor supplies onClick; with the other one the footer never gets a click
     * handler.
     */
    public BaseRecyclerViewAdapter(Context context, RecyclerOnClick onClick, int layoutId, List<T> mData) {
        this.context = context;
        this.onClick = onClick;
        this.layoutId = layoutId;
        this.mData = mData;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Footer and data rows use different layouts and holder types; onBindViewHolder relies on
        // the footer holder being a FootViewHolder when it casts.
        if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.foot_view, parent, false);
            holder = new FootViewHolder(view);

        } else {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new BaseViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                // position indexes mData directly because the footer is last, so every data row
                // position is below mData.size().
                convert(holder, mData.get(position), position);
                break;
            case TYPE_FOOTER:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // Made visible first so that a footer hidden by LOAD_MODE_GONE reappears when the
                // state moves back to a visible one.
                footViewHolder.linearProgress.setVisibility(View.VISIBLE);
                switch (typeStats) {
                    case LOAD_MODE:
                        footViewHolder.progressbar.setVisibility(View.VISIBLE);
                        footViewHolder.loadText.setText(R.string.loading_progress);
                        // Cleared in every state except LOAD_NOT_MODE, so a recycled footer does
                        // not keep a retry handler from an earlier binding.
                        footViewHolder.linearProgress.setOnClickListener(null);
                        break;
                    case LOAD_NO_MODE:
                        footViewHolder.progressbar.setVisibility(View.GONE);
                        footViewHolder.loadText.setText(R.string.loading_progress_success);

                        footViewHolder.linearProgress.setOnClickListener(null);
                        break;
                    case LOAD_NOT_MODE:
                        footViewHolder.progressbar.setVisibility(View.GONE);
                        footViewHolder.loadText.setText(R.string.loading_progress_fail);

                        // Without onClick, the failed footer shows its text but cannot be tapped.
                        if (null != onClick) {
                            footViewHolder.linearProgress.setOnClickListener(onClick);
                        }
                        break;
                    // Every other state leaves linearProgress VISIBLE.
                    case LOAD_MODE_GONE:
                        footViewHolder.linearProgress.setVisibility(View.GONE);
                        footViewHolder.linearProgress.setOnClickListener(null);
                        break;
                }
                break;
        }
    }

    /**
     * 泛型的子类必须要实现的方法
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void convert(BaseViewHolder holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }

    }

    public int getTypeStats() {
        return typeStats;
    }

    /**
     * Does not notify the RecyclerView; the footer changes only on its next bind, such as after
     * notifyItemChanged on the last position.
     */
    public void setTypeStats(int typeStats) {
        this.typeStats = typeStats;
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer; an empty or null list yields 0, so no footer is shown.
        return ((null != mData && mData.size() > 0) ? mData.size() + 1 : 0);
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller's list object changes
     * as well.
     */
    public void updateData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Rebinds only this row; position must lie within mData, or set throws.
     */
    public void updateItem(int position, T t) {
        mData.set(position, t);
        notifyItemChanged(position);
    }

    public void updateItem(T oldt, T t) {
        // indexOf matches by equals; if oldt is absent it returns -1, and the next call throws
        // IndexOutOfBoundsException.
        int t1 = mData.indexOf(oldt);
        this.updateItem(t1, t);
    }

    /**
     * Appends to the end, ahead of the footer, and rebinds everything, including the footer's
     * state.
     */
    public void addData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 初始化FootView
     */
    private class FootViewHolder extends BaseViewHolder {
        public LinearLayout linearProgress;


        public TextView loadText;
        public ProgressBar progressbar;

        FootViewHolder(View itemView) {
            super(itemView);
            linearProgress = (LinearLayout) itemView.findViewById(R.id.linear_progress);
            loadText = (TextView) itemView.findViewById(R.id.load_text);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progress_bar_foot);
        }
    }

}
