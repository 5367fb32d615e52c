/*
 * hash draws a fresh 16-byte salt on each call, so the same password is stored differently each
 * time and must be checked with matches, not by string equality. matches splits at the first
 * colon, reruns PBKDF2 with the decoded salt and compares with MessageDigest.isEqual.
 */
package com.pelmemex.mobile.reps_mobile_android.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 本地只保存密码的加盐哈希（PBKDF2），不保存明文：登录时写入，修改密码时核对旧密码。
 */
public class PasswordHash {

    private static final int ITERATIONS = 10000;

    /**
     * 随机盐和哈希，保存为 "盐:哈希"（Base64）
     */
    public static String hash(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
                + Base64.encodeToString(pbkdf2(password, salt), Base64.NO_WRAP);
    }

    /**
     * 核对输入的密码；没有 ":" 的旧值是升级前保存的明文，按原样比较
     */
    public static boolean matches(String stored, String password) {
        int i = stored.indexOf(':');
        if (i < 0) {
            return stored.equals(password);
        }
        byte[] salt = Base64.decode(stored.substring(0, i), Base64.NO_WRAP);
        return MessageDigest.isEqual(pbkdf2(password, salt), Base64.decode(stored.substring(i + 1), Base64.NO_WRAP));
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            // HMAC-SHA1, 10,000 rounds and a 256-bit (32-byte) output; changing any of these makes
            // every stored hash fail to match.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            // Rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
