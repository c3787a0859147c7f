/*
 * Turns text that may contain HTML tags into plain text capped at a given length.
 */
package com.dorsario.lock.share.weibo;

public class HtmlText {
    public static String stripAndTruncate(String input, int maxLength) {
        if (input == null || input.length() == 0) {
            return "";
        }

        // [.[^<]] matches any character except '<', so each match runs from a '<' to the next '>'
        // with no '<' in between.
        String cleanString = input.replaceAll("<[.[^<]]*>", "");
        if (cleanString.length() <= maxLength) {
            return cleanString;
        } else {
            // For "<b>Hello</b>" with maxLength 3, removing the tags gives "Hello" and then
            // "Hel...". The suffix makes the result up to three characters longer than maxLength.
            return cleanString.substring(0, maxLength) + "...";
        }
    }
}
