package com.alibaba.doraemon.impl.request;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

public interface HttpStack {
    /**
     * Sends the request with its own headers plus additionalHeaders.
     */
    HttpResponse performRequest(VolleyRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
