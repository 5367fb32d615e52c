/*
 * Holds one UploadFileTable row in memory, as plain fields with getters and setters. The @Table
 * name and the field names match UploadFileProvider's TABLE_NAME and column keys, so keep both
 * sides in step when renaming. The _id field mirrors the autoincrement primary key.
 * UploadFileBlock rows point back to this row through that id.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.entity;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;

@Table(name = "UploadFileTable")//上传文件记录表
public class UploadFile {

    /**
     * These are private, so code outside this class has to write status as plain ints from 0 to 3.
     */
    private static final int STATE_START = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_COMPLETE = 3;

    @Id
    private int _id;
    private String path;//上传文件在本地的路径
    private String name;//上传文件名称
    private long size;//上传文件的文件大小long
    private int status;//文件上传状态：0：开始；1：上传中；2：暂停；3：完成
    /**
     * The provider declares this column as int, but SQLite INTEGER values take up to 8 bytes, so a
     * long position fits.
     */
    private long postion;//实时位置
    /**
     * Starts at 0 for the no-argument constructor. The full constructor overwrites it.
     */
    private int progress = 0;//上传进度
    private String md5code;//文件的md5
    private String sha256code;//文件的sha256

    public UploadFile() {};

    /**
     * Takes every column, including _id, so a row read back from the table can be rebuilt with its
     * existing key.
     */
    public UploadFile(int _id, String path, String name, long size, int status,  long postion, int progress, String md5code, String sha256code) {
        this._id = _id;
        this.path = path;
        this.name = name;
        this.size = size;
        this.status = status;
        this.postion = postion;
        this.progress = progress;
        this.md5code = md5code;
        this.sha256code = sha256code;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPostion() {
        return postion;
    }

    public void setPostion(long postion) {
        this.postion = postion;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMd5code() {
        return md5code;
    }

    public void setMd5code(String md5code) {
        this.md5code = md5code;
    }

    public String getSha256code() {
        return sha256code;
    }

    public void setSha256code(String sha256code) {
        this.sha256code = sha256code;
    }
}
