/*
 * Receives the image memory cache's store, release and over-budget events; the cache calls these
 * while holding its own lock.
 */
package com.alibaba.doraemon.impl.image;

/**
 * Events of the image memory cache.
 */
public interface ImageMemoryStateListener {
    void onAllocateBitmap(String url, long memorySize);

    void onReleaseBitmap(String url, long memorySize);

    void onImageBytesFilled(String url, long bytesSize);

    void onImageBytesReleased(String url, long bytesSize);

    void onMemoryOverflow(long current, long max);
}
