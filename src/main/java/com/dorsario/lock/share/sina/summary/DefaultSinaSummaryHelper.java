/*
 * Implements the summary formatter by ignoring the summary text and returning the URL unchanged.
 */
package com.dorsario.lock.share.sina.summary;

public class DefaultSinaSummaryHelper implements SinaSummaryHelper {
    @Override
    public String formatSummary(String summary, String url) {
        return url;
    }
}
