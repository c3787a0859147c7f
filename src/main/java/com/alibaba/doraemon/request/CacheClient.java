package com.alibaba.doraemon.request;

import java.io.InputStream;

/**
 * Where a request reads and saves its data.
 */
public interface CacheClient {
    Response onReadData(Request request);

    boolean onRemoveData(Request request);

    boolean onSaveData(Request request, InputStream in, long length, byte[] description);
}
