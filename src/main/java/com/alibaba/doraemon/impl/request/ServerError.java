/*
 * VolleyError subtype built bare or around a NetworkResponse.
 */
package com.alibaba.doraemon.impl.request;

public class ServerError extends VolleyError {
    public ServerError() {
    }

    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
