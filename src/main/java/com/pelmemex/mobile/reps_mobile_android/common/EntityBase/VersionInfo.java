/*
 * A serializable bean for the latest-version reply with a getter and setter per field; versionCode
 * is an int, so when it is never set it reads as 0, while versionNo and url read as null.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 最新版本（version/getlatest）
 */
public class VersionInfo implements Serializable {
    private int versionCode;
    private String versionNo;
    // 安装包地址
    private String url;

    public VersionInfo() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
