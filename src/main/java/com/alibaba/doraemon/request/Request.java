/*
 * Most setters return the Request, so a download is configured by chaining and then sent with
 * start(). Requests can join named groups, which cancel, pause and resume them together. Tags are
 * stored under int keys. Statistics listeners can be attached and removed, and the cacheable,
 * read-cache-only and huge-download settings can be queried.
 */
package com.alibaba.doraemon.request;

import com.alibaba.doraemon.Priority;

import java.util.Map;

/**
 * One download through Doraemon's request client. Built with the setters, then start().
 */
public interface Request {
    void addReqest2Group(String groupTag);

    boolean cancel(boolean mayInterruptIfRunning);

    void cancelGroupRequest(boolean mayInterruptIfRunning);

    String getCacheKey();

    Priority getPriority();

    String getRequestUrl();

    Object getTag(int key);

    boolean isCacheable();

    boolean isCanceled();

    boolean isHugeDownload();

    boolean isReadCacheOnly();

    Request markHugeDownload();

    void pauseGroupRequset();

    void pauseRequset();

    void registerStatisticsListener(RequestStatisticsListener statisticsListener);

    void removeReqFromGroup(String groupTag);

    void resumeGroupRequest();

    void resumeRequest();

    Request setCacheClient(CacheClient client);

    Request setCacheKey(String key);

    Request setCacheable(boolean shouldCache);

    Request setPerfTag(String perfTag);

    Request setPriority(Priority priority);

    Request setReadCacheOnly(boolean cacheOnly);

    Request setRequestBody(byte[] body);

    Request setRequestParam(String key, String value);

    Request setRequestParams(Map<String, String> params);

    Request setRequestPolicy(RetryPolicy policy);

    Request setRequestUrl(String url);

    Request setResponseReceiver(ResponseReceiver receiver);

    Request setTag(int key, Object tag);

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain.
     */
    void setUrlRewriter(UrlRewriter rewriter);

    /**
     * Returns nothing, so the outcome reaches the caller only through callbacks such as the
     * ResponseReceiver.
     */
    void start();

    void unregisterStatisticsListener(RequestStatisticsListener statisticsListener);
}
