/*
 * Small text helpers: emptiness tests that either delegate to Tools or treat zero as empty, UTF-8
 * decoding of byte arrays, and unescaping of backslash-u sequences in one left-to-right scan.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

/**
 * 文本工具
 */
public class TextHelper {

    /**
     * null、空白和文字 "null" 都算空（同 Tools.isEmpty）
     */
    public static boolean isEmpty(String str) {
        return Tools.isEmpty(str);
    }

    /**
     * 数值 0 算空（如未设置的毫秒时间）
     */
    public static boolean isEmpty(long value) {
        return value == 0;
    }

    /**
     * 字节转为字符串（UTF-8），null 或空数组得 ""
     */
    public static String getStringValue(byte[] content) {
        if (content == null || content.length == 0) {
            return "";
        }
        try {
            return new String(content, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(content);
        }
    }

    /**
     * 把文本中的 \\uXXXX 转义还原为对应字符，其余原样保留
     */
    public static String convertUnicode(String str) {
        // Null, and any string with no backslash-u at all, is returned as the same object without
        // copying.
        if (str == null || str.indexOf("\\u") < 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        int length = str.length();
        while (i < length) {
            char c = str.charAt(i);
            // An escape needs exactly four hex digits after the backslash-u. A valid one such as
            // backslash-u0041 becomes a single char, while a short escape at the end or one with
            // non-hex digits is copied unchanged.
            if (c == '\\' && i + 1 < length && str.charAt(i + 1) == 'u' && isHex(str, i + 2, i + 6)) {
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                // Moves past the backslash, the u and all four digits in one step.
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String str, int start, int end) {
        // Stops the check before reading past the end of the string, so a cut-off escape near the
        // end is treated as plain text.
        if (end > str.length()) {
            return false;
        }
        for (int i = start; i < end; i++) {
            if (Character.digit(str.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
