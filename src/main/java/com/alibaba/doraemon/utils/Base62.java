/*
 * Turns a long into base-62 text with digits 0-9, a-z, A-Z, most significant first, and a leading
 * minus for negatives; 62 gives "10".
 */
package com.alibaba.doraemon.utils;

public class Base62 {
    private static final char[] DIGITS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static String encode(long value) {
        if (value == 0) {
            return "0";
        }
        boolean negative = value < 0;
        StringBuilder sb = new StringBuilder();
        long v = value;
        while (v != 0) {
            // The remainder is negative for negative v, so abs picks the digit; v is never
            // negated, so Long.MIN_VALUE works too.
            int d = (int) Math.abs(v % 62);
            sb.append(DIGITS[d]);
            v /= 62;
        }
        if (negative) {
            sb.append('-');
        }
        return sb.reverse().toString();
    }
}
