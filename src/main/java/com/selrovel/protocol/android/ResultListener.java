package com.selrovel.protocol.android;

/**
 * Receives the result of an asynchronous call.
 */
public interface ResultListener<T> {
    void onResult(T result);
}
