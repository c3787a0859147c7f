package com.alibaba.doraemon.request;

/**
 * How often a request is tried and how long one try may wait.
 */
public interface RetryPolicy {
    int getRetryCount();

    int getCurrentTimeout();
}
