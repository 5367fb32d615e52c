/*
 * Shows a list of image URLs as RatioImageView cells, loading a small variant of each image
 * through ImageCacheManager with a gray placeholder. For each URL, a thumbnail URL is built by
 * inserting "_s" before the last dot, and the full URL is passed alongside it. Tapping a cell
 * hands the whole list and the tapped index to a SmoothImageViewClickListener, which requires the
 * context to be a HomeWorkShowActivity.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.common.callback.SmoothImageViewClickListener;
import com.pelmemex.mobile.reps_mobile_android.widget.RatioImageView;

import java.util.ArrayList;

public class AssessmentImageAdapter extends BaseAdapter {
    private ArrayList<String> list;
    private Context context;

    public AssessmentImageAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RatioImageView imageHomeWork = null;
        // The image view itself becomes the tag of a new row, so recycled rows skip the
        // findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.assessment_imageview, null);
            imageHomeWork = (RatioImageView) convertView.findViewById(R.id.image_homework);
            convertView.setTag(imageHomeWork);
        } else {
            imageHomeWork = (RatioImageView) convertView.getTag();
        }
        String urls = list.get(position);
        // Example: "a/b/pic.jpg" splits into "a/b/pic" and ".jpg", giving "a/b/pic_s.jpg". A URL
        // with no dot makes lastIndexOf return -1, and substring then throws.
        String urlfirst = urls.substring(0, urls.lastIndexOf("."));
        String url = urls.substring(urls.lastIndexOf("."));
        String imageurl = urlfirst + "_s" + url;
        imageHomeWork.setTag(imageurl);
        ImageCacheManager.getInstance().getTopicImage(imageHomeWork, imageurl, R.mipmap.gray, urls, 1);
        // The cast throws ClassCastException unless the adapter was built with a
        // HomeWorkShowActivity as its context.
        imageHomeWork.setOnClickListener(new SmoothImageViewClickListener((HomeWorkShowActivity) context, list, position));
        return convertView;
    }

    /**
     * Keeps the given list object itself; null is replaced by an empty list so that getCount and
     * getView stay valid.
     */
    public void refreshValue(ArrayList<String> datas) {
        list = datas == null ? new ArrayList<String>() : datas;
        notifyDataSetChanged();
    }
}
