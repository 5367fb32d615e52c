/*
 * Feeds a grid of local videos. Each cell is inflated from myapp_grid_item and filled with the
 * video's title and a thumbnail made from its file. setList swaps in a new list and notifies the
 * grid. Each cell's ViewHolder keeps the Video it currently shows, so click handlers can read it
 * from the cell's tag.
 */
package com.pelmemex.mobile.reps_mobile_android.explore;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;

import java.util.ArrayList;

/**
 * 本地视频宫格，每格显示视频缩略图和标题
 */
public class MyVideoListItemAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<Video> list = new ArrayList<Video>();

    public MyVideoListItemAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
    }

    public final int getCount() {
        return list.size();
    }

    public final Object getItem(int position) {
        return list.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView videoImage;

        TextView videoName;

        // 点击时由调用方读取
        public Video info;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Video itemInfo = list.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so layout_ attributes on the item's root element are
            // not applied by a parent here.
            convertView = mInflater.inflate(R.layout.myapp_grid_item, null);
            holder = new ViewHolder();
            holder.videoImage = (ImageView) convertView.findViewById(R.id.item_image);
            holder.videoName = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 复用的格子也要指向当前的视频
        holder.info = itemInfo;
        holder.videoName.setText(itemInfo.getTitle());
        Bitmap thumb = null;
        if (itemInfo.getPath() != null) {
            // A MINI_KIND thumbnail is decoded from the file on each bind, on the calling thread;
            // nothing here caches it.
            thumb = ThumbnailUtils.createVideoThumbnail(itemInfo.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (thumb != null) {
            holder.videoImage.setImageBitmap(thumb);
        } else {
            // A null path or a failed decode shows the play icon, which also replaces any
            // thumbnail left on a reused cell.
            holder.videoImage.setImageResource(android.R.drawable.ic_media_play);
        }
        return convertView;
    }

    public ArrayList<Video> getList() {
        return list;
    }

    public void setList(ArrayList<Video> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.list = list != null ? list : new ArrayList<Video>();
        notifyDataSetChanged();
    }
}
