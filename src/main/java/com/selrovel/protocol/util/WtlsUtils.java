package com.selrovel.protocol.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WtlsUtils {

    /** SHA-256 of the label's UTF-8 bytes. */
    public static byte[] hash(String label) {
        try {
            return MessageDigest.getInstance("SHA-256").digest((label != null ? label : "").getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The hex id with all but its first and last 4 digits masked, for logs. */
    public static String mask(byte[] id) {
        String hex = HexUtils.encode(id);
        if (hex == null || hex.length() <= 8) {
            return "****";
        }
        return hex.substring(0, 4) + "****" + hex.substring(hex.length() - 4);
    }
}
