package com.dorsario.baselib.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The app's process-wide key-value cache of strings (last location, JSON of lists shown before
 * the network answers …). Read through Query.
 */
public class CacheManager {

    private static final CacheManager DEFAULT = new CacheManager();

    private final ConcurrentMap<String, String> values = new ConcurrentHashMap<>();

    public static CacheManager getDefault() {
        return DEFAULT;
    }

    /** A null value removes the key. */
    public void put(String key, String value) {
        if (key == null) return;
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void remove(String key) {
        if (key != null) values.remove(key);
    }

    String get(String key) {
        return key == null ? null : values.get(key);
    }
}
