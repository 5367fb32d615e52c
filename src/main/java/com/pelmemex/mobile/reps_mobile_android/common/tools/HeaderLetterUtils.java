package com.pelmemex.mobile.reps_mobile_android.common.tools;

import java.nio.charset.Charset;

/**
 * 取名字首字母，用作通讯录等列表的分组字母
 */
public class HeaderLetterUtils {

    /** 不属于 A-Z 的名字归到这一组 */
    public static final String OTHER = "#";

    // GB2312 一级汉字按拼音排序；下面是每个声母第一个汉字的区位码（区号*100+位号）
    private static final int[] SECTION_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249};
    private static final char[] SECTION_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    // 一级汉字的最后一个区位码
    private static final int LAST_LEVEL_ONE = 5589;

    /**
     * Upper-case A-Z for a name starting with a latin letter or a common (GB2312 level one) Chinese
     * character, "#" for anything else, including an empty or null name.
     */
    public static String getHeader(String name) {
        if (name == null) {
            return OTHER;
        }
        name = name.trim();
        if (name.length() == 0) {
            return OTHER;
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        if (c < 0x80) {
            return OTHER;
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
            if (bytes.length < 2) {
                return OTHER;
            }
            int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
            if (code < SECTION_STARTS[0] || code > LAST_LEVEL_ONE) {
                return OTHER;
            }
            for (int i = SECTION_STARTS.length - 1; i >= 0; i--) {
                if (code >= SECTION_STARTS[i]) {
                    return String.valueOf(SECTION_LETTERS[i]);
                }
            }
        } catch (Exception e) {
            // 不支持 GB2312 时归到其它
        }
        return OTHER;
    }

    /**
     * Orders headers A to Z with "#" last; null counts as "#".
     */
    public static int compare(String lhs, String rhs) {
        if (lhs == null) {
            lhs = OTHER;
        }
        if (rhs == null) {
            rhs = OTHER;
        }
        boolean lhsOther = OTHER.equals(lhs);
        boolean rhsOther = OTHER.equals(rhs);
        if (lhsOther != rhsOther) {
            return lhsOther ? 1 : -1;
        }
        return lhs.compareToIgnoreCase(rhs);
    }
}
