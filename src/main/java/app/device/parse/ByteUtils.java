package app.device.parse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;

/**
 * Byte helpers for the device protocols. Multi-byte values are big-endian, as the band and scale
 * frames carry them.
 */
public class ByteUtils {

    /** Bytes from..to (exclusive) of data. */
    public static byte[] copyRange(byte[] data, int from, int to) {
        byte[] out = new byte[to - from];
        System.arraycopy(data, from, out, 0, out.length);
        return out;
    }

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    /** The first two bytes as an unsigned 16-bit value. */
    public static int toInt16(byte[] data) {
        return ((data[0] & 0xff) << 8) | (data.length > 1 ? data[1] & 0xff : 0);
    }

    /** Up to four bytes as a 32-bit value; fewer bytes are read as the low end. */
    public static int toInt32(byte[] data) {
        int value = 0;
        for (int i = 0; i < data.length && i < 4; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    /** Upper-case hex without separators; null gives null. */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }

    /** Hex digits (any case, ':' and spaces ignored) to bytes; null or odd input gives null. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        String digits = hex.replace(":", "").replace(" ", "");
        if (digits.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /** A MAC address or hex string to bytes. */
    public static byte[] parseHex(String hex) {
        return hexToBytes(hex);
    }

    /** Drops trailing zero bytes (padding after a name or id). */
    public static byte[] trimBytes(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        int end = data.length;
        while (end > 0 && data[end - 1] == 0) {
            end--;
        }
        return copyRange(data, 0, end);
    }

    public static String bytesToString(byte[] data) {
        return new String(data, Charset.forName("UTF-8"));
    }

    /** Left-pads with '0' to the given width. */
    public static String padLeft(String value, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = value.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    /** Rounded half-up to the given number of decimals. */
    public static String formatDecimal(double value, int decimals) {
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** A value in hundredths, as two bytes (1.75 gives 175). */
    public static byte[] encodeTwoBytes(float value) {
        int v = Math.round(value * 100);
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    /** A value in hundredths, as four bytes (62.5 gives 6250). */
    public static byte[] encodeFourBytes(float value) {
        return IntBytes.toBytes(Math.round(value * 100));
    }

    /** A weight in kg, in hundredths, as four bytes. */
    public static byte[] weightToBytes(float weight) {
        return encodeFourBytes(weight);
    }

    /** A height in metres, in centimetres, as two bytes. */
    public static byte[] heightToBytes(float height) {
        return encodeTwoBytes(height);
    }
}
