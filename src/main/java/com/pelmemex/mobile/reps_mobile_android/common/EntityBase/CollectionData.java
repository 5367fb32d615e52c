/*
 * Describes one collection record: the record's own id and the resource it points to, with name,
 * type, owner, add time, play URL and an HTTP prefix. The two full constructors differ only in id,
 * which the eight-argument one leaves null.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

/**
 * Function:收藏数据属性
 */
public class CollectionData {
    private String id;//收藏记录id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String resId;//资源ID
    private String resName;//资源名称
    private String addTime;//收藏时间
    private String resUrl;//资源播放地址
    private String resType;//资源类型
    private String resOwnerId;//资源所有者ID
    private String resOwnerName;//资源所有者姓名

    public String getResFileHttpPath() {
        return resFileHttpPath;
    }

    public void setResFileHttpPath(String resFileHttpPath) {
        this.resFileHttpPath = resFileHttpPath;
    }

    /**
     * Kept apart from resUrl; this class never joins the two.
     */
    private String resFileHttpPath;//资源http前缀

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResOwnerId() {
        return resOwnerId;
    }

    public void setResOwnerId(String resOwnerId) {
        this.resOwnerId = resOwnerId;
    }

    public String getResOwnerName() {
        return resOwnerName;
    }

    public void setResOwnerName(String resOwnerName) {
        this.resOwnerName = resOwnerName;
    }

    /**
     * id comes last even though it identifies the record. All nine parameters are Strings, so
     * arguments passed in the wrong order compile without error.
     */
    public CollectionData(String resId, String resName, String addTime, String resUrl, String resType, String resOwnerId, String resOwnerName, String resFileHttpPath, String id) {
        this.resId = resId;
        this.resName = resName;
        this.addTime = addTime;
        this.resUrl = resUrl;
        this.resType = resType;
        this.resOwnerId = resOwnerId;
        this.resOwnerName = resOwnerName;
        this.resFileHttpPath = resFileHttpPath;
        this.id = id;

    }

    /**
     * Leaves id null, so getId returns null until setId is called.
     */
    public CollectionData(String resId, String resName, String addTime, String resUrl, String resType, String resOwnerId, String resOwnerName, String resFileHttpPath) {
        this.resId = resId;
        this.resName = resName;
        this.addTime = addTime;
        this.resUrl = resUrl;
        this.resType = resType;
        this.resOwnerId = resOwnerId;
        this.resOwnerName = resOwnerName;
        this.resFileHttpPath = resFileHttpPath;

    }

    public CollectionData(){

    }
}
