/*
 * VolleyError subtype built either from a cause or from a NetworkResponse.
 */
package com.alibaba.doraemon.impl.request;

public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
