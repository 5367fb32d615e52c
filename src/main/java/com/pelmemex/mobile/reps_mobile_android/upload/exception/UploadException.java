/*
 * A checked exception that holds only a message, so callers must catch or declare it.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.exception;

/**
 * 上传出错
 */
public class UploadException extends Exception {

    private static final long serialVersionUID = 1L;

    public UploadException(String message) {
        super(message);
    }
}
