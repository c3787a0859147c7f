package com.selrovel.protocol.android;

import com.selrovel.protocol.callback.Applier;

/**
 * Handles a request and hands its reply to the callback.
 */
public interface RequestHandler<A, B> {
    void dispatch(A request, Applier<B> callback);
}
