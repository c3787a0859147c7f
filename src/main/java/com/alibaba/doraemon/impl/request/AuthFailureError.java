package com.alibaba.doraemon.impl.request;

/**
 * The request's credentials were refused, or its headers/body could not be made.
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
