/*
 * Nothing here sets fileName, so it is filled only reflectively, for example by JSON parsing.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.entity;

/**
 * 分块上传合并后服务器返回的结果
 */
public class UploadResult {

    /** 服务器保存的文件名 */
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
