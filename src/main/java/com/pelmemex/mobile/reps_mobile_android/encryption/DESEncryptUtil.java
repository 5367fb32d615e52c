/*
 * Implements EncryptUtil for DES. A text key becomes an 8-byte DES key from its UTF-8 bytes,
 * zero-filled or truncated. Encryption goes from the string to UTF-8 bytes, through
 * SymmetricEncryption.encrypt, then to Base64. Decryption reverses that order, so both sides need
 * a key made from the same text. main prints a sample encryption and the decryption of a fixed
 * Base64 string.
 */
package com.pelmemex.mobile.reps_mobile_android.encryption;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class DESEncryptUtil implements EncryptUtil {

    /**
     * 获取密钥，不足8字节补0，超出部分截断
     *
     * @throws UnsupportedEncodingException
     */
    @Override
    public Key getKey(String keyStr) throws UnsupportedEncodingException {
        byte[] arrB = keyStr.getBytes(ENCODE);
        int i = 8;
        byte[] arrB4 = new byte[i];

        // With "examSystem" (10 bytes) only "examSyst" is kept, while shorter text leaves trailing
        // zero bytes.
        for (int j = 0; j < arrB.length && j < arrB4.length; j++) {
            arrB4[j] = arrB[j];
        }
        Key key = new SecretKeySpec(arrB4, "DES");
        return key;
    }

    @Override
    public Key getKey() throws EncryptException {
        return SymmetricEncryption.genKey("DES");
    }

    /**
     * 加密
     */
    @Override
    public String encrypt(Key key, String source) throws EncryptException, UnsupportedEncodingException {
        byte[] ret = SymmetricEncryption.encrypt(key, source.getBytes(ENCODE));

        // Base64.DEFAULT wraps long output and ends the text with a newline, so the returned
        // string carries line breaks.
        return Base64.encodeToString(ret, Base64.DEFAULT);
    }

    /**
     * 解密
     */
    @Override
    public String decrypt(Key key, String encryptStr) throws UnsupportedEncodingException, EncryptException {
        byte[] ret = Base64.decode(encryptStr, Base64.DEFAULT);

        byte[] ret2 = SymmetricEncryption.decrypt(key, ret);

        return new String(ret2, ENCODE);
    }

    public static void main(String[] args) {
        String DESKeyStr = "examSystem";
        EncryptUtil util = new DESEncryptUtil();
        Key k;
        try {
            k = util.getKey(DESKeyStr);
            String ret = util.encrypt(k, "admin");
            System.out.println("DES密文：" + ret);
            System.out.println("DES解密后：" + util.decrypt(k, "KW1TNzwtACI="));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (EncryptException e) {
            e.printStackTrace();
        }
    }
}
