/*
 * Declares a string-keyed store of Entry records. Each entry carries raw bytes, an etag,
 * timestamps, headers, and two wall-clock deadlines: ttl for expiry and softTtl for refresh.
 */
package codec.wire;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    public static class Entry {
        public byte[] data;

        public String etag;

        public long serverDate;

        public long lastModified;

        public long ttl;

        public long softTtl;

        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * ttl is compared as an absolute millisecond time, not a duration, so an entry left at the
         * default 0 always counts as expired.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
