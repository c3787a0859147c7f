/*
 * Holds a fixed timeout and retry count; getCurrentTimeout returns the same value for every
 * attempt, since nothing here changes it between retries. Both values are taken as given, with no
 * range check.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.RetryPolicy;

/**
 * Three tries, 15 s each, unless given otherwise.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 15000;
    public static final int DEFAULT_RETRY_COUNT = 3;

    private final int mTimeoutMs;
    private final int mRetryCount;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_RETRY_COUNT);
    }

    public DefaultRetryPolicy(int timeoutMs, int retryCount) {
        mTimeoutMs = timeoutMs;
        mRetryCount = retryCount;
    }

    @Override
    public int getRetryCount() {
        return mRetryCount;
    }

    @Override
    public int getCurrentTimeout() {
        return mTimeoutMs;
    }
}
