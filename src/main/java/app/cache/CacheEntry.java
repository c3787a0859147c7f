package app.cache;

/**
 * One entry of a {@link DiskCache}, created for a key and added, looked up or removed by it.
 */
public interface CacheEntry {
}
