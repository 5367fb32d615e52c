/*
 * Holds one user's resource statistics as eight int counters: total uploads, storage space,
 * shares, downloads, expected course uploads, downloads and uploads this month, and
 * materialResSize. Each counter has a getter and a setter, and nothing checks ranges or relations
 * between them.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

/**
 * 个人资源分享，下载统计
 */

public class ResourceCountResult {
    private int userSize;//上传总量
    private int spaceSize;//硬盘占用空间,kb,兆
    private int shareSize;//已分享
    private int downloadSize;//已下载
    private int courseResSize;//应上传课程总量
    private int monthDownloadSize;//当月下载数量
    /**
     * Sits between monthDownloadSize and monthUploadSize, and the full constructor takes it in
     * that same seventh position.
     */
    private int materialResSize;
    private int monthUploadSize;//当月上传数量

    public int getUserSize() {
        return userSize;
    }

    public void setUserSize(int userSize) {
        this.userSize = userSize;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

    public int getShareSize() {
        return shareSize;
    }

    public void setShareSize(int shareSize) {
        this.shareSize = shareSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getCourseResSize() {
        return courseResSize;
    }

    public void setCourseResSize(int courseResSize) {
        this.courseResSize = courseResSize;
    }

    public int getMonthDownloadSize() {
        return monthDownloadSize;
    }

    public void setMonthDownloadSize(int monthDownloadSize) {
        this.monthDownloadSize = monthDownloadSize;
    }

    public int getMaterialResSize() {
        return materialResSize;
    }

    public void setMaterialResSize(int materialResSize) {
        this.materialResSize = materialResSize;
    }

    public int getMonthUploadSize() {
        return monthUploadSize;
    }

    public void setMonthUploadSize(int monthUploadSize) {
        this.monthUploadSize = monthUploadSize;
    }

    /**
     * Leaves every counter at 0.
     */
    public ResourceCountResult() {
    }

    /**
     * Takes all eight counters by position in field declaration order; every parameter is an int,
     * so swapping two arguments still compiles and silently stores the values in the wrong fields,
     * so match each position to the field list above.
     */
    public ResourceCountResult(int userSize, int spaceSize, int shareSize, int downloadSize, int courseResSize,
                               int monthDownloadSize, int materialResSize, int monthUploadSize) {
        this.userSize = userSize;
        this.spaceSize = spaceSize;
        this.shareSize = shareSize;
        this.downloadSize = downloadSize;
        this.courseResSize = courseResSize;
        this.monthDownloadSize = monthDownloadSize;
        this.materialResSize = materialResSize;
        this.monthUploadSize = monthUploadSize;
    }
}
