package com.dorsario.lock.library.util;

/**
 * The legacy protocol's text cipher. A block is up to 16 characters; every hex digit in it is
 * shifted by the key's digit at that place and by the plain digit before it, so hex stays hex and
 * the length is kept. Other characters pass unchanged. The key is text (digits or hex), used
 * cyclically.
 */
public class LegacyCipher {

    private static final String HEX = "0123456789ABCDEF";

    private static int keyDigit(String key, int i) {
        if (key == null || key.isEmpty()) {
            return 0;
        }
        char c = key.charAt(i % key.length());
        int v = Character.digit(c, 16);
        return v >= 0 ? v : c & 0x0F;
    }

    public static String encryptBlock(String block, String key) {
        StringBuilder out = new StringBuilder(block.length());
        int previous = 0;
        for (int i = 0; i < block.length(); i++) {
            char c = block.charAt(i);
            int v = HEX.indexOf(Character.toUpperCase(c));
            if (v < 0) {
                out.append(c);
                continue;
            }
            out.append(HEX.charAt((v + keyDigit(key, i) + previous + i) & 0x0F));
            previous = v;
        }
        return out.toString();
    }

    public static String decryptBlock(String block, String key) {
        StringBuilder out = new StringBuilder(block.length());
        int previous = 0;
        for (int i = 0; i < block.length(); i++) {
            char c = block.charAt(i);
            int v = HEX.indexOf(Character.toUpperCase(c));
            if (v < 0) {
                out.append(c);
                continue;
            }
            int plain = (v - keyDigit(key, i) - previous - i) & 0x0F;
            out.append(HEX.charAt(plain));
            previous = plain;
        }
        return out.toString();
    }

    /**
     * Enciphers text of any length, 16 characters at a time.
     */
    public static String encrypt(String text, String key) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i += 16) {
            out.append(encryptBlock(text.substring(i, Math.min(text.length(), i + 16)), key));
        }
        return out.toString();
    }

    public static String decrypt(String text, String key) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i += 16) {
            out.append(decryptBlock(text.substring(i, Math.min(text.length(), i + 16)), key));
        }
        return out.toString();
    }
}
