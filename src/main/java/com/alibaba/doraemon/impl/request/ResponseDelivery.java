/*
 * Hands a request its outcome: a VolleyResponse, a Runnable, both together, or a VolleyError.
 */
package com.alibaba.doraemon.impl.request;

public interface ResponseDelivery {
    void postResponse(VolleyRequest<?> request, VolleyResponse<?> response);

    void postResponse(VolleyRequest<?> request, VolleyResponse<?> response, Runnable runnable);

    void postResponse(VolleyRequest<?> request, Runnable runnable);

    void postError(VolleyRequest<?> request, VolleyError error);
}
