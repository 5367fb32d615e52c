/*
 * Contract shared by the AES and DES helpers: derive a key from text or generate one, then encrypt
 * and decrypt strings with it, converting text through the UTF-8 charset named in ENCODE.
 */
package com.pelmemex.mobile.reps_mobile_android.encryption;

import java.io.UnsupportedEncodingException;
import java.security.Key;

/**
 * 加密工具
 */
public interface EncryptUtil {
    public static final String ENCODE = "UTF-8";

    public Key getKey(String keyStr) throws UnsupportedEncodingException;

    public Key getKey() throws EncryptException;

    public String encrypt(Key key, String source) throws EncryptException, UnsupportedEncodingException;

    public String decrypt(Key key, String encryptStr) throws UnsupportedEncodingException, EncryptException;
}
