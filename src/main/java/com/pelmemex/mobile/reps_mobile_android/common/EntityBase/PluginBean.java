/*
 * Mutable serializable pair of an installed plug-in app's visible label and its package name. Both
 * are plain strings that are set after construction.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 已安装的插件应用
 */
public class PluginBean implements Serializable {
    private String label;
    private String pakageName;

    public PluginBean() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPakageName() {
        return pakageName;
    }

    public void setPakageName(String pakageName) {
        this.pakageName = pakageName;
    }
}
