package com.dorsario.baselib.cache;

/**
 * Reads one key of a CacheManager; null when the key holds nothing.
 */
public class Query<T> {

    private final CacheManager cache;
    private final String key;

    public Query(CacheManager cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) cache.get(key);
    }

    public T fetch() {
        return get();
    }
}
