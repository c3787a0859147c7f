package com.alibaba.doraemon.request;

import java.io.InputStream;

/**
 * A response body together with its length.
 */
public abstract class RequestInputStream extends InputStream {
    public abstract int length();

    /**
     * The whole body as one array, or null when it is too large or unknown.
     */
    public abstract byte[] toBytes();
}
