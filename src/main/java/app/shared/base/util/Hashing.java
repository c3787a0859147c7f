/*
 * Hashes request text with MD5 and renders the 16-byte digest as 32 lower-case hex digits; digest
 * is an alias that returns exactly what hash returns.
 */
package app.shared.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures: the MD5 of the UTF-8 text, as 32 lower-case hex digits.
 */
public final class Hashing {

    private Hashing() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The 0xff mask stops negative bytes from sign-extending, and %02x pads, so byte
                // 0x0a becomes "0a", never "a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 missing", e);
        }
    }

    public static String digest(String text) {
        return hash(text);
    }
}
