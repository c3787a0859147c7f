package com.alibaba.doraemon.cache;

import java.io.InputStream;

/**
 * A disk cache of entries under string keys. Small entries are written whole, large ones as
 * streams (wirteHuge / appendHuge).
 */
public interface Cache {
    void setCacheDir(String cacheDir);

    void setAppCacheFactor(float factor);

    void setSdcardFactor(float factor);

    boolean has(String key);

    CacheEntity read(String key);

    boolean write(String key, byte[] data, byte[] description);

    /**
     * Writes the first length bytes of data.
     */
    boolean write(String key, byte[] data, int length, byte[] description);

    boolean wirteHuge(String key, InputStream in, byte[] description);

    boolean appendHuge(String key, InputStream in, byte[] description);

    boolean remove(String key);

    boolean clear();

    void close();

    long getCacheSize();
}
