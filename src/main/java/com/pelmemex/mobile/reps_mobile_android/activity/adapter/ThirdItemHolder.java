/*
 * Builds the row view for an expandable tree node that also carries an add/delete toggle and two
 * caller-supplied actions. createNodeView inflates a white 48dp row, indents it by depth, and
 * drives the btn_add icon from the Boolean map stored under the "contact" key via ConfigUtils.
 * Each tap on the icon flips and saves the entry for the item's text. The select button and the
 * expand area call listeners set on the IconTreeItem, and toggle swaps the expand icon between
 * open and closed according to the flag it receives.
 */
package com.pelmemex.mobile.reps_mobile_android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.unnamed.b.atv.model.TreeNode;

import java.util.Map;

public class ThirdItemHolder extends TreeNode.BaseNodeViewHolder<ThirdItemHolder.IconTreeItem> {
    private ImageView head,btn_add;
    private TextView name;
    private Button selectButton;
    private RelativeLayout expandRelative;

    public ThirdItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, final IconTreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_third, null, false);
        view.setBackgroundColor(Color.WHITE);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context,48)));
        expandRelative = (RelativeLayout) view.findViewById(R.id.expand_relative);
        // head holds the expand icon here. It is a field so that toggle can reach it after this
        // method returns.
        head = (ImageView) view.findViewById(R.id.expandIcon);
        name = (TextView) view.findViewById(R.id.title);
        btn_add = (ImageView) view.findViewById(R.id.btn_add);
        selectButton = (Button)view.findViewById(R.id.select_person);
        name.setText(value.text);
        int level;
        level = node.getLevel();
        // Same indentation rule as SecondItemHolder: (level - 1) × 12dp, so a level 2 node gets
        // 12dp.
        view.setPadding((level - 1) * (DensityUtil.dip2px(context,12)), 0, 0, 0);
        // Employee rows show delete when the stored entry for the text is true and add when it is
        // false. A text with no entry leaves the icon's layout background.
        if(value.isEmployee&&value.isFriend){
            Map<String, Boolean> statusMap = (Map<String, Boolean>) ConfigUtils.readObject(context, "contact");
            if(statusMap.containsKey(value.text)){
                Boolean cc = statusMap.get(value.text);
                if(cc){
                    btn_add.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_deletes));
                }else{
                    btn_add.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_adds));
                }
            }
        }else if(value.isEmployee&&!value.isFriend){
            Map<String, Boolean> statusMap = (Map<String, Boolean>) ConfigUtils.readObject(context, "contact");
            if(statusMap.containsKey(value.text)){
                Boolean cc = statusMap.get(value.text);
                if(cc){
                    btn_add.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_deletes));
                }else{
                    btn_add.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_adds));
                }
            }
        }else{
            // Hiding the icon also disables the click handler below, which acts only on a visible
            // icon.
            btn_add.setVisibility(View.GONE);
        }
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btn_add.getVisibility()==View.VISIBLE){
                    Map<String, Boolean> statusMap = (Map<String, Boolean>) ConfigUtils.readObject(context, "contact");
                    if(statusMap.containsKey(value.text)){
                        Boolean cc = statusMap.get(value.text);
                        // The entry is flipped: true becomes false with the add icon, and false
                        // becomes true with the delete icon. The full map is then written back
                        // under the same key.
                        if(cc){
                            btn_add.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_adds));
                            statusMap.put(value.text,false);
                        }else{
                            btn_add.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_deletes));
                            statusMap.put(value.text,true);
                        }
                    }
                    ConfigUtils.saveObject(context,"contact",statusMap);
                }
            }
        });
        // mSkipListener must be set through setSkipListener before the button is tapped, since the
        // handler calls it directly.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               value.mSkipListener.onSkipListener();
            }
        });
        // Likewise, setExpandListener must be called on the item before this area is tapped.
        expandRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                value.mExpandListener.onExpandListener();
            }
        });
        return view;
    }

    /**
     * A true flag shows the open icon and false shows the closed one. head is assigned only in
     * createNodeView, so toggle must run after it.
     */
    @Override
    public void toggle(boolean active) {
        super.toggle(active);
        if (active) {
            head.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand_open));
        } else {
            head.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand_close));
        }
    }

    /**
     * text is both the label and the key into the stored "contact" map. The two listeners are not
     * passed to the constructor; they are set afterwards with their setters.
     */
    public static class IconTreeItem {
        public String text;
        public String imageUrl;
        private boolean isEmployee, isFriend;
        private String userId;
        private expandListener mExpandListener;

        private skipListener mSkipListener;
        public IconTreeItem(String imageUrl, String text, boolean isEmployee, boolean isFriend, String userId) {
            this.imageUrl = imageUrl;
            this.text = text;
            this.isEmployee = isEmployee;
            this.isFriend = isFriend;
            this.userId = userId;

        }

        public void setExpandListener(expandListener expandListener) {
            mExpandListener = expandListener;
        }

        public void setSkipListener(skipListener skipListener) {
            mSkipListener = skipListener;
        }

        public interface expandListener{
            void onExpandListener();
        }

        public interface skipListener{
            void onSkipListener();
        }
    }
}
