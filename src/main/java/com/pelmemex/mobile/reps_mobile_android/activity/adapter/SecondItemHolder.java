/*
 * Builds the row view for one node of a contact-style tree, using the tree-view library's node
 * holder. createNodeView inflates the row, indents it by depth and shows the item's text. It also
 * sets an add or delete icon from a Boolean map stored under the "contact" key through
 * ConfigUtils. Tapping the icon flips that map's entry for the item's text and writes the whole
 * map back, so every row reading the same key shares this state. Rows that are not employees hide
 * the icon.
 */
package com.pelmemex.mobile.reps_mobile_android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.unnamed.b.atv.model.TreeNode;

import java.util.Map;

public class SecondItemHolder extends TreeNode.BaseNodeViewHolder<SecondItemHolder.SecondTreeItem> {
    private ImageView head, expand;
    private TextView name;

    public SecondItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, final SecondTreeItem value) {
        // Inflating with a null parent drops the layout root's own params, so the next line sets a
        // full-width, 48dp-high row explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_second, null, false);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context,48)));

        int level;
        level = node.getLevel();
        // Left padding grows by 12dp per level below the first: a level 1 node gets none, and a
        // level 3 node gets 24dp, converted to pixels.
        view.setPadding((level - 1) * (DensityUtil.dip2px(context,12)), 0, 0, 0);

        head = (ImageView) view.findViewById(R.id.head_second);
        name = (TextView) view.findViewById(R.id.title);
        expand = (ImageView)view.findViewById(R.id.expandIcon);

        name.setText(value.text);

        // Both employee branches do the same thing: a true entry shows the delete icon and a false
        // entry shows add. A text with no entry keeps whatever background the layout gave the
        // icon.
        if(value.isEmployee&&value.isFriend){
            Map<String, Boolean> statusMap = (Map<String, Boolean>) ConfigUtils.readObject(context, "contact");
            if(statusMap.containsKey(value.text)){
                Boolean cc = statusMap.get(value.text);
                if(cc){
                    expand.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_deletes));
                }else{
                    expand.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_adds));
                }
            }
        }else if(value.isEmployee&&!value.isFriend){
            Map<String, Boolean> statusMap = (Map<String, Boolean>) ConfigUtils.readObject(context, "contact");
            if(statusMap.containsKey(value.text)){
                Boolean cc = statusMap.get(value.text);
                if(cc){
                    expand.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_deletes));
                }else{
                    expand.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_adds));
                }
            }
        }else{
            // With the icon hidden, the click handler below does nothing for this row, because it
            // checks visibility first.
            expand.setVisibility(View.GONE);
        }

        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expand.getVisibility()==View.VISIBLE){
                    // The map is read again on each tap rather than kept from createNodeView, so
                    // the handler sees changes that other rows have saved.
                    Map<String, Boolean> statusMap = (Map<String, Boolean>) ConfigUtils.readObject(context, "contact");
                    if(statusMap.containsKey(value.text)){
                        Boolean cc = statusMap.get(value.text);
                        // The entry is flipped: true, shown as delete, becomes false and shows
                        // add; false becomes true and shows delete.
                        if(cc){
                            expand.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_adds));
                            statusMap.put(value.text,false);
                        }else{
                            expand.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_deletes));
                            statusMap.put(value.text,true);
                        }
                    }
                    // The map is written back even when the text had no entry, in which case it is
                    // saved unchanged.
                    ConfigUtils.saveObject(context,"contact",statusMap);
                }
            }
        });

        return view;
    }

    /**
     * Only defers to the base class; this row has no expand indicator to update.
     */
    @Override
    public void toggle(boolean active) {
        super.toggle(active);
    }

    /**
     * Data for one row. isEmployee and isFriend decide whether the toggle icon appears. text is
     * both the label and the key into the stored "contact" map, so two rows with the same text
     * share one state.
     */
    public static class SecondTreeItem {
        public String text;
        public String imageUrl;
        private boolean isEmployee, isFriend;
        private String userId;
        public SecondTreeItem(String imageUrl, String text, boolean isEmployee, boolean isFriend, String userId) {
            this.imageUrl = imageUrl;
            this.text = text;
            this.isEmployee = isEmployee;
            this.isFriend = isFriend;
            this.userId = userId;
        }
    }
}
