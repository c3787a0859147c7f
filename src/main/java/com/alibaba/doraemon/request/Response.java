/*
 * Result of a Request: status, success flag, error description, headers, and the body as a
 * RequestInputStream with its length.
 */
package com.alibaba.doraemon.request;

import java.util.Map;

/**
 * The outcome of a Request.
 */
public interface Response<T> {
    long dataLength();

    String getErrorDescription();

    RequestInputStream getResponseBody();

    String getResponseHeader(String headerName);

    Map<String, String> getResponseHeaders();

    int getStatusCode();

    boolean isSuccess();
}
