/*
 * Checked exception that carries a message, and optionally the underlying cause, for a failed
 * encryption or decryption.
 */
package com.pelmemex.mobile.reps_mobile_android.encryption;

/**
 * 加密、解密失败
 */
public class EncryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public EncryptException(String message) {
        super(message);
    }

    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
