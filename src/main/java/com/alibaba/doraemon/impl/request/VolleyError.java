/*
 * Exception for request failures. The NetworkResponse constructor is the only one that sets
 * networkResponse; all others leave it null.
 */
package com.alibaba.doraemon.impl.request;

/**
 * Failure of a request; networkResponse is set when the server answered.
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        // A null response gives a null message instead of a NullPointerException; otherwise the
        // message comes from toErrorMsg.
        super(response != null ? response.toErrorMsg() : null);
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
