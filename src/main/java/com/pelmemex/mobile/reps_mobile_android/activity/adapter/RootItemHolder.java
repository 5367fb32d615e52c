/*
 * Builds the view for a root node in an AndroidTreeView tree. createNodeView inflates a 48 dp row
 * and shows the item's text. A tap on the title calls the item's skip listener and a tap on the
 * head image calls its expand listener. IconTreeItem carries the text, an image url and these two
 * callbacks, which must be set before the row is tapped.
 */
package com.pelmemex.mobile.reps_mobile_android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.unnamed.b.atv.model.TreeNode;

public class RootItemHolder extends TreeNode.BaseNodeViewHolder<RootItemHolder.IconTreeItem> {

    public final static String ss = "";
    /**
     * Overwritten on each createNodeView, so these hold the views of the most recent row built.
     */
    private TextView name;
    private ImageView head;

    public RootItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        // Inflated without a parent, so the row's layout params are set by hand on the next line.
        final View view = LayoutInflater.from(context).inflate(R.layout.list_item_root, null, false);
        // Full width, and a height of 48 dp converted to pixels for this screen's density.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 48)));
        head = (ImageView) view.findViewById(R.id.head_root);
        name = (TextView) view.findViewById(R.id.title_root);
        name.setText(value.text);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSkipListener must have been called on the item before the title is tapped.
                value.mSkipListener.onSkipListener();
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setExpandListener must have been called on the item before the head image is
                // tapped.
                value.mExpandListener.onExpandListener();
            }
        });

        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
    }

    /**
     * Value object attached to a tree node. text is shown in the row, and the two listeners
     * receive its title and head taps.
     */
    public static class IconTreeItem {
        public String imageUrl;
        public String text;

        private expandListener mExpandListener;
        private skipListener mSkipListener;


        public IconTreeItem(String imageUrl, String text) {
            this.imageUrl = imageUrl;
            this.text = text;
        }

        public interface expandListener {
            void onExpandListener();
        }

        public void setExpandListener(expandListener expandListener) {
            mExpandListener = expandListener;
        }

        public interface skipListener {
            void onSkipListener();
        }

        public void setSkipListener(skipListener skipListener) {
            mSkipListener = skipListener;
        }
    }
}
