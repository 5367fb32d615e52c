/*
 * A drawer section header from the materialdrawer library, extended with an optional right-hand
 * icon, an optional right-hand title and a click listener for that title. The with... methods set
 * these and return this, so calls chain while the drawer is built. convertView() then reads them
 * each time the row is drawn. Rows reuse their views through a ViewHolder stored as the view's
 * tag.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.util.UIUtils;
import com.pelmemex.mobile.reps_mobile_android.R;

/**
 * 菜单栏消息、设置
 */

public class DrawerMenuSectionItem extends SectionDrawerItem {

    /**
     * Attached only to the right-hand title view, and only when rightTitle is non-zero.
     */
    private View.OnClickListener itemOnclick;

    public View.OnClickListener getItemOnclick() {
        return itemOnclick;
    }

    public void setItemOnclick(View.OnClickListener itemOnclick) {
        this.itemOnclick = itemOnclick;
    }

    public DrawerMenuSectionItem withOnClick(View.OnClickListener itemOnclick){
        this.itemOnclick = itemOnclick;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_item_section;
    }

    /**
     * Drawable resource id; 0 means no icon.
     */
    private int rightIcon = 0;
    public int getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(int rightIicon) {
        this.rightIcon = rightIicon;
    }

    public DrawerMenuSectionItem withRightIcon(int rightIcon){
        this.rightIcon=rightIcon;
        return this;
    }

    /**
     * Used only as a switch: 0 hides the right-hand title view and any other value shows it. The
     * value itself is never put into the view's text.
     */
    private int rightTitle = 0;
    public int getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(int rightTitle) {
        this.rightTitle = rightTitle;
    }

    public DrawerMenuSectionItem withRightTitle(int rightTitle){
        this.rightTitle = rightTitle;
        return this;
    }

    @Override
    public View convertView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        //get the context
        Context ctx = parent.getContext();
        //get the viewHolder for this view
        ViewHolder viewHolder;
        //if there is no view
        if (convertView == null) {
            // A new view is inflated only when the list has none to recycle; the holder is kept in
            // the tag so later calls skip the findViewById lookups.
            convertView = inflater.inflate(getLayoutRes(), parent, false);
            //get the viewHolder
            viewHolder = new ViewHolder(convertView);
            //set the view
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled view keeps whatever state the item it
        // last showed gave it.
        if(rightTitle == 0) {
            viewHolder.rightTitle.setVisibility(View.GONE);
        } else {
            viewHolder.rightTitle.setVisibility(View.VISIBLE);
            viewHolder.rightTitle.setOnClickListener(itemOnclick);
        }

        if(rightIcon == 0) {
            viewHolder.rightIcon.setVisibility(View.GONE);
        } else {
            viewHolder.rightIcon.setVisibility(View.VISIBLE);
            viewHolder.rightIcon.setImageResource(rightIcon);
        }

        // The row itself is made non-clickable and disabled, so a tap acts only through the
        // right-hand title's listener.
        viewHolder.view.setClickable(false);
        viewHolder.view.setEnabled(false);

        //set the text for the name
        int textColor = UIUtils.decideColor(ctx, getTextColor(), getTextColorRes(), R.attr.material_drawer_secondary_text, R.color.material_drawer_secondary_text);
        viewHolder.name.setTextColor(textColor);
        // A name resource id other than -1 takes priority over the plain name string.
        if (getNameRes() != -1) {
            viewHolder.name.setText(getNameRes());
        } else {
            viewHolder.name.setText(getName());
        }

        //set the divider
        if (hasDivider()) {
            //show the divider
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            //hide the divider
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        //set the divider color
        viewHolder.divider.setBackgroundColor(UIUtils.getThemeColorFromAttrOrRes(parent.getContext(), R.attr.material_drawer_divider, R.color.material_drawer_divider));

        //return the view
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; convertView() builds it once for each newly
     * inflated view.
     */
    private static class ViewHolder {
        private View view;
        private View divider;
        private TextView name;

        private ImageView rightIcon;
        private TextView  rightTitle;

        private ViewHolder(View view) {
            this.view = view;
            this.divider = view.findViewById(R.id.divider);
            this.name = (TextView) view.findViewById(R.id.name);
            this.rightIcon = (ImageView) view.findViewById(R.id.right_icon);
            this.rightTitle = (TextView) view.findViewById(R.id.right_title);
        }
    }
}
