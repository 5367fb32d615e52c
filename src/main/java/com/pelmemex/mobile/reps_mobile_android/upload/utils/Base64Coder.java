/*
 * Encodes the UTF-8 bytes; NO_WRAP gives one line with no trailing newline. The catch, which uses
 * the platform charset, runs only if UTF-8 is unsupported.
 */
package com.pelmemex.mobile.reps_mobile_android.upload.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码
 */
public class Base64Coder {

    /**
     * 字符串按 UTF-8 编码后做 Base64，不换行
     */
    public static String encodeString(String source) {
        try {
            return Base64.encodeToString(source.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
        }
    }
}
