/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns the 20-byte digest as 40 uppercase hex
 * characters. If the algorithm or the encoding is unavailable, the error is printed and null is
 * returned.
 */
package codec.wire;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Sha1Utils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * sha1 hex: 40
     * 
     * @param value String
     * @return String sha1 hex
     */
    public static String sha1Hex(String value) {
        // A null value throws NullPointerException at getBytes, and that exception is not caught
        // here.
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = value.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            byte[] sha1hash = digest.digest();
            result = toHex(sha1hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte such as -1 into 255, so the nibbles below stay within
            // 0..15 as array indexes.
            int v = bytes[i] & 0xFF;
            // The high nibble comes first, so byte 0xAF becomes 'A' then 'F'.
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0xF];
        }
        return new String(hexChars);
    }
}
