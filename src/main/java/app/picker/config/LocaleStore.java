/*
 * Keeps one shared store holding a current Locale and a string-to-string map, reached through a
 * lazily created single instance. Values are read and written by key, and a key never put gives
 * null.
 */
package app.picker.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleStore {
    private Locale locale;
    /**
     * Entries stay for the life of the single instance, and putting an existing key replaces its
     * value.
     */
    private final Map<String, String> cache = new HashMap<String, String>();

    private LocaleStore() {
    }
    public static LocaleStore getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * created lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final LocaleStore INSTANCE = new LocaleStore();
    }
    public String getValue(String key) {
        return this.cache.get(key);
    }
    public void putValue(String key, String value) {
        this.cache.put(key, value);
    }
    public Locale getLocale() {
        return locale;
    }
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
