package com.alibaba.doraemon.utils;

/**
 * A bounded map that drops its least recently used entries.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
