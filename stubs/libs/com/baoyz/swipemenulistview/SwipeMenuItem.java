// Stand-in for the baoyz SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: own code written from its callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the baoyz SwipeMenuListView library (not served): one button of a swipe menu.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    /** 宽度（像素） */
    private int width;
    private String title;
    /** 文字大小（sp） */
    private int titleSize = 16;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
