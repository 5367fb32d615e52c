/*
 * Shows resource entries in a list, one row per item, for a list view that supports pinned
 * sections. Each row shows the owner name, a title cut to fit, and an icon chosen from the file
 * type. Rows are reused through a holder stored in the view tag. The backing list is the one given
 * to the constructor. replaceAll rewrites that list in place and then asks the list view to
 * redraw.
 */
package com.pelmemex.mobile.reps_mobile_android.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.CollectionData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionXListView;

import java.util.List;

public class MyResourceAdapter extends BaseAdapter implements
        PinnedSectionXListView.PinnedSectionListAdapter {

    /**
     * The constructor stores the caller's list reference without copying it, so replaceAll also
     * changes the caller's list.
     */
    private List<CollectionData> list;
    private Context context;

    public MyResourceAdapter(List<CollectionData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Help h;
        // The row is inflated and its child views are looked up only once; recycled rows get them
        // back from the tag.
        if (convertView == null) {
            h = new Help();
            // It is inflated with no parent, so the root's layout parameters from the XML are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.resource_item_list, null);
            h.imageView = (ImageView) convertView.findViewById(R.id.list_item_img);
            h.title = (TextView) convertView.findViewById(R.id.list_item_title);
            h.owner = (TextView) convertView.findViewById(R.id.list_item_name);
            convertView.setTag(h);
        } else {
            h = (Help) convertView.getTag();
        }
        CollectionData collectionData = list.get(position);
        h.owner.setText(collectionData.getResOwnerName());
        // Names longer than 18 characters keep their first 17 and get "..." added, so a
        // 20-character name shows as 20 characters in all.
        h.title.setText(collectionData.getResName().length() > 18 ? collectionData.getResName().substring(0, 17) + "..." : collectionData.getResName());
        // A type icon is set only when the item has no URL; otherwise the image is cleared, so a
        // recycled row does not keep an earlier row's icon.
        if (Tools.isEmpty(collectionData.getResUrl())) {
            h.imageView.setImageResource(type(collectionData.getResType()));
        } else {
            h.imageView.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * View holder attached to each row through setTag so getView can skip repeated findViewById
     * calls.
     */
    class Help {
        private ImageView imageView;
        private TextView title;
        private TextView owner;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // No view type is pinned, so no header sticks to the top.
        return false;
    }

    /**
     * Clears the list first, so the new contents replace the old ones instead of being appended.
     */
    public void replaceAll(List<CollectionData> listcollection) {
        list.clear();
        list.addAll(listcollection);
        notifyDataSetChanged();
    }

    /**
     * Exact, case-sensitive match on the type string. Any value not listed, including "PDF" in
     * capitals, falls through to the word icon.
     */
    private int type(String str) {
        int id;
        if (str.equals("doc") || str.equals("docx")) {
            id = R.mipmap.res_ic_word;
        } else if (str.equals("jpg")) {
            id = R.mipmap.jpg_type;
        } else if (str.equals("flv")) {
            id = R.mipmap.res_ic_flv;
        } else if (str.equals("mp3")) {
            id = R.mipmap.res_ic_mp3;
        } else if (str.equals("mp4")) {
            id = R.mipmap.res_ic_mp4;
        } else if (str.equals("wmv")) {
            id = R.mipmap.res_ic_wmv;
        } else if (str.equals("swf")) {
            id = R.mipmap.res_ic_swf;
        } else if (str.equals("ppt")) {
            id = R.mipmap.res_ic_ppt;
        } else if (str.equals("xls") || str.equals("xlsx")) {
            id = R.mipmap.type_error;
        } else if (str.equals("pdf")) {
            id = R.mipmap.res_ic_pdf;
        } else if (str.equals("rar")) {
            id = R.mipmap.res_ic_rar;
        } else if (str.equals("zip")) {
            id = R.mipmap.res_ic_zip;
        } else {
            id = R.mipmap.res_ic_word;
        }

        return id;
    }

}
