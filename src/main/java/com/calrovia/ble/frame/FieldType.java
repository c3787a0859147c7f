package com.calrovia.ble.frame;

import java.util.Locale;

/**
 * How one field of a frame is read: its length in hex digits (-1 for the rest of the frame) and
 * its kind: 0 hex text, 1 ASCII text, 3 a time "HH:mm" (hour byte, minute byte), 4 an IEEE float,
 * 5 a 16-bit IEEE-11073 SFLOAT; every other kind an unsigned big-endian number.
 */
public class FieldType {
    public final int length;
    public final int type;

    FieldType(int length, int type) {
        this.length = length;
        this.type = type;
    }

    static long keyOf(int length, int type) {
        return ((long) length << 32) | (type & 0xffffffffL);
    }

    /** The value of the given hex digits. */
    Object read(String hex) {
        switch (type) {
            case 0:
                return hex.toUpperCase(Locale.US);
            case 1: {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i + 1 < hex.length(); i += 2) {
                    int c = Integer.parseInt(hex.substring(i, i + 2), 16);
                    if (c != 0) {
                        sb.append((char) c);
                    }
                }
                return sb.toString();
            }
            case 3:
                return String.format(Locale.US, "%02d:%02d",
                        Integer.parseInt(hex.substring(0, 2), 16), Integer.parseInt(hex.substring(2, 4), 16));
            case 4:
                return Float.intBitsToFloat((int) Long.parseLong(hex, 16));
            case 5: {
                int raw = Integer.parseInt(hex, 16);
                int mantissa = raw & 0x0fff;
                if (mantissa >= 0x0800) {
                    mantissa -= 0x1000;
                }
                int exponent = (raw >> 12) & 0xf;
                if (exponent >= 8) {
                    exponent -= 16;
                }
                return (float) (mantissa * Math.pow(10, exponent));
            }
            default:
                return Long.parseLong(hex, 16);
        }
    }
}
