/*
 * Holds one UploadFileBlockTable row in memory. Its field names match UploadFileBlockProvider's
 * column keys, and uploadFileId refers to an UploadFile _id.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.entity;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;

@Table(name = "UploadFileBlockTable")//上传文件的块信息表
public class UploadFileBlock {
    @Id
    private int _id;
    private int index;//上传文件的块编号
    private long startPos;//上传文件的块在文件中的起始位置
    private int status;//文件块上传状态
    private int uploadFileId;//文件块所在总文件的id
}
