package com.alibaba.doraemon.cache;

import java.io.InputStream;

/**
 * One entry read from a Cache.
 */
public interface CacheEntity {
    InputStream getCacheData();

    byte[] getCacheDescription();

    boolean isIntegrity();

    long length();
}
