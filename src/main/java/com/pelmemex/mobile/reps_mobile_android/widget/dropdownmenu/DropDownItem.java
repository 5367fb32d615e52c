/*
 * Holds one drop-down entry as a fixed key/value pair plus a mutable selection flag. selected
 * starts false and only changes through setSelected, so the menu code decides which entries are
 * marked.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu;

/**
 * 下拉菜单的一项：key 是提交用的值（如区县 id、科目 id），value 是显示的文字，selected 表示当前选中。
 */
public class DropDownItem {
    private String key;
    private String value;
    private boolean selected;

    public DropDownItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
