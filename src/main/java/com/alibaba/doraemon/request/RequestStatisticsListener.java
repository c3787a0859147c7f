/*
 * Statistics callbacks for a request: start and end, success or failure with start and end times,
 * traffic bytes, and cache hit results by url and key.
 */
package com.alibaba.doraemon.request;

public interface RequestStatisticsListener {
    void onRequestStart(String url, String perfTag);

    void onRequestEnd(String url, String perfTag);

    void onRequestSuccess(long start, long end, String url, String perfTag);

    void onRequestFailed(long start, long end, String url, String perfTag, String reason);

    void onRequestTraffic(long appBytes, long netBytes, String perfTag, String spdyRes);

    void onHitCacheSuccess(String requestUrl, String cacheKey);

    void onHitCacheFailed(String requestUrl, String cacheKey);
}
