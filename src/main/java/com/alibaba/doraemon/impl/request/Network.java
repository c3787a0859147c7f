/*
 * Turns one VolleyRequest into a NetworkResponse, throwing VolleyError on failure.
 */
package com.alibaba.doraemon.impl.request;

public interface Network {
    NetworkResponse performRequest(VolleyRequest<?> request) throws VolleyError;
}
