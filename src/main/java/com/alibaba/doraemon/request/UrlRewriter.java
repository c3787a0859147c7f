package com.alibaba.doraemon.request;

/**
 * Rewrites a request's URL just before it is opened; null blocks the request.
 */
public interface UrlRewriter {
    String rewriteUrl(String originalUrl);
}
