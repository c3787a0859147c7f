/*
 * Small byte helpers: colon-separated hex formatting of a byte array, and splitting a 16-bit short
 * into its two bytes or joining them back.
 */
package com.dorsario.lock.crypto;

import java.util.Formatter;

public class ByteUtils {
    public static String toHexString(byte[] key, int length) {
        StringBuilder sb = new StringBuilder(key.length*3);
        Formatter fm = new Formatter(sb);

        for (int i = 0;i < length;i++) {
            if (i < length-1) {
                fm.format("%02X:", key[i]);
            } else {
                fm.format("%02X", key[i]);
            }

        }

        fm.close();

        return sb.toString();
    }

    public  static short toShort(byte highByte, byte lowerByte) {
        // Masking stops sign extension: high 0x12 and low 0xF0 give 0x12F0, whereas an unmasked
        // 0xF0 would add -16 and give 0x11F0.
        short lower = (short)(lowerByte & 0x00ff);

        return (short)((highByte<< 8) + lower);
    }

    public static byte highByte(short value) {
        return (byte)(value>>8);
    }

    public static byte lowByte(short value) {
        return (byte)(value & 0x00ff);
    }
}
