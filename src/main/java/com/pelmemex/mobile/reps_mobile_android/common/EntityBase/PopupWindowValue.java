/*
 * One popup menu item: a label and an icon resource id. The only constructor requires both, so no
 * item exists without them, though setters can change either later.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 弹出菜单的一项
 */
public class PopupWindowValue implements Serializable {
    private String name;
    // 图标资源id
    private int defaultId;

    public PopupWindowValue(String name, int defaultId) {
        this.name = name;
        this.defaultId = defaultId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }
}
