/*
 * VolleyError subtype built bare or around a NetworkResponse.
 */
package com.alibaba.doraemon.impl.request;

public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
