/*
 * Converts hex strings, in either letter case, into byte arrays.
 */
package com.dorsario.lock.library.util;

/**
 * HexUtils
 * 16进制工具类
 */
public class HexUtils {

    private static final char[] hexChars = "0123456789abcdef".toCharArray();

    /**
     * 16进制字符串转byte数组
     */
    public static byte[] hexStringToBytes(String hexStr) {
        // Null or empty input gives null rather than an empty array.
        if(hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.toLowerCase();
        // An odd trailing character is dropped: "abc" gives one byte, 0xab.
        int length = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        byte[] result = new byte[length];
        for(int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left by four and ORed with the low nibble: "3f" gives
            // 3<<4 | 15 = 0x3f.
            result[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));
        }
        return result;
    }

    private static byte hexCharToNibble(char ch) {
        // Input has been lowercased, so only 0-9 and a-f are found. Any other character yields -1:
        // as a low nibble this makes the byte 0xFF, and as a high nibble it sets the top four
        // bits.
        return (byte) "0123456789abcdef".indexOf(ch);
    }
}
