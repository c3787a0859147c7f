/*
 * NetworkError subtype built only from a cause, never a NetworkResponse.
 */
package com.alibaba.doraemon.impl.request;

public class NoConnectionError extends NetworkError {
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
