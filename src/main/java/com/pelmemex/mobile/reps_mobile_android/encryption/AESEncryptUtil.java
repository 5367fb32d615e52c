/*
 * Implements EncryptUtil for AES. A text key becomes a 16-byte AES key by copying its UTF-8 bytes
 * into a zero-filled array, or a random key is requested from SymmetricEncryption. The encrypt
 * path passes the UTF-8 bytes of the input to SymmetricEncryption.encrypt. main derives a key from
 * a fixed string and prints what encrypt and decrypt return.
 */
package com.pelmemex.mobile.reps_mobile_android.encryption;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class AESEncryptUtil implements EncryptUtil {

    /**
     * 获取密钥，不足16字节补0，超出部分截断
     *
     * @throws UnsupportedEncodingException
     */
    @Override
    public Key getKey(String keyStr) throws UnsupportedEncodingException {
        byte[] arrB = keyStr.getBytes(ENCODE);
        int i = 16;
        // Slots that are not filled keep Java's zero default, so the 7-byte key "examSys" becomes
        // those 7 bytes followed by 9 zero bytes.
        byte[] arrB4 = new byte[i];

        // The loop stops at the shorter array, so text longer than 16 UTF-8 bytes is cut to its
        // first 16, which can split a multi-byte character.
        for (int j = 0; j < arrB.length && j < arrB4.length; j++) {
            arrB4[j] = arrB[j];
        }
        Key key = new SecretKeySpec(arrB4, "AES");
        return key;
    }

    @Override
    public Key getKey() throws EncryptException {
        // Gives a random key of the provider's default size, independent of any key text.
        return SymmetricEncryption.genKey("AES");
    }

    /**
     * 加密
     */
    @Override
    public String encrypt(Key key, String source) throws EncryptException, UnsupportedEncodingException {
        byte[] ret = SymmetricEncryption.encrypt(key, source.getBytes(ENCODE));
        return "";
    }

    /**
     * 解密
     */
    @Override
    public String decrypt(Key key, String encryptStr) throws UnsupportedEncodingException, EncryptException {
        return "";
    }

    public static void main(String[] args) {
        String AESKeyStr = "examSys";
        EncryptUtil util = new AESEncryptUtil();
        Key k;
        try {
            k = util.getKey(AESKeyStr);
            String ret = util.encrypt(k, "admin");
            System.out.print("AES密文：" + ret);
            System.out.print("AES解密后：" + util.decrypt(k, ret));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (EncryptException e) {
            e.printStackTrace();
        }
    }
}
