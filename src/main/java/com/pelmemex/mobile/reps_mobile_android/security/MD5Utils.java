/*
 * Computes MD5 digests, either of a byte array or of a file's full contents read through a
 * DigestInputStream. Both overloads hand the raw digest bytes to convertToHex to get the returned
 * string. The file overload returns null when opening or reading the file fails.
 */
package com.pelmemex.mobile.reps_mobile_android.security;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5算法
 */
public class MD5Utils {
    private static int NO_OPTIONS = 0;

    /**
     *  md5加密方式
     * @param input
     * @return
     */
    public static String md5Encrypt(byte[] input) {

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The whole input array is hashed in one update call.
        messageDigest.update(input);
        return convertToHex(messageDigest.digest());
    }

    /**
     * md5加密
     * @param file
     * @return
     */

    public static String md5Encrypt(File file) {
        DigestInputStream digestInputStream = null;
        byte[] result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(new
                    BufferedInputStream(new FileInputStream(file)), md5);
            // Each read through the DigestInputStream feeds that byte into md5. The
            // BufferedInputStream underneath keeps these single-byte reads from reaching the file
            // one at a time. The loop ends at end of stream, which read reports as -1.
            while (true) {
                if (digestInputStream.read() == -1) {
                    break;
                }
            }
            // Reached only after the whole file has been read; any exception skips it and leaves
            // result null.
            result = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the outer stream also closes the buffered and file streams it wraps, and
            // this runs on success and failure alike.
            if (digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null signals that the file could not be digested, for example a missing file.
        return result == null ? null : convertToHex(result);

    }

    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        String hex = null;
        buf.append(hex);
        return buf.toString();
    }
}
