/*
 * Declares one hook that turns a share summary and a URL into the text to post.
 */
package com.dorsario.lock.share.sina.summary;

public interface SinaSummaryHelper {
    String formatSummary(String summary, String url);
}
