/*
 * Describes one picture that can come from a network address, a local file path or an app resource
 * id, and is Serializable; each constructor fills only the fields for its own source.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.io.Serializable;

public class PictureData implements Serializable {
    private String pathurl;//网络图片(获取图片时候用)
    private String pathupload;//网络图片(上传图片时用到)
    private String localpath;//本地图片路径
    private int resourceId;//res里面的图片

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public PictureData(String pathurl, String pathupload) {
        this.pathurl = pathurl;
        this.pathupload = pathupload;
    }

    /**
     * Stores the address, and when Tools.isEmpty does not reject it, it contains "http" and it is
     * longer than 33 characters, sets pathupload to everything after the first 33 characters; for
     * example, a 40-character address gives its last 7 characters, while a shorter or non-http
     * address leaves pathupload null.
     */
    public PictureData(String pathurl) {
        this.pathurl = pathurl;
        if (!Tools.isEmpty(pathurl)) {
            if (pathurl.contains("http")) {
                // 去掉网络地址前33个字符，得到上传用的路径
                if (pathurl.length() > 33)
                    this.pathupload = pathurl.substring(33, pathurl.length());
            }
        }
    }

    /**
     * Sets only the resource id; pathurl, pathupload and localpath stay null.
     */
    public PictureData(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public PictureData() {
    }

    public String getPathupload() {
        return pathupload;
    }

    public void setPathupload(String pathupload) {
        this.pathupload = pathupload;
    }

    public String getPathurl() {
        return pathurl;
    }

    public void setPathurl(String pathurl) {
        this.pathurl = pathurl;
    }
}
