/*
 * Keeps a most-recent-first list of entries in one preference string, joined by a separator taken
 * from a config string. addRecentKey prepends an entry and blanks out earlier copies of it;
 * getRecentKeys and hasRecentKeys read the string back and skip blank slots.
 */
package com.dorsario.lock.key.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class RecentKeysUtils {

    /**
     * Upper limit on how many entries getRecentKeys returns; older entries stay stored but are not
     * returned.
     */
    private static int maxCount = 10;
    private static String separatorConfig = "1|1454913822|Tn0xEr9h|c3dbf48cd5257e2f4876debf05ba492a";
    private static String separator = "\\|";

    static {
        // 取配置串的最后一段作为分隔符
        String[] words = separatorConfig.split(separator);
        // The separator becomes the final '|'-delimited segment of separatorConfig. Later splits
        // use it as a regular expression.
        int ordinal = words.length - 1;
        String str = words[ordinal];
        separator = str;
    }

    public static void clearRecentKeys(Context context) {
        AppPreferences.setSearchRegionWords(context, "");
    }

    public static List<String> getRecentKeys(Context context) {
        List<String> list = new ArrayList<>();
        String wordsStr = AppPreferences.getSearchRegionWords(context);
        if (wordsStr.length() == 0) {
            return list;
        }
        String[] words = wordsStr.split(separator);
        for (String word : words) {
            // Stops once maxCount non-blank entries are collected; blank slots left by
            // addRecentKey do not count.
            if (list.size() >= maxCount)
                break;
            if (!word.trim().isEmpty())
                list.add(word);
        }
        return list;
    }

    public static boolean hasRecentKeys(Context context) {
        boolean b = false;
        String wordsStr = AppPreferences.getSearchRegionWords(context);

        if (wordsStr.length() == 0)
            return false;
        String[] s = wordsStr.split(separator);
        for (String str : s) {
            if (!str.trim().isEmpty())
                return true;
        }
        return b;
    }

    public static void addRecentKey(String recentKey, Context context) {
        if (!TextUtils.isEmpty(recentKey)) {
            String wordsStr = AppPreferences.getSearchRegionWords(context.getApplicationContext());
            String[] words = wordsStr.split(separator);
            for (int i = 0; i < words.length; i++) {
                String str = words[i];
                if (str.equals(recentKey)) {
                    // A single space keeps the slot, but readers skip it.
                    words[i] = " ";//清空相同文字的字符串
                }
            }
            StringBuilder all = new StringBuilder();
            for (String word : words) {
                all.append(word).append(separator);
            }
            // The result is the new entry, then every old slot, each followed by the separator.
            // With separator S, adding b to "aSbS" stores "bSaS S", which reads back as [b, a].
            all.insert(0, recentKey + separator);
            AppPreferences.setSearchRegionWords(context.getApplicationContext(), all.toString());
        }
    }
}
