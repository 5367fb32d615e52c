/*
 * Hashes the UTF-8 bytes and writes each of the 20 digest bytes as two hex digits, high nibble
 * first.
 */
package com.pelmemex.mobile.reps_mobile_android.security;

import java.security.MessageDigest;

/**
 * SHA 摘要
 */
public class SHAUtil {

    /**
     * 字符串（UTF-8）的 SHA-1 摘要，40 位小写十六进制
     */
    public static String sha1(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // & 0xf clears the sign bits that a negative byte carries into the shift: byte -1
                // gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("SHA-1 not available", e);
        }
    }
}
