/*
 * Renders one row of the navigation drawer for the MaterialDrawer library: the caller picks a
 * layout and fills fields through withX methods or setters, and the library calls getType,
 * getLayoutRes and convertView to build or recycle the row. convertView reuses a recycled row only
 * when its ViewHolder was made for the same layout, otherwise it inflates a new one. It then
 * pushes each field into whichever views that layout has, hiding views whose data is empty. Items
 * that report the same type can be handed each other's rows, which is why the layout check in
 * convertView is needed.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.pelmemex.mobile.reps_mobile_android.R;

/**
 * 菜单栏条目：设置项、机构、孩子、退出
 *
 * The layout is given to the constructor (drawer_item_primary, drawer_item_primary_choose,
 * drawer_item_primary_choosenobottom, drawer_item_primary_child, drawer_item_primary_nobottomline,
 * drawer_item_exit). Views looked up by id, each optional in a layout: icon, name, description,
 * phone (text on the right), badge, right_icon (arrow), right_tag (tick of the chosen row) and
 * divider.
 */
public class DrawerMenuPrimaryItem extends BaseDrawerItem<DrawerMenuPrimaryItem> {

    /**
     * Returned by getType when no type was set, so every untyped item reports the same type.
     */
    private static final String DEFAULT_TYPE = "DRAWER_MENU_PRIMARY_ITEM";

    /**
     * Default layout for the no-argument constructor; the int constructor overrides it and nothing
     * changes it afterwards.
     */
    private int layoutRes = R.layout.drawer_item_primary;
    // 菜单类型，同一类型的条目共用行视图
    private String type;
    // 右侧文字：绑定的手机号或班级名
    private String phone;
    // 1 不显示右侧箭头
    private int rightIcon = 0;
    // 1 显示选中标记
    private int rightTag = 0;
    /**
     * Badge text; null or empty hides the badge view.
     */
    private String badge;
    /**
     * ARGB color for the badge text; 0 means keep the color the layout declared, saved in
     * ViewHolder.badgeColors. Because 0 is the sentinel, fully transparent black cannot be picked.
     */
    private int badgeTextColor = 0;
    /**
     * Secondary line under the name; null or empty hides it.
     */
    private String description;
    /**
     * Same 0 rule as badgeTextColor, restoring ViewHolder.descriptionColors.
     */
    private int descriptionTextColor = 0;
    // 1 显示底部分隔线
    private int isDividerShow = 0;

    public DrawerMenuPrimaryItem() {
    }

    /**
     * The layout must use the view ids ViewHolder looks up for those parts to appear; any missing
     * id simply leaves that part out.
     */
    public DrawerMenuPrimaryItem(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Chainable form of setType; returns this so calls can follow the constructor.
     */
    public DrawerMenuPrimaryItem withType(String type) {
        this.type = type;
        return this;
    }

    public DrawerMenuPrimaryItem withPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Chainable; any value other than 1, not just 0, leaves the arrow visible.
     */
    public DrawerMenuPrimaryItem withRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
        return this;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
    }

    public int getRightTag() {
        return rightTag;
    }

    public void setRightTag(int rightTag) {
        this.rightTag = rightTag;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public int getBadgeTextColor() {
        return badgeTextColor;
    }

    public void setBadgeTextColor(int badgeTextColor) {
        this.badgeTextColor = badgeTextColor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public void setDescriptionTextColor(int descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    public int getIsDividerShow() {
        return isDividerShow;
    }

    public void setIsDividerShow(int isDividerShow) {
        this.isDividerShow = isDividerShow;
    }

    @Override
    public String getType() {
        // Null falls back to DEFAULT_TYPE, so the library never gets a null type from this item.
        return type != null ? type : DEFAULT_TYPE;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public View convertView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null view, or a row tagged by another item class, falls through to inflation.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
            // A row of another layout cannot be reused for this one.
            if (viewHolder.layoutRes != layoutRes) {
                viewHolder = null;
            }
        }
        // Inflates with attachToRoot false so the list adds the row itself; the holder goes into
        // the tag for the next recycle.
        if (viewHolder == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            viewHolder = new ViewHolder(convertView, layoutRes);
            convertView.setTag(viewHolder);
        }

        // Each block below skips views the chosen layout lacks, since ViewHolder holds null for
        // ids it did not find.
        if (viewHolder.name != null) {
            // A name resource id wins over the plain name string; -1 means no resource was set.
            if (getNameRes() != -1) {
                viewHolder.name.setText(getNameRes());
            } else {
                viewHolder.name.setText(getName());
            }
        }

        if (viewHolder.icon != null) {
            // Drawable first, then resource id, else the icon view is hidden.
            if (getIcon() != null) {
                viewHolder.icon.setImageDrawable(getIcon());
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else if (getIconRes() != -1) {
                viewHolder.icon.setImageResource(getIconRes());
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }
        }

        if (viewHolder.description != null) {
            if (TextUtils.isEmpty(description)) {
                viewHolder.description.setVisibility(View.GONE);
            } else {
                viewHolder.description.setText(description);
                // Both branches set a color, restoring the layout's own colors when the field is
                // 0, so a recycled row never keeps the previous item's custom color.
                if (descriptionTextColor != 0) {
                    viewHolder.description.setTextColor(descriptionTextColor);
                } else {
                    viewHolder.description.setTextColor(viewHolder.descriptionColors);
                }
                viewHolder.description.setVisibility(View.VISIBLE);
            }
        }

        if (viewHolder.phone != null) {
            // Empty text hides the view, so a row with no phone or class name shows nothing on the
            // right.
            if (TextUtils.isEmpty(phone)) {
                viewHolder.phone.setVisibility(View.GONE);
            } else {
                viewHolder.phone.setText(phone);
                viewHolder.phone.setVisibility(View.VISIBLE);
            }
        }

        if (viewHolder.badge != null) {
            if (TextUtils.isEmpty(badge)) {
                viewHolder.badge.setVisibility(View.GONE);
            } else {
                viewHolder.badge.setText(badge);
                if (badgeTextColor != 0) {
                    viewHolder.badge.setTextColor(badgeTextColor);
                } else {
                    viewHolder.badge.setTextColor(viewHolder.badgeColors);
                }
                viewHolder.badge.setVisibility(View.VISIBLE);
            }
        }

        if (viewHolder.rightIcon != null) {
            // 1 gives GONE; 0, 2 or any other value gives VISIBLE, so the arrow shows by default.
            viewHolder.rightIcon.setVisibility(rightIcon == 1 ? View.GONE : View.VISIBLE);
        }

        if (viewHolder.rightTag != null) {
            // INVISIBLE rather than GONE keeps the tick's space, so chosen and unchosen rows line
            // up.
            viewHolder.rightTag.setVisibility(rightTag == 1 ? View.VISIBLE : View.INVISIBLE);
        }

        if (viewHolder.divider != null) {
            // Hidden by default; only isDividerShow == 1 shows the divider.
            viewHolder.divider.setVisibility(isDividerShow == 1 ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the view lookups of one inflated row together with the layout it came from, so
     * convertView can tell whether a recycled row fits this item.
     */
    private static class ViewHolder {
        private int layoutRes;
        private ImageView icon;
        private TextView name;
        private TextView description;
        private TextView phone;
        private TextView badge;
        private View rightIcon;
        private View rightTag;
        private View divider;
        /**
         * Text colors the layout declared, captured before any override so convertView can put
         * them back when a color field is 0.
         */
        private ColorStateList descriptionColors;
        private ColorStateList badgeColors;

        private ViewHolder(View view, int layoutRes) {
            this.layoutRes = layoutRes;
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.name = (TextView) view.findViewById(R.id.name);
            this.description = (TextView) view.findViewById(R.id.description);
            this.phone = (TextView) view.findViewById(R.id.phone);
            this.badge = (TextView) view.findViewById(R.id.badge);
            this.rightIcon = view.findViewById(R.id.right_icon);
            this.rightTag = view.findViewById(R.id.right_tag);
            this.divider = view.findViewById(R.id.divider);
            // Null when the layout has no such view; then the description and badge blocks are
            // skipped and these colors are never used.
            this.descriptionColors = description != null ? description.getTextColors() : null;
            this.badgeColors = badge != null ? badge.getTextColors() : null;
        }
    }
}
