package app.lib.core.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Text helpers for accounts, phone numbers and gb2312 byte budgets in edit fields.
 */
public final class PasswordCrypto {

    private static final Charset GB2312 = Charset.forName("GB2312");

    private PasswordCrypto() {
    }

    /**
     * The stored account name for display. AppPreferences.setUserName stores the name as typed,
     * so the stored text is the account itself.
     */
    public static String decrypt(String stored) {
        return stored;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** 13812345678 gives 138****5678; anything shorter than 7 characters comes back as is. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String toDisplayText(String phone) {
        return maskPhone(phone);
    }

    /** 13812345678 gives 138 1234 5678; other lengths come back as is. */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) return phone;
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** Decodes gb2312 bytes; a cut double-byte character becomes a replacement character. */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes, GB2312);
    }

    /** The bytes from start, at most length of them. */
    public static byte[] subBytes(byte[] bytes, int start, int length) {
        int end = Math.min(bytes.length, start + length);
        return Arrays.copyOfRange(bytes, Math.min(start, end), end);
    }

    public static byte[] truncateBytes(byte[] bytes, int start, int length) {
        return subBytes(bytes, start, length);
    }

    /** True when the first character is a CJK ideograph. */
    public static boolean isChineseChar(String text) {
        if (TextUtils.isEmpty(text)) return false;
        Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(0));
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION;
    }

    /** True when the first character is a full-width form (U+FF01 to U+FF5E, or U+3000). */
    public static boolean isFullWidthChar(String text) {
        if (TextUtils.isEmpty(text)) return false;
        char c = text.charAt(0);
        return (c >= 0xFF01 && c <= 0xFF5E) || c == 0x3000;
    }

    /** True when every character is a CJK ideograph. */
    public static boolean isChinese(String text) {
        if (TextUtils.isEmpty(text)) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!isChineseChar(text.substring(i, i + 1))) return false;
        }
        return true;
    }

    /** True when every character is a printable ASCII character. */
    public static boolean isEnglish(String text) {
        if (TextUtils.isEmpty(text)) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7E) return false;
        }
        return true;
    }
}
