/*
 * RecyclerView view holder that gives adapters one-call setters for the children of an item view,
 * looked up by resource id. Each child is found with findViewById on first use and kept in a
 * SparseArray keyed by id, so repeated binds of a recycled row skip the search. Every setter
 * returns the holder, so calls can be chained, e.g. holder.setText(a, s).setVisible(b, View.GONE).
 * The cast to the expected widget type happens in the setter, so an id that names a different kind
 * of view fails there with ClassCastException.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.widget.ExpandableTextView;
import com.pelmemex.mobile.reps_mobile_android.widget.MyListView;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.TweetPicturesLayout;

import java.util.ArrayList;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private View mItemView;
    private SparseArray<View> mView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mView = new SparseArray<>();
    }


    /**
     * A cache miss stores whatever findViewById returned. A null result is stored as null and
     * looked up again next time. The unchecked cast takes its type from the variable the result is
     * assigned to.
     */
    private <T extends View> T getView(int viewId) {
        View view = mView.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mView.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置字符串
     */
    public BaseViewHolder setText(int viewId, String value) {
        TextView textView = getView(viewId);
        textView.setText(value);
        return this;
    }

    public BaseViewHolder setText(int viewId, Spanned value) {
        TextView textView = getView(viewId);
        textView.setText(value);
        return this;
    }

    /**
     * isVisible takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean
     * flag.
     */
    public BaseViewHolder setVisible(int viewId, int isVisible) {
        View view = getView(viewId);
        view.setVisibility(isVisible);
        return this;
    }


    /**
     * The collapsed flag is applied together with the text, then the listener is replaced, so a
     * recycled row does not keep the previous item's listener.
     */
    public BaseViewHolder setExpandableText(int viewId, String text, boolean isCollapsed, ExpandableTextView.OnExpandStateChangeListener changeListener) {
        ExpandableTextView textView = getView(viewId);
        textView.setText(text, isCollapsed);
        textView.setListener(changeListener);
        return this;
    }

    /**
     * valueId is a string resource id; an int meant as displayed text selects this overload and is
     * looked up as a resource.
     */
    public BaseViewHolder setText(int viewId, int valueId) {
        TextView textView = getView(viewId);
        textView.setText(valueId);
        return this;
    }

    /**
     * The image view is tagged with the photo URL before the load is requested, with
     * message_default as the placeholder.
     */
    public BaseViewHolder setLogoImageView(int viewId, String photo) {
        RoundedImageView imageview = getView(viewId);
        imageview.setTag(photo);
        ImageCacheManager.getInstance().getRoundTagImage(imageview, photo, R.mipmap.message_default);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Returns the cached child for callers that need a view type without a dedicated setter.
     */
    public View getItemView(int viewId) {
        return getView(viewId);
    }


    public BaseViewHolder setImage(int viewId, ArrayList<String> thumbImage, ArrayList<String> urls) {
        TweetPicturesLayout view = getView(viewId);
        view.setImage(thumbImage, urls);

        return this;
    }

    public BaseViewHolder setAdapter(int viewId, BaseAdapter adapter) {
        MyListView myListView = getView(viewId);
        myListView.setAdapter(adapter);
        return this;
    }

}
