/*
 * Static DES and AES operations on top of javax.crypto: generate a random key, rebuild a key from
 * raw bytes, and encrypt or decrypt byte arrays in ECB mode with PKCS5 padding. genKey, encrypt
 * and decrypt check the algorithm name against exactly "DES" or "AES" through algorithmCheck, and
 * toKey compares against the same two names itself. Each checked JCE exception caught is rewrapped
 * as an EncryptException with a short message. The private constructor prevents instances.
 */
package com.pelmemex.mobile.reps_mobile_android.encryption;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密，DES和AES二选一
 */
public class SymmetricEncryption {
    //DES
    public static final String SymEncry_DES = "DES";
    /**
     * 56 is the effective DES key length in bits; the 8-byte key form adds parity bits.
     */
    public static final int SIZE_DES_01 = 56;

    //AES
    public static final String SymEncry_AES = "AES";
    // AES的密钥长度可为128、192或256，默认是128
    public static final int SIZE_AES_01 = 128;

    private SymmetricEncryption() {
    }

    /**
     * 生成密钥
     */
    public static Key genKey(String algorithm) throws EncryptException {

        //验证算法
        if (!algorithmCheck(algorithm)) {
            // Thrown before KeyGenerator.getInstance is reached, so an unsupported name fails with
            // EncryptException.
            throw new EncryptException("不支持的算法类型！");
        }
        try {
            //密钥生成器
            KeyGenerator keygen = KeyGenerator.getInstance(algorithm);
            SecureRandom random = new SecureRandom();
            // Initialising with only a random source leaves the key size to the provider default
            // rather than SIZE_DES_01 or SIZE_AES_01.
            keygen.init(random);
            SecretKey deskey = keygen.generateKey();
            Key k = deskey;

            return k;
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptException("无效算法！", e);
        }
    }

    /**
     * 获取密钥字节数组
     */
    public static byte[] getKeyEncode(Key key) {
        if (key == null) {
            // A null key gives null instead of a NullPointerException.
            return null;
        }

        return key.getEncoded();
    }

    /**
     * 自定义字节数组获取密钥
     */
    public static Key toKey(byte[] encode, String algorithm) throws EncryptException {

        Key k = null;

        if (SymEncry_DES.equals(algorithm)) {
            //生成密钥
            try {
                // DESKeySpec reads the first 8 bytes and throws InvalidKeyException when fewer are
                // supplied; longer arrays are allowed.
                DESKeySpec dks = new DESKeySpec(encode);
                //创建密钥工厂
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(SymmetricEncryption.SymEncry_DES);
                k = keyFactory.generateSecret(dks);

            } catch (InvalidKeyException e) {
                throw new EncryptException("无效的密钥！", e);
            } catch (NoSuchAlgorithmException e) {
                throw new EncryptException("无效算法！", e);
            } catch (InvalidKeySpecException e) {
                throw new EncryptException("无效的密钥规格！", e);
            }

        } else if (SymEncry_AES.equals(algorithm)) {
            // This branch does no length check, so a wrong-sized array only fails later, when a
            // Cipher is initialised with it.
            SecretKeySpec keySpec = new SecretKeySpec(encode, "AES");
            k = keySpec;
        } else {
            // Names are compared case-sensitively, so "des" or a full transformation string lands
            // here.
            throw new EncryptException("不支持的算法类型！");
        }


        return k;
    }

    /**
     * 加密
     */
    public static byte[] encrypt(Key key, byte[] source) throws EncryptException {

        if (key == null) {
            // The null check must come before key.getAlgorithm(), which would otherwise throw a
            // NullPointerException.
            throw new EncryptException("密钥空错误！");
        }
        //验证算法
        if (!algorithmCheck(key.getAlgorithm())) {
            throw new EncryptException("不支持的算法类型！");
        }
        try {
            //Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS5Padding");

            // ECB needs no IV, so init takes only the key. PKCS5 padding always adds from 1 byte
            // up to a full block. The 5-byte "admin" under DES (8-byte blocks) gets 3 bytes of
            // value 3 and encrypts to 8 bytes, while an 8-byte input grows to 16; under AES
            // (16-byte blocks) "admin" encrypts to 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] ciphertext = cipher.doFinal(source);
            return ciphertext;

        } catch (InvalidKeyException e) {
            throw new EncryptException("无效的密钥！", e);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptException("无效算法！", e);
        } catch (NoSuchPaddingException e) {
            throw new EncryptException("无效的填充模式！", e);
        } catch (IllegalBlockSizeException e) {
            throw new EncryptException("非法块大小！", e);
        } catch (BadPaddingException e) {
            throw new EncryptException("填充模式错误！", e);
        }
    }

    /**
     * 解密
     */
    public static byte[] decrypt(Key key, byte[] cipherContent) throws EncryptException {

        if (key == null) {
            throw new EncryptException("密钥空错误！");
        }

        //验证算法
        if (!algorithmCheck(key.getAlgorithm())) {
            throw new EncryptException("不支持的算法类型或密钥强度！");
        }

        try {
            // The transformation must match the one used in encrypt so the padding can be checked
            // and stripped.
            Cipher cipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Input whose length is not a multiple of the block size raises
            // IllegalBlockSizeException; a wrong key or altered data usually shows up as
            // BadPaddingException.
            byte[] clearByte = cipher.doFinal(cipherContent);
            return clearByte;
        } catch (InvalidKeyException e) {
            throw new EncryptException("无效的密钥！", e);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptException("无效算法！", e);
        } catch (NoSuchPaddingException e) {
            throw new EncryptException("无效的填充模式！", e);
        } catch (IllegalBlockSizeException e) {
            throw new EncryptException("非法块大小！", e);
        } catch (BadPaddingException e) {
            throw new EncryptException("填充模式错误！", e);
        }
    }

    /**
     * 算法验证
     */
    private static boolean algorithmCheck(String algorithm) {
        // Only the exact strings "DES" and "AES" pass; null returns false before any comparison.
        boolean result = false;

        if (algorithm == null) {
            return result;
        }
        if (algorithm.equals(SymmetricEncryption.SymEncry_DES)) {
            result = true;
        } else if (algorithm.equals(SymmetricEncryption.SymEncry_AES)) {
            result = true;
        }

        return result;
    }
}
