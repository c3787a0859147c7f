package com.alibaba.doraemon.impl.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The request client's cache of response metadata (etag, dates, freshness), keyed by cache key.
 */
public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    void clear();

    void setCacheDir(String dir);

    class Entry {
        public String etag;

        public long serverDate;

        /**
         * Absolute epoch milliseconds after which the entry is expired.
         */
        public long ttl;

        /**
         * Absolute epoch milliseconds after which the entry must be refreshed.
         */
        public long softTtl;

        /**
         * DiskBasedCache.ValueFileCache or ValueDataCache.
         */
        public String type;

        public Map<String, String> responseHeaders = new HashMap<String, String>();

        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
