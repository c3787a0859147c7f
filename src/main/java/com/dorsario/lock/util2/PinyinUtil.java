package com.dorsario.lock.util2;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Pinyin of Chinese characters through ICU's Han-Latin transliteration, without tone marks.
 * Other characters pass through unchanged.
 */
public final class PinyinUtil {

    private static Transliterator transliterator;

    private PinyinUtil() {
    }

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    /** 张 gives "zhang"; a Latin letter gives itself. */
    public static String toPinyin(char c) {
        return transliterator().transliterate(String.valueOf(c)).trim();
    }

    /** Upper-case first letter of the name's pinyin, or "#" when it does not start with a letter. */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) return "#";
        String pinyin = toPinyin(name.charAt(0));
        if (pinyin.isEmpty() || !Character.isLetter(pinyin.charAt(0)) || pinyin.charAt(0) > 0x7F) return "#";
        return pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
    }
}
